/*
 * Builds and updates the purchase screen: a vertical column with the navigation bar, a scrolling
 * content area and an optional footer. setContentView creates every view, most of them hidden, and
 * must run before the other methods, which use those views directly. showLoadingState shows the
 * loading text and hides the buttons. updateUI hides that text, sets the status, and shows or
 * disables the lifetime button from the purchase flags. For subscription apps with loaded details
 * it also rebuilds the subscription buttons through setupSubscriptionButtons. A tap on a
 * subscription either goes straight to ActivityTrafficController's purchase listener or asks the
 * user to cancel the current plan first, passing the chosen product id to the activity.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvara.base.R;
import com.valvara.base.activity.GoogleInAppPurchaseActivity;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

import java.util.HashMap;
import java.util.Map;

public class GoogleInAppPurchaseLayout extends BaseLayout {

  private LinearLayout subscriptionContainer;
  /**
   * Maps each product id to its button. It is cleared and refilled on every
   * setupSubscriptionButtons call, so it holds only the buttons currently in
   * subscriptionContainer.
   */
  private final Map<String, Button> subscriptionButtons = new HashMap<>();
  private TextView liteVersionTextView;
  private TextView loadingTextView;
  private Button lifetimeButton;
  public TextView statusTextView;

  public TextView subscriptionOptionsTitleTextView;
  private Button restoreButton;
  private static final String TAG = "GIAL - webrichlog";

  @Override
  public void setup(Activity activity) {
    super.setup(activity);
    // Any purchase type other than INAPP gets the "Subscription" title.
    String title = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP) ? "One Time Purchase" : "Subscription";
    setTitle(title);
    this.setUpHomeButton();
    this.activity.setContentView(this.contentView);
  }

  @Override
  public void setContentView() {
    contentView = new RelativeLayout(activity);

    LinearLayout mainLayout = new LinearLayout(activity);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    mainLayout.setLayoutParams(topLayoutParams);
    mainLayout.setBackground(AppGraphicUtils.getAppBackground(this.activity));
    // The navigation bar is added first so it stays above the scrolling content.
    mainLayout.addView(navigationBar);

    ScrollView scrollView = new ScrollView(this.activity);
    LinearLayout contentLayout = new LinearLayout(this.activity);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // This padding is in raw pixels.
    contentLayout.setPadding(16, 16, 16, 16);

    // Product details
    liteVersionTextView = createTextView(contentLayout, ApplicationDetails.getLiteVersionDetails());
    liteVersionTextView.setTextColor(ContextCompat.getColor(activity, R.color.colorImportantText));

    // Loading indicator (shown during initial loading)
    loadingTextView = createTextView(contentLayout, "Loading in-app products...");

    // Subscription details
    subscriptionOptionsTitleTextView = createTextView(contentLayout, "Subscription Options");
    subscriptionOptionsTitleTextView.setVisibility(View.GONE);

    Typeface boldFont = UIUtils.getFont(this.activity.getAssets(), "fonts/Roboto-Bold.ttf");

    // Lifetime button - only if product ID is provided
    String productID = ApplicationDetails.getInAppPurchaseProductID();
    // With an empty product id lifetimeButton stays null, which is why every later use checks it.
    if (!productID.isEmpty()) {
      lifetimeButton = createStyledButton(contentLayout, "Lifetime Access", boldFont);
      lifetimeButton.setOnClickListener(ActivityTrafficController.onInAppPurchaseButtonClicked(this.activity));
      lifetimeButton.setVisibility(View.GONE);
    }

    // Setup for subscription buttons
    subscriptionContainer = new LinearLayout(this.activity);
    subscriptionContainer.setOrientation(LinearLayout.VERTICAL);
    // The container stays empty until setupSubscriptionButtons fills it.
    subscriptionContainer.setVisibility(View.GONE);
    contentLayout.addView(subscriptionContainer);

    // Restore button
    restoreButton = createStyledButton(contentLayout, "Restore Purchase", boldFont);
    restoreButton.setOnClickListener(ActivityTrafficController.onRestorePurchaseButtonClick(this.activity));
    restoreButton.setVisibility(View.GONE);

    // Status display
    statusTextView = createTextView(contentLayout, "");
    statusTextView.setVisibility(View.GONE);

    scrollView.addView(contentLayout);

    // Zero height with weight 1 gives the scroll view all the height left after the navigation bar
    // and footer, which keeps the footer at the bottom.
    mainLayout.addView(scrollView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1.0f
    ));

    // The footer is added only when the base layout supplied one.
    if (footerBar != null) {
      mainLayout.addView(footerBar);
    }

    contentView.addView(mainLayout);
    this.activity.setContentView(this.contentView);
  }

  public void setupSubscriptionButtons(
          Map<String, Map<String, String>> productPricingDetails,
          String currentlyActiveProductId,
          boolean isSubscriptionBeingCancelled,
          boolean isSubscriptionInGracePeriod) {

    // Clearing both the container and the map first keeps repeated calls from stacking duplicate
    // buttons.
    subscriptionContainer.removeAllViews();
    subscriptionButtons.clear();

    Typeface boldFont = UIUtils.getFont(this.activity.getAssets(), "fonts/Roboto-Bold.ttf");

    // Buttons follow the order of the configured product ids, and ids with no pricing entry get no
    // button.
    for (String productId : ApplicationDetails.getInAppSubscriptionProductIds()) {
      if (!productPricingDetails.containsKey(productId)) continue;

      Map<String, String> billingPeriodAndPriceMap = productPricingDetails.get(productId);
      String buttonText = getButtonText(productId, billingPeriodAndPriceMap);

      Button button = createStyledButton(subscriptionContainer, buttonText, boldFont);
      Log.d(TAG,
              "subscribedProductId=" + currentlyActiveProductId +
                      ",productId= " + productId +
                      ",isExpired=" + isSubscriptionInGracePeriod
      );
      // The listener uses the product id and flags captured now, so later state changes need
      // another rebuild. Example: with "monthly" active and not being cancelled, a tap on "yearly"
      // shows the cancel dialog. A tap on "monthly" itself, or any tap with no active id, goes to
      // the purchase flow.
      button.setOnClickListener(v -> {

        boolean userHasActiveSubscription = currentlyActiveProductId != null && !currentlyActiveProductId.isEmpty();
        boolean differentProductSelected = !productId.equals(currentlyActiveProductId);
        boolean shouldShowCancelDialog   = userHasActiveSubscription && differentProductSelected && !isSubscriptionBeingCancelled;

        if (shouldShowCancelDialog) {
          showCancelSubscriptionAlert(productId);
        } else {
          // Builds the controller's listener and runs it at once with the tapped view.
          ActivityTrafficController
                  .onSubscriptionButtonClicked(activity, productId)
                  .onClick(v);
        }
      });

      subscriptionButtons.put(productId, button);
      // Each button is created hidden; updateUI makes it visible after this method returns.
      button.setVisibility(View.GONE);
    }
  }

  private void showCancelSubscriptionAlert(String productId) {
    // Requires the activity to be a GoogleInAppPurchaseActivity. The product id is stored before
    // handleCancellation runs, and "Not Now" just closes the dialog.
    new AlertDialog.Builder(activity)
            .setTitle("Active Subscription Detected")
            .setMessage("You are already subscribed to a plan. To choose a new subscription, you must cancel your current one first.")
            .setPositiveButton("Cancel Subscription", (dialog, which) -> {
              ((GoogleInAppPurchaseActivity) activity).setProductIdToUpgradeTo(productId);
              ((GoogleInAppPurchaseActivity) activity).handleCancellation();
            })
            .setNegativeButton("Not Now", null)
            .setCancelable(true)
            .show();
  }

  private String getButtonText(String productId, Map<String, String> billingPeriodAndPriceMap) {
    // Only the first entry is read, so each map is expected to hold one period and its price; an
    // empty map throws NoSuchElementException here.
    String billingPeriod = billingPeriodAndPriceMap.keySet().iterator().next();
    String price = billingPeriodAndPriceMap.get(billingPeriod);

    String periodName;
    // Periods are ISO 8601 durations. Example: "P3M" with price "$4.99" gives "Quarterly ($4.99)",
    // and an unlisted period such as "P1W" falls to "Subscription" with its price.
    switch (billingPeriod) {
      case "P1M":
        periodName = "Monthly";
        break;
      case "P3M":
        periodName = "Quarterly";
        break;
      case "P6M":
        periodName = "Half-Yearly";
        break;
      case "P1Y":
        periodName = "Yearly";
        break;
      default:
        periodName = "Subscription";
        break;
    }

    return periodName + " (" + price + ")";
  }

  private TextView createTextView(ViewGroup parent, String text) {
    TextView textView = new TextView(activity);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    );
    // These margins are raw pixels: 10 above and 20 below.
    params.setMargins(0, 10, 0, 20);

    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    textView.setTextColor(ApplicationDetails.getAboutViewTextColor());
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    textView.setTypeface(UIUtils.getFont(this.activity.getAssets(), "fonts/Roboto-Bold.ttf"));
    textView.setText(text);

    parent.addView(textView, params);
    return textView;
  }

  private Button createStyledButton(ViewGroup parent, String text, Typeface boldFont) {
    Button button = new Button(activity);
    // Buttons are 300dp by 45dp and centred, with 7 pixels above and 20 below.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 300),
            UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 45)
    );
    params.setMargins(0, 7, 0, 20);
    params.gravity = Gravity.CENTER_HORIZONTAL;

    button.setGravity(Gravity.CENTER);
    button.setText(text);
    button.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    button.setTypeface(boldFont);
    // Each call builds a new drawable, so changing one button's background leaves the others
    // untouched.
    button.setBackground(createRoundedBackground(R.color.colorButton, R.color.colorButtonBorder));

    parent.addView(button, params);
    return button;
  }

  private Drawable createRoundedBackground(int fillColorResId, int strokeColorResId) {
    GradientDrawable background = new GradientDrawable();
    background.setShape(GradientDrawable.RECTANGLE);
    // Gives 12dp corners with a 2-pixel border.
    background.setCornerRadius(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 12));
    background.setColor(ContextCompat.getColor(activity, fillColorResId));
    background.setStroke(2, ContextCompat.getColor(activity, strokeColorResId));
    return background;
  }

  // Update the UI based on purchase status
  public void updateUI(String lifetimePrice, boolean isLifetimePurchased, boolean hasAnyPurchase,
                       String statusText, Map<String, Map<String, String>> subscriptionDetails,
                       String currentSubId, boolean isSubscribed, boolean isSubscriptionFinished,
                       String subscriptionStatusText, boolean subscriptionsLoaded) {

    // Hide loading indicator
    loadingTextView.setVisibility(View.GONE);
    statusTextView.setVisibility(View.VISIBLE);
    liteVersionTextView.setVisibility(View.VISIBLE);

    // Show lifetime button if not purchased
    if (!isLifetimePurchased && !hasAnyPurchase && lifetimeButton != null) {
      // Reached only when nothing has been bought; the button text becomes the given price string.
      lifetimeButton.setVisibility(View.VISIBLE);
      lifetimeButton.setText(lifetimePrice);
      lifetimeButton.setEnabled(true);
    }

    // If lifetime is purchased, disable the button
    if (isLifetimePurchased && !hasAnyPurchase && lifetimeButton != null) {
      // Reached when the lifetime product is bought but hasAnyPurchase is false, and shows the
      // button disabled in the disabled colours. When hasAnyPurchase is true neither branch
      // touches the button, so it keeps its earlier state.
      lifetimeButton.setVisibility(View.VISIBLE);
      lifetimeButton.setEnabled(false);
      lifetimeButton.setBackground(
              createRoundedBackground(R.color.colorDisabledButton, R.color.colorDisabledButtonBorder)
      );
    }

    // Update status text
    statusTextView.setText(statusText);

    // Handle subscription UI
    boolean shouldShowSubscriptionUI = ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB &&
            subscriptionsLoaded && !subscriptionDetails.isEmpty();

    // Subscription buttons appear only for SUB apps once details have loaded and are non-empty;
    // for other types the short circuit skips the isEmpty check. The call below passes
    // isSubscribed and isSubscriptionFinished, by position, into the being-cancelled and
    // grace-period parameters.
    if (shouldShowSubscriptionUI) {
      // Hide lifetime button while subscription options are shown
      if (lifetimeButton != null) {
        lifetimeButton.setVisibility(View.GONE);
      }

      // Show subscription options title
      subscriptionOptionsTitleTextView.setVisibility(View.VISIBLE);

      // Setup subscription buttons
      setupSubscriptionButtons(subscriptionDetails, currentSubId, isSubscribed, isSubscriptionFinished);

      // Show subscription container
      subscriptionContainer.setVisibility(View.VISIBLE);

      // Update button states
      for (String productId : subscriptionButtons.keySet()) {
        // Every button is freshly built by the call above, so only the one matching currentSubId
        // can end up disabled.
        Button button = subscriptionButtons.get(productId);
        if (button != null) {
          button.setVisibility(View.VISIBLE);

          // The current plan stays tappable only when isSubscribed and isSubscriptionFinished are
          // both true; otherwise it is disabled in the active-subscription colours. Example:
          // currentSubId "yearly" with isSubscribed true and isSubscriptionFinished false disables
          // the yearly button.
          if (productId.equals(currentSubId)) {
            // If subscription is cancelled but not finished, enable the button
            // Otherwise, disable it for the current active subscription
            if (isSubscribed && isSubscriptionFinished) {
              // Keep enabled for cancelled subscription
            } else {
              // Disable for active subscription
              button.setEnabled(false);
              button.setBackground(
                      createRoundedBackground(R.color.colorActiveSubscription, R.color.colorActiveSubscriptionBorder)
              );
            }
          }
        }
      }

      // Update status text with subscription-specific information
      if (!subscriptionStatusText.isEmpty()) {
        // A non-empty subscription status replaces the general status text set above.
        statusTextView.setText(subscriptionStatusText);
      }
    } else {
      // Old subscription buttons stay in the container and are only hidden.
      subscriptionContainer.setVisibility(View.GONE);
    }

    // Restore button always visible
    restoreButton.setVisibility(View.VISIBLE);
    // Restore is shown and enabled after every update, whatever the purchase state.
    restoreButton.setEnabled(true);
  }

  // Show loading state
  public void showLoadingState() {
    // The lite-version details stay visible while loading, and every action button stays hidden
    // until updateUI runs.
    loadingTextView.setVisibility(View.VISIBLE);
    statusTextView.setVisibility(View.GONE);
    liteVersionTextView.setVisibility(View.VISIBLE);

    if (lifetimeButton != null) {
      lifetimeButton.setVisibility(View.GONE);
    }
    subscriptionContainer.setVisibility(View.GONE);
    restoreButton.setVisibility(View.GONE);
  }
}
