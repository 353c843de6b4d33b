/*
 * Builds, in code, the views for the about screen of an AboutActivity: a column holding the
 * navigation bar, a three-button segmented selector, a frame that fills the remaining height, and
 * the footer bar. setup first runs the base setup, which creates the bars and calls
 * setContentView, and only then installs contentView and the title. The selector, its buttons, the
 * frame and the two link text views are handed back to the activity through its setters. The
 * activity is cast to AboutActivity while building, so this layout works only with that activity.
 * getAboutView builds content for the frame, and getOtherAppsListRow builds one list row on
 * demand.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.AboutActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;
import com.valvara.widget.RadioButtonCenter;
import com.valvara.widget.SegmentedRadioGroup;

public class AboutLayout extends BaseLayout {
		
	@Override
	public void setup(Activity activity) {
		// Must run first: it stores the activity, creates navigationBar and footerBar and calls
		// setContentView below, so contentView is null until it returns.
		super.setup(activity);
		activity.setContentView(contentView);
		setTitle(ApplicationDetails.getAppFullName());
        // The base setup hides the home button; this screen shows it again and keeps the finishing
        // listener the base attached.
        this.navigationBar.btnHome.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentView() {
		contentView = new RelativeLayout (activity);
		RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(contentViewLayoutParams);
		
		LinearLayout mainNavigationLayout = new LinearLayout(activity);
		mainNavigationLayout.setId(10003);
		mainNavigationLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainNavigationLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainNavigationLayout.setLayoutParams(mainNavigationLayoutParams);		
		// navigationBar, the selector, the frame and footerBar are added in this order, which is
		// their top-to-bottom order in the vertical column.
		mainNavigationLayout.addView( navigationBar );
		
		SegmentedRadioGroup segmentedGroup = new SegmentedRadioGroup(activity);
		segmentedGroup.setId(50002);
		
		// Height is 33dp converted to pixels for the display density; each button uses the same
		// 33dp as its minimum height.
		RadioGroup.LayoutParams paramsSG = new RadioGroup.LayoutParams( RadioGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 33));
		segmentedGroup.setLayoutParams(paramsSG);
		segmentedGroup.setOrientation(RadioGroup.HORIZONTAL);
		
		segmentedGroup.setBackground(AppGraphicUtils.getSegmentDivider(activity));
		
		RadioButtonCenter radioAboutButton = createButton(segmentedGroup, 120001, UIUtils.getDisplayText(activity, R.string.about));
        RadioButtonCenter radioHelpButton = createButton(segmentedGroup, 120002, UIUtils.getDisplayText(activity, R.string.help));
        RadioButtonCenter radioMoreAppsButton = createButton(segmentedGroup, 120003, UIUtils.getDisplayText(activity, R.string.more_apps));
        
        
        // The group is checked before it is handed to the activity, so the About segment starts
        // selected.
        segmentedGroup.check(radioAboutButton.getId());
        mainNavigationLayout.addView(segmentedGroup);
        
        FrameLayout tabHost = new FrameLayout(activity);
		// Zero height with weight 1 makes the frame take all the height left after the bars and
		// the 33dp selector are measured.
		LinearLayout.LayoutParams tabHostParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0);
		tabHostParams.weight=1;
		mainNavigationLayout.addView(tabHost,tabHostParams);
		mainNavigationLayout.addView( footerBar );
		
		// After the column is attached, the selector, the frame and the three buttons are given to
		// the activity; these casts throw ClassCastException for any activity other than
		// AboutActivity.
		contentView.addView(mainNavigationLayout);
        ((AboutActivity)activity).setSegmentText(segmentedGroup);
        ((AboutActivity)activity).setCurrentTab(tabHost);
        ((AboutActivity)activity).setAboutButton(radioAboutButton);
        ((AboutActivity)activity).setHelpButton(radioHelpButton);
        ((AboutActivity)activity).setMoreAppsButton(radioMoreAppsButton);
	}

	
	/**
	 * Creates one segment, adds it to the given group with equal-share layout parameters and
	 * returns it; the id must be unique in the group because RadioGroup tracks the checked button
	 * by id.
	 */
	public RadioButtonCenter createButton (SegmentedRadioGroup segmentText, int buttonId, String buttonLabel ) {
		// Text Colours
		int[] colors = new int[] {
			    0xFFFFFFFF,  // Checked
			    0xFF000000,  // Default
			};	
		// Order matters: ColorStateList picks the first matching state set, and the empty set
		// matches every state, so listing it first would make the text black even when checked.
		int[][] states = new int[][] {
			    new int[] { android.R.attr.state_checked}, // checked
			    new int[] {}  // default
		};
		
		ColorStateList colorStateList = new ColorStateList(states,colors);
		
		RadioButtonCenter radioButton = new RadioButtonCenter(activity);
		radioButton.setId(buttonId);
		radioButton.setPadding(15, 5, 5, 5);
		radioButton.setBackground(AppGraphicUtils.getResultSegmentSelector(this.activity));
		// Width 0 with weight 3.33 on each of the three buttons splits the group's width evenly;
		// for a 300px group with a 1px right margin per button, each button gets (300 - 3) / 3 =
		// 99px.
		RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
		radioButton.setMinimumHeight(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 33));

		radioButton.setText(buttonLabel);
		// The transparent drawable hides the radio circle, so only the background selector and the
		// text colour show which segment is checked.
		radioButton.setButtonDrawable(android.R.color.transparent);
		radioButton.setTextColor(colorStateList);
		radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		radioButton.setTypeface(Typeface.DEFAULT_BOLD);
		radioButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		param.weight = 3.33f;
		
		// margins
		param.setMargins(0, 0, 1, 0);
		segmentText.addView(radioButton, param);
		return radioButton;
		
	}
	
	public View getAboutView(AboutActivity activity){
		
		ScrollView scrollView = new ScrollView(this.activity);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
		LinearLayout aboutMainLayout = new LinearLayout(this.activity);
        aboutMainLayout.setOrientation(LinearLayout.VERTICAL);        
        aboutMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        ImageView ivAppIcon = new ImageView(this.activity);
        ivAppIcon.setAdjustViewBounds(true);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
        		UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 144), 
        		UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 144));
        
        iconLayoutParams.setMargins( 0 , 25, 0, 0);        
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        // Looks up a drawable named about_icon at run time; getIdentifier returns 0 when no such
        // drawable exists, and getDrawable then throws Resources.NotFoundException.
        int appIcon = this.activity.getResources().getIdentifier("about_icon", "drawable", this.activity.getPackageName() );        
        
        ivAppIcon.setBackground(this.activity.getResources().getDrawable(appIcon, this.activity.getTheme()));
        
        aboutMainLayout.addView(ivAppIcon, iconLayoutParams);
        
        //Name
        createTextView(aboutMainLayout, ApplicationDetails.getAboutViewTextColor(), ApplicationDetails.getAppFullName());
        
      //Version
        PackageManager pManager = activity.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pManager.getPackageInfo(activity.getPackageName(), 0);
			String version = null;
			// API 28 added getLongVersionCode; older versions read the int versionCode. With code
			// 12 and name 2.1 the text is 12-2.1, shown after the version label and a space.
			if(Build.VERSION.SDK_INT>=28){
				version = pInfo.getLongVersionCode() + "-" + pInfo.versionName;
			}else{
				version = pInfo.versionCode + "-" + pInfo.versionName;
			}
			createTextView(aboutMainLayout, ApplicationDetails.getAboutViewTextColor(), UIUtils.getDisplayText(this.activity, R.string.version) + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, only the stack trace is printed and the version line is
			// left out; the rest of the column is still built.
			e.printStackTrace();
		}				
				
		//Questions and suggestions
		createTextView(aboutMainLayout, ApplicationDetails.getAboutViewTextColor(), UIUtils.getDisplayText(this.activity, R.string.questions_and_suggestions));
			
		//Support URL
		TextView supportWebsite = createTextView(aboutMainLayout, Color.parseColor("#0000FF"), ApplicationDetails.getSupportURL() );		
						
		//More information
		createTextView(aboutMainLayout, ApplicationDetails.getAboutViewTextColor(), UIUtils.getDisplayText(this.activity, R.string.more_information));	
						
		//Company URL
		TextView companyWebsite = createTextView(aboutMainLayout, Color.parseColor("#0000FF"), ApplicationDetails.getCompanyURL());	
				
		//Copyright
		
		TextView textView = new TextView(this.activity);
		
		Typeface regularFont = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-Regular.ttf");
		
		LinearLayout.LayoutParams copyRightParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		copyRightParam.setMargins(5, 15, 5, 0);					
		
		textView.setPadding(5, 5, 5, 5);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);	
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);					
		textView.setTypeface(regularFont);
		
		String copyrightNotice = ApplicationDetails.getCopyRightText();
		textView.setText(copyrightNotice);
		
		aboutMainLayout.addView(textView, copyRightParam);
					
		
		// The column goes into the scroll view last; the two link views are then stored on the
		// activity, which again requires an AboutActivity.
		scrollView.addView(aboutMainLayout);
		((AboutActivity)this.activity).setSupportUrl(supportWebsite);
		((AboutActivity)this.activity).setCompanyWebsite(companyWebsite);
		return scrollView;
		
	}
	
	/**
	 * Appends a full-width, centred 17sp text view with a 10px top margin to mainLayout and
	 * returns it, so callers can keep a reference, as getAboutView does for the two URLs.
	 */
	public TextView createTextView(LinearLayout mainLayout, int textColor, String textViewText) {

		TextView textView = new TextView(activity);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 10, 0, 0);					
		
		textView.setGravity(Gravity.CENTER_HORIZONTAL);									
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		// The typeface is loaded from assets on every call, so fonts/Roboto-Regular.ttf must be
		// present in the app's assets.
		Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
		textView.setTypeface(regularFont);

		textView.setTextColor(textColor);
		textView.setText(textViewText);

		mainLayout.addView(textView, param );
		
		return textView;

	}
	
	/**
	 * Builds one list row with an icon on the left and a label to its right, and tags the row with
	 * an AboutActivity.ViewHolder referencing both views, so code holding the row reaches them
	 * through getTag.
	 */
	public View getOtherAppsListRow() {

		RelativeLayout layout = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 2, 0, 2);
		
		ImageView imageView = new ImageView(this.activity);
		// The id lets the label's RIGHT_OF rule point at the icon.
		imageView.setId(30002);
		imageView.setPadding(2, 0, 2, 0);
		// Width and height come from the same Dimens call with the same arguments, so the icon
		// area is square.
		int imageViewWidth = Dimens.getLayoutParameters(this.activity, 60, 70, 50);
		int imageViewHeight = Dimens.getLayoutParameters(this.activity, 60, 70,50);
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
		imageParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		imageParam.setMargins(5, 3, 0, 3);

		TextView textView = new TextView(this.activity);
		RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		textView.setTextColor(Color.parseColor("#000000"));
		textViewParam.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
		textViewParam.setMargins(20, 7, 5, 0);
		textViewParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		Dimens.setTextSize(this.activity, textView, Dimens.TextSizes.MoreAppsListRowLabel);

		layout.addView(imageView, imageParam);
		layout.addView(textView, textViewParam);

		AboutActivity.ViewHolder listItemHolder = ((AboutActivity)activity).new ViewHolder();
		listItemHolder.label = textView;
		listItemHolder.icon = imageView;
		layout.setTag(listItemHolder);

		return layout;
	}
}
