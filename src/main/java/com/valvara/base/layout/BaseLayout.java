/*
 * Base for the code-built screen layouts: setup stores the activity, builds the navigation and
 * footer bars, then calls the subclass's setContentView, which can therefore place both bars into
 * contentView. Helpers show optional navigation buttons and open the company website or a Facebook
 * profile through ACTION_VIEW intents.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.OnTouchGlowListener;

public abstract class BaseLayout {

	protected Activity	 	           activity;
	public ViewGroup  	contentView;
	public NavigationBar 	   navigationBar;
	public FooterBar 		   footerBar;

	/**
	 * Subclass setContentView implementations depend on this order, because they add navigationBar
	 * and footerBar, which exist only after setupTopAndBottomBar.
	 */
	public void setup(Activity activity) {
		this.activity = activity;
		setupTopAndBottomBar();
		setContentView();
		setSnackBarView();
	}

	private void setupTopAndBottomBar() {
		navigationBar = new NavigationBar( activity );
		// Ids 1 and 2 let subclasses anchor views with RelativeLayout rules, as the list layout
		// does with BELOW and ABOVE.
		navigationBar.setId( 1 );
		navigationBar.btnHome.setOnTouchListener( homeButtonListener(activity));
		// Hidden by default; setUpHomeButton or a subclass shows it.
		navigationBar.btnHome.setVisibility( View.GONE );
		
	    footerBar = new FooterBar( activity );
		footerBar.setId( 2 );
		footerBar.logo.setOnClickListener(appIconListener);
		footerBar.buyFullVersionButton.setOnClickListener( ActivityTrafficController.getBuyFullVersionListener(activity));
		
	}

	private void setSnackBarView() {}

	public abstract void setContentView();

	protected void setUpNotesButton(View.OnTouchListener notesButtonListener){
		navigationBar.btnNotes.setTag("TAG_NOTES_BUTTON");
		navigationBar.btnNotes.setVisibility(View.VISIBLE);
		navigationBar.btnNotes.setOnTouchListener(notesButtonListener);
	}

	protected void setUpFbIcon() {}

	public View.OnClickListener fbIconListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoFB();
		}
	};
	
	/**
	 * As a field initializer, this is assigned before any constructor body runs, so it is non-null
	 * when setupTopAndBottomBar attaches it during setup.
	 */
	public final View.OnClickListener appIconListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoWebsite();
		}
	};

	protected void setUpHomeButton() {
		navigationBar.btnHome.setVisibility(View.VISIBLE);
		navigationBar.btnHome.setOnTouchListener(homeButtonListener(activity));
	}

	public View.OnTouchListener homeButtonListener(final Activity activity) {
		return new OnTouchGlowListener(activity) {
			@Override
			public void actionUp(View view) {
				ActivityTrafficController.performFinishingOperation(activity);
			}
		};
	}

	public void setInfoButton() {
		navigationBar.btnInfo.setVisibility(View.VISIBLE);
		navigationBar.btnInfo.setOnTouchListener(ActivityTrafficController.getInfoButtonListener(this.activity));
	}

	public void setSettingsButton() {
		navigationBar.btnSettings.setVisibility(View.VISIBLE);
		navigationBar.btnSettings.setOnTouchListener(ActivityTrafficController.getSettingButtonListener(this.activity));
	}

	void setTitle(String title) {
		navigationBar.titleTextView.setText(title);
	}

	public void gotoFB() {
		Intent fbIntent = getOpenFacebookIntent(this.activity, ApplicationDetails.getFacebookProductID());
		this.activity.startActivity(fbIntent);
	}

	public Intent getOpenFacebookIntent(Context context, String profileID) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + profileID));
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/profile.php?id=" + profileID));
		}
	}
	
	public void gotoWebsite() {
		String websiteURL = "http://" + ApplicationDetails.getCompanyURL();
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
    	websiteIntent.setData(Uri.parse(websiteURL));
		this.activity.startActivity(websiteIntent);
	}

	public void setBuyFullVersionButtonIfNeeded() {
		footerBar.buyFullVersionButton.setVisibility(View.VISIBLE);
		footerBar.buyFullVersionButton.setOnClickListener(ActivityTrafficController.getBuyFullVersionListener(this.activity));
	}
}
