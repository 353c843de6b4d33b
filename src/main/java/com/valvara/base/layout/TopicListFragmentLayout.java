/*
 * Builds, entirely in code, the view tree of a two-pane topic screen. The tree has a 44dp
 * navigation bar on top, a 44dp footer bar pinned to the bottom, and two equal-width FrameLayout
 * placeholders between them, split by a 1dp black line. setUpLayout is the entry point; setLayout
 * creates the views and passes the title, sub-title, notes button, footer bar and both placeholder
 * ids to the TopicListFragmentActivity through its setters. Which navigation buttons appear
 * depends on the application type read from ApplicationDetails. The other public methods build the
 * title views, a styled ListView, and an intent that opens a Facebook profile.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.AboutActivity;
import com.valvara.base.activity.SettingsActivity;
import com.valvara.base.activity.TopicListFragmentActivity;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.OnTouchGlowListener;

public class TopicListFragmentLayout  {

	public View setUpLayout(TopicListFragmentActivity topicListFragmentActivity){
		try {
			// Returns null when setLayout throws a ValvaraException, after the exception has
			// handled itself against the activity, so callers must check for null.
			return setLayout(topicListFragmentActivity);
		} catch (ValvaraException e) {
			e.handleMe(topicListFragmentActivity);
		}
		return null;
	}


	/**
	 * Children are positioned by id. The navigation bar (90002) and footer bar (100001) need their
	 * ids set before the content area's BELOW and ABOVE rules read them. The placeholder ids
	 * reported to the activity at the end must match those set on the two FrameLayouts.
	 */
	private View setLayout(final TopicListFragmentActivity topicListFragmentActivity) throws ValvaraException {
		RelativeLayout root = new RelativeLayout(topicListFragmentActivity);
		android.widget.RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		// 44dp navigation bar
		LinearLayout navBar = new LinearLayout(topicListFragmentActivity);
		navBar.setId(90002);
		LinearLayout.LayoutParams navigationBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 44));
		navBar.setBackground(AppGraphicUtils.getNavigationBar(topicListFragmentActivity));
		navBar.setOrientation(LinearLayout.HORIZONTAL);
		navBar.setPadding(3, 3, 3, 3);
		navBar.setLayoutParams(navigationBarParams);

		//left anchor area
		LinearLayout titleLinearLayout = new LinearLayout(topicListFragmentActivity);
		// Reassigning navigationBarParams leaves navBar alone, since navBar already holds the
		// earlier object. Width 0 with weight 1 makes this left half and the right half below
		// share the bar equally: a 1080px bar minus 3px padding per side leaves 1074px, or 537px
		// per half.
		navigationBarParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		navigationBarParams.weight = 1f;
		navigationBarParams.gravity = Gravity.CENTER_VERTICAL;
		titleLinearLayout.setLayoutParams(navigationBarParams);
		RelativeLayout titleHBorder = new RelativeLayout(topicListFragmentActivity);
		titleHBorder.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//left anchor area, back button

		Button btnBack = new Button(topicListFragmentActivity);
		btnBack.setId(110001);
		RelativeLayout.LayoutParams btnBackParams = new RelativeLayout.LayoutParams(
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35),
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35));
		btnBack.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Back and settings both align left and so overlap,
		// which is why the application-type checks below show at most one of them.
		btnBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Starts hidden; the application-type checks run after both halves are assembled and
		// decide which buttons become visible.
		btnBack.setVisibility(View.GONE);
		btnBack.setBackground(AppGraphicUtils.getBack(topicListFragmentActivity));
		btnBack.setLayoutParams(btnBackParams);

		// actionUp runs when the finger is released, and finishing the activity closes this
		// screen.
		btnBack.setOnTouchListener(new OnTouchGlowListener(topicListFragmentActivity) {

			@Override
			public void actionUp(View view) {
				topicListFragmentActivity.finish();
			}
		});

		//left anchor area, settings icon

		Button btnSettings = new Button(topicListFragmentActivity);
		RelativeLayout.LayoutParams settingButtonParams = new RelativeLayout.LayoutParams(
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35),
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35));
		btnSettings.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		settingButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		btnSettings.setVisibility(View.GONE);
		// Margins are raw pixels, not dp, so this 10px inset gets physically smaller on denser
		// screens.
		settingButtonParams.setMargins(10, 0, 0, 0);
		btnSettings.setBackground(AppGraphicUtils.getSettingsIcon(topicListFragmentActivity));
		btnSettings.setLayoutParams(settingButtonParams);
		btnSettings.setOnTouchListener(new OnTouchGlowListener(topicListFragmentActivity) {
			@Override
			public void actionUp(View view) {
				topicListFragmentActivity.startActivity(new Intent(topicListFragmentActivity, SettingsActivity.class));
			}
		});

		//right anchor area, info icon
		Button btnInfo = new Button(topicListFragmentActivity);
		RelativeLayout.LayoutParams infoButtonParams = new RelativeLayout.LayoutParams(
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35),
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35));
		btnInfo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		infoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnInfo.setVisibility(View.GONE);
		infoButtonParams.setMargins(0, 0, 10, 0);
		btnInfo.setBackground(AppGraphicUtils.getInfoIcon(topicListFragmentActivity));
		btnInfo.setLayoutParams(infoButtonParams);

		btnInfo.setOnTouchListener(new OnTouchGlowListener(topicListFragmentActivity) {
			@Override
			public void actionUp(View view) {
				topicListFragmentActivity.startActivity(new Intent(topicListFragmentActivity, AboutActivity.class));
			}
		});

		// For id 120033, getTitleTextView applies the wider main-title padding, and nextID 0
		// leaves the title unanchored across the left half. The title is registered here because
		// the type check below reads it back through getMainTitleView.
		TextView textTitle = getTitleTextView(topicListFragmentActivity, 120033, 0);
		topicListFragmentActivity.setMainTitleView(textTitle);

		titleHBorder.addView(btnBack); //back
		titleHBorder.addView(btnSettings); // settings
		titleHBorder.addView(btnInfo);

		titleHBorder.addView(textTitle);
		titleLinearLayout.addView(titleHBorder);

 		// right area
		LinearLayout subTitleLinearLayout = new LinearLayout(topicListFragmentActivity);
		navigationBarParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		navigationBarParams.weight = 1f;
		navigationBarParams.gravity = Gravity.CENTER_VERTICAL;
		subTitleLinearLayout.setLayoutParams(navigationBarParams);
		RelativeLayout subTitleHBorder = new RelativeLayout(topicListFragmentActivity);
		subTitleHBorder.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//right anchor area, notes

		Button btnNotes = new Button(topicListFragmentActivity);
		// Id 120035 is the LEFT_OF anchor of the sub-title, so it must equal the nextID passed to
		// getTitleTextView a few lines below.
		btnNotes.setId(120035);
		RelativeLayout.LayoutParams btnNotesParams = new RelativeLayout.LayoutParams(
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35),
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 35));
		btnNotes.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		btnNotesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnNotesParams.setMargins(0, 0, 10, 0);
		// Nothing in this class makes the notes button visible; the activity receives it through
		// setBtnNotes.
		btnNotes.setVisibility(View.GONE);
		btnNotes.setBackground(AppGraphicUtils.getNotes(topicListFragmentActivity));
		btnNotes.setLayoutParams(btnNotesParams);
		// Only the glow feedback is attached here; this class gives the notes button no action of
		// its own.
		btnNotes.setOnTouchListener(Utils.getGlowListener(topicListFragmentActivity));

		TextView navBarDetails = getTitleTextView(topicListFragmentActivity, 120034, 120035);
		topicListFragmentActivity.setSubTitleView(navBarDetails);

		subTitleHBorder.addView(btnNotes);
		subTitleHBorder.addView(navBarDetails);
		subTitleLinearLayout.addView(subTitleHBorder);

		topicListFragmentActivity.setBtnNotes(btnNotes);

		navBar.addView(titleLinearLayout);
		navBar.addView(subTitleLinearLayout);


		// Main-screen types show only the back button. APP_WITH_TOPIC_SCREEN shows settings and
		// info instead and replaces the main title with the configured header text. Any other type
		// leaves all three buttons hidden.
		if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN ||
				ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_SCREEN) {
			//App with Main Screen
			btnBack.setVisibility(View.VISIBLE);
		}

		if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_TOPIC_SCREEN){
			//App with Topic Screen
			btnSettings.setVisibility(View.VISIBLE);
			btnInfo.setVisibility(View.VISIBLE);
			topicListFragmentActivity.getMainTitleView().setText(ApplicationDetails.getMainScreenHeaderText());
		}

		root.addView(navBar);

		//// bottom area
		FooterBar footerBar = new FooterBar(topicListFragmentActivity);
		footerBar.setId(100001);
		footerBar.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = "http://" + ApplicationDetails.getCompanyURL();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				topicListFragmentActivity.startActivity(i);
			}
		});


		// SUB always shows the buy button. INAPP shows it only while Utils.isFullVersion is false,
		// so an INAPP user who owns the full version does not see it. Any other purchase type
		// leaves the button as FooterBar set it.
		if (	ApplicationDetails.getInAppPurchaseType() ==  Constants.InAppPurchaseType.SUB ||
				(ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP && !Utils.isFullVersion(topicListFragmentActivity))) {
			footerBar.buyFullVersionButton.setVisibility(View.VISIBLE);
			footerBar.buyFullVersionButton.setOnClickListener(ActivityTrafficController.getBuyFullVersionListener(topicListFragmentActivity));
		}
		topicListFragmentActivity.setFooterBar(footerBar);

		// The footer is pinned to the bottom at the same 44dp as the navigation bar, and the
		// content area is stretched between the two.
		RelativeLayout.LayoutParams bottomBorderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 44));
		bottomBorderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		root.addView(footerBar, bottomBorderParams);

		// 2 pane view
		RelativeLayout contentLayout = new RelativeLayout(topicListFragmentActivity);
		rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout panesLayout = new LinearLayout(topicListFragmentActivity);
		panesLayout.setOrientation(LinearLayout.HORIZONTAL);

		//List fragment
		FrameLayout listFL = new FrameLayout(topicListFragmentActivity);
		// Both placeholders have width 0 and weight 1, so they split the width left after the
		// separator equally. For example, a 1081px row on a screen where 1dp is 1px leaves 1080px,
		// or 540px per pane.
		listFL.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		listFL.setId(160002); //layout id of the PLACEHOLDER
		panesLayout.addView(listFL);

		//Separator
		View separator = new View(topicListFragmentActivity);
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 1), LayoutParams.MATCH_PARENT);
		separator.setBackgroundColor(Color.BLACK);
		panesLayout.addView(separator, separatorParams);

		//Detail fragment
		FrameLayout detailFL = new FrameLayout(topicListFragmentActivity);
		detailFL.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		detailFL.setId(160001); //layout id of the detail PLACEHOLDER
		panesLayout.addView(detailFL);


		rootParams.addRule(RelativeLayout.BELOW, navBar.getId());
		rootParams.addRule(RelativeLayout.ABOVE, footerBar.getId());

		contentLayout.addView(panesLayout);


		root.addView(contentLayout, rootParams);

		// These ids must match the setId values of the placeholders above: 160002 for the list
		// pane and 160001 for the detail pane.
		topicListFragmentActivity.setFragmentID(160002);
		topicListFragmentActivity.setDetailFragmentID(160001);
		return root; //return the content view
	}

	/**
	 * The divider colour 0x99000000 is black at alpha 0x99 out of 0xFF. setDividerHeight is in
	 * pixels, and the transparent selector gives pressed rows no highlight.
	 */
	public void setUpListView(TopicListFragmentActivity topicListFragmentActivity){
		ListView listView = new ListView(topicListFragmentActivity);
		listView.setCacheColorHint(Color.parseColor("#FFFFFF"));
		listView.setDivider(new ColorDrawable(0x99000000));
		listView.setDividerHeight(1);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listViewParams.setMargins(0, 2, 0, 0);

		topicListFragmentActivity.setListView(listView);
	}

	/**
	 * Builds a bold, single-line, centred title whose overflowing text ends in an ellipsis.
	 * RelativeLayout treats an anchor of 0 as no rule, so the main title (nextID 0) is
	 * unconstrained. The sub-title passes the notes button's id and stops at that button's left
	 * edge.
	 */
	public TextView getTitleTextView(final TopicListFragmentActivity topicListFragmentActivity, int id, int nextID){
		TextView textTitle = new TextView(topicListFragmentActivity);
		textTitle.setId(id);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.LEFT_OF, nextID);

		textTitle.setLayoutParams(titleParams);
		textTitle.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
		textTitle.setPadding(UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 10), 0, 0, 0);
		// Only the main title (120033) gets 40dp on both sides, replacing the 10dp left padding,
		// so its centred text stays clear of the 35dp buttons at either edge.
		if (id == 120033){
			textTitle.setPadding(UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 40), 0, UIUtils.convertDPToPixels(topicListFragmentActivity.getResources().getDisplayMetrics(), 40), 0);
		}
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getMainScreenTitleTextSize(topicListFragmentActivity));
		textTitle.setLines(1);
		textTitle.setEllipsize(TextUtils.TruncateAt.END);
		textTitle.setSingleLine();

		// BOLD is applied on top of the regular face from assets; Android synthesizes the bold
		// when the font has no bold style.
		Typeface typeface = UIUtils.getFont(topicListFragmentActivity.getAssets(), "fonts/Roboto-Regular.ttf");
		textTitle.setTypeface(typeface, Typeface.BOLD);
		textTitle.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		return textTitle;
	}

	/**
	 * startActivity throws ActivityNotFoundException if no installed app can handle the chosen
	 * intent.
	 */
	public void gotoFB(Activity topicListFragmentActivity){
		topicListFragmentActivity.startActivity(getOpenFacebookIntent(topicListFragmentActivity, ApplicationDetails.getFacebookProductID()));
	}

	public Intent getOpenFacebookIntent(Context context, String productID) {
		try {
			context.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+productID)); //Trys to make intent with FB's URI
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/profile.php?id="+productID));
		}
	}

}
