/*
 * Builds a 44dp footer bar with the navigation-bar background. It holds a logo image centred in
 * the bar and a "Full Version" button centred in the same spot but hidden at first. The
 * constructor builds everything through setLayout and passes any ValvaraException to its handleMe
 * method instead of throwing. logo and buyFullVersionButton are public, so the owning screen can
 * show the button or change the image later.
 */
package com.valvara.base.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvara.base.R;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

public class FooterBar extends RelativeLayout {
  public ImageView logo;
  public Button buyFullVersionButton;

  public FooterBar(Context activity) {
    super(activity);
    try {
      // If setLayout fails partway, the views added so far stay and the bar is still constructed.
      setLayout(activity);
    } catch (ValvaraException ex) {
      ex.handleMe(activity);
    }
  }

  private void setLayout(Context activity) throws ValvaraException {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44));
    this.setBackground(AppGraphicUtils.getNavigationBar(activity));
    this.setLayoutParams(params);
    // Create the logo
    addLogo(activity);
    addBuyFullVersionButton(activity);
  }

  private void addLogo(Context activity) {
    logo = new ImageView(activity);
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 40));
    imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // CENTER_IN_PARENT centres on both axes. The logo is 40dp tall, and adjustViewBounds makes its
    // width follow the image's aspect ratio.
    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    logo.setAdjustViewBounds(true);
    logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    logo.setLayoutParams(imageParams);
    // The drawable is looked up by the name "logo" in the running app's package, so each app
    // package supplies its own. If none exists the id is 0 and getDrawable throws
    // Resources.NotFoundException.
    int resourceId = activity.getResources().getIdentifier("logo", "drawable", activity.getPackageName());
    Drawable logoDrawable = activity.getResources().getDrawable(resourceId, activity.getTheme());
    logo.setImageDrawable(logoDrawable);
    this.addView(logo);
  }

  /* ----------------------------------- Create the Full Version Button ---------------------------------------------- */
  private void addBuyFullVersionButton(Context activity) {
    buyFullVersionButton = new Button(activity);
    buyFullVersionButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 250), UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 42));
    buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    buyFullVersionButton.setLayoutParams(buttonParams);
    Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Bold.ttf");
    buyFullVersionButton.setTypeface(typeface);
    buyFullVersionButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
    // getDimension returns pixels, so dividing by density gives a dp count that is then applied as
    // sp. Example: 36px at density 2.0 becomes 18sp, and the int cast drops any fraction.
    int fontSizeInSp = (int) (activity.getResources().getDimension(R.dimen.buy_full_version_button_text_font_size) / activity.getResources().getDisplayMetrics().density);
    buyFullVersionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInSp);
    // Passing null replaces the Roboto asset typeface set above with the default family in bold.
    buyFullVersionButton.setTypeface(null, Typeface.BOLD);
    buyFullVersionButton.setText("Full Version");
    buyFullVersionButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
    // The button stays hidden until a caller shows it, and it shares the logo's centred position.
    buyFullVersionButton.setVisibility(GONE);
    this.addView(buyFullVersionButton);
  }


}
