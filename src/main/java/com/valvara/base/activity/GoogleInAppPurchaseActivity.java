/*
 * Sells lifetime access and, when the configured purchase type is SUB, subscriptions through
 * Google Play Billing. loadUI builds one BillingClient that the lifetime and subscription managers
 * share, then connects. When setup succeeds, the activity starts two or four asynchronous queries
 * that count down a shared counter, and the last one to finish marks loading complete and redraws
 * the layout on the UI thread. Button handlers read the managers' state, purchase updates are
 * acknowledged and saved, and the connection is closed in onDestroy.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.valvara.base.R;
import com.valvara.base.layout.GoogleInAppPurchaseLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.LifetimePurchaseManager;
import com.valvara.base.provider.SubscriptionManager;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleInAppPurchaseActivity extends BaseActivity {
	/**
	 * Changes only from false to true, in setPurchaseScreenLoadingComplete, and gates both the
	 * refresh in resume and the layout drawing.
	 */
	public boolean isPurchaseScreenLoadingComplete = false;
	private GoogleInAppPurchaseLayout layout;
	private static final String TAG = "GIAPA webrichlog";
	
	private BillingClient billingClient;

	private LifetimePurchaseManager lifetimeManager;
	private SubscriptionManager subscriptionManager;
	/**
	 * Set through setProductIdToUpgradeTo and cleared in resume after a subscription flow is
	 * launched for it.
	 */
	private String productIdToUpgradeTo;
	
	@Override
	protected void loadData() {}

	@Override
	protected void updateUI() {
		}

	@Override
	protected void loadUI(Bundle instance) {
        // purchasesUpdatedListener is already set here because field initializers run at
        // construction, before loadUI.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        layout = new GoogleInAppPurchaseLayout();
        setLayout(layout);

        lifetimeManager = new LifetimePurchaseManager(this, billingClient);

        subscriptionManager = new SubscriptionManager(this, billingClient);

        // Start connection
        Log.d(TAG, "Starting billing client connection");
        // Asynchronous; the outcome arrives in billingClientStateListener.onBillingSetupFinished.
        billingClient.startConnection(billingClientStateListener);
    }

    private void queryProductsAndPurchases() {
		// Loading completes once every pending query has reported back
		int counter = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP) ? 2 : 4;
		// INAPP gives 2, one for each lifetime call; any other type gives 4, which matches the two
		// subscription calls that SUB adds.
		AtomicInteger latch = new AtomicInteger(counter);
		Runnable onDone = () -> {
			// Completion fires only when the count reaches exactly zero. Each call makes a fresh
			// counter, so later refreshes count down on their own.
			if (latch.decrementAndGet() == 0) setPurchaseScreenLoadingComplete();
		};
		lifetimeManager.queryLifetimeProduct(onDone);
		lifetimeManager.updateLifetimeStatus(onDone);
		if (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) {
			subscriptionManager.querySubscriptionProducts(onDone);
			subscriptionManager.updateSubscriptionStatus(onDone);
		}
	}

	private void setPurchaseScreenLoadingComplete() {
		// Keeps the redraw to a single run; later counts that reach zero return here at once.
		if (isPurchaseScreenLoadingComplete) return;
		isPurchaseScreenLoadingComplete = true;
		// Posts to the main thread so the layout is updated there, whatever thread the billing
		// callback ran on.
		runOnUiThread(this::updateLayoutUI);
		Log.d(TAG, "Loading complete, UI updated");
	}

	private void updateLayoutUI() {
		if (!isPurchaseScreenLoadingComplete) { layout.showLoadingState(); return; }
		String lifetimePrice = "Lifetime Access for " + lifetimeManager.getPrice();
		boolean isLifetimePurchased = lifetimeManager.isPurchased();
		boolean isLifetimeExpired = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) && lifetimeManager.isExpired();
		String lifetimeStatusMsg = lifetimeManager.computeLifetimeStatusMessage();
		// For INAPP every subscription value is neutral: an empty map, a null id, an empty message
		// and false flags, so showSubButtons is false.
		Map<String, Map<String, String>> subPrices = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) ? subscriptionManager.getSubscriptionPrices() : new HashMap<>();
		String subscribedProductId = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) ? subscriptionManager.getSubscribedProductId() : null;
		String subStatusMsg = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) ? subscriptionManager.computeSubscriptionStatusMessage() : "";
		boolean showSubButtons = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) && !subPrices.isEmpty();
		boolean isSubCancelled = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) && subscriptionManager.isCancelled();
		boolean isSubExpired = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) && subscriptionManager.isExpired();
		layout.updateUI(lifetimePrice, isLifetimePurchased, isLifetimeExpired, lifetimeStatusMsg,
				subPrices, subscribedProductId, isSubCancelled, isSubExpired, subStatusMsg, showSubButtons);
	}

    // --- UI Button Handlers ---
    public void onInAppPurchaseButtonClicked(View v) {
		if (lifetimeManager.isPurchased()) { successAlert("You already own Lifetime Access."); return; }
		lifetimeManager.launchPurchaseFlow(this);
	}

	public void onSubscriptionButtonClicked(View v, String productId) {
		// A cancelled subscription still has a product id, but it does not block subscribing
		// again.
		if (subscriptionManager.getSubscribedProductId() != null && !subscriptionManager.isCancelled()) { successAlert("You already have an active subscription."); return; }
		subscriptionManager.launchSubscriptionFlow(this, productId);
	}

	public void onRestorePurchaseButtonClicked(View v) {
		queryProductsAndPurchases();
		// For INAPP only the lifetime purchase counts. For SUB, either an unexpired lifetime
		// purchase or any subscribed id counts. The queries just started finish asynchronously, so
		// this reads the managers' state as it stands now.
		boolean purchased = (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP)
				? lifetimeManager.isPurchased()
				: (lifetimeManager.isPurchased() && !lifetimeManager.isExpired()) || subscriptionManager.getSubscribedProductId() != null;
		if (purchased) DataHandler.getInstance(this).reloadData();
		if (purchased) successAlert(getResources().getString(R.string.app_restore_successful_msg));
		else UIUtils.toast(this, getResources().getString(R.string.application_is_not_purchased));
	}

	public void handleCancellation() {
		// Opens the Play Store subscription page for this package and the current subscription's
		// product id.
		String url = "https://play.google.com/store/account/subscriptions?package=" + getPackageName() + "&sku=" + subscriptionManager.getSubscribedProductId();
		Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse(url)); startActivity(i);
	}

	@Override
	protected void resume() {
		// Skipped until the first load finishes, so the queries started by the connection are not
		// repeated.
		if(this.isPurchaseScreenLoadingComplete) {
			queryProductsAndPurchases();
			// The pending upgrade is launched only when no subscription id is held, and it is then
			// cleared so it does not run again.
			if (productIdToUpgradeTo != null && subscriptionManager.getSubscribedProductId() == null) {
				subscriptionManager.launchSubscriptionFlow(this, productIdToUpgradeTo);
				productIdToUpgradeTo = null;
			}
		}
		Log.d(TAG, " All DONE ");
	}

	/**
	 * Pressing OK dismisses the dialog and finishes the activity.
	 */
	private void successAlert(String msg) { new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.ok, (d, w) -> { d.dismiss(); finish(); }).show(); }

	/**
	 * Unlike successAlert, this leaves the activity open.
	 */
	private void complain(String msg) { new AlertDialog.Builder(this).setMessage(msg).setNeutralButton(R.string.ok, null).show(); }

    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryProductsAndPurchases();
            } else {
                complain("Failed to connect to billing service: " + billingResult.getDebugMessage());
				// Marks loading complete even on failure, so the layout leaves its loading state
				// and shows whatever the managers hold.
				setPurchaseScreenLoadingComplete();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.w(TAG, "Billing service disconnected, retrying...");
            // this is the anonymous listener, so the retry reports back to these same callbacks.
            billingClient.startConnection(this); // Retry
        }
    };

    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase p : purchases) {
				// Only purchased, unacknowledged items are handled, whatever their product. Each
				// one saves lifetime info with its purchase time, reloads data and shows a success
				// alert.
				if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged()) {
					// Acknowledgement is asynchronous, and its response is only logged.
					billingClient.acknowledgePurchase(
							AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
							r -> Log.d(TAG, "Acknowledge response: " + r.getResponseCode()));
					UserPreferencesManager.getInstance(this).saveLifetimeInfo(p.getPurchaseTime(), true);
					DataHandler.getInstance(this).reloadData();
					successAlert(getResources().getString(R.string.app_purchase_successful_msg));
					setPurchaseScreenLoadingComplete();
				}
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// The user cancelled; nothing to report
		} else {
			complain("Purchase failed: " + billingResult.getDebugMessage());
		}
	};

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing connection that loadUI opened.
        billingClient.endConnection();
    }

    public LifetimePurchaseManager getLifetimeManager() { return lifetimeManager; }
    public SubscriptionManager getSubscriptionManager() { return subscriptionManager; }
    public void setProductIdToUpgradeTo(String productId) { this.productIdToUpgradeTo = productId; }
}
