/*
 * Shows an about screen whose segmented radio group swaps the content of one frame between an
 * about view, a scrolling help view and a list of other apps, building the chosen view again on
 * each switch. The view fields are filled only through the setters, and initUI reads them straight
 * after setLayout, which hands this activity to the layout's setup. Other-app entries are read
 * from a plist asset into the otherApps field. Both the list adapter and the item click listener
 * index that field by position. A configuration change builds the whole UI again and checks the
 * other-apps tab again.
 */
package com.valvara.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvara.base.R;
import com.valvara.base.layout.AboutLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.OtherApp;
import com.valvara.widget.HelpTabView;
import com.valvara.widget.RadioButtonCenter;
import com.valvara.widget.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class AboutActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private SegmentedRadioGroup segmentText;
	private FrameLayout currentTab;
	private RadioButtonCenter aboutButton;
	private RadioButtonCenter helpButton;
	private RadioButtonCenter moreAppsButton;
	private TextView supportUrl;

	private TextView companyWebsite;

	/**
	 * Backs the other-apps tab and is replaced each time that tab is chosen. Its order follows
	 * ApplicationDetails.getOtherAppNames, and list positions index straight into it.
	 */
	ArrayList<OtherApp> otherApps;

	@Override
	protected void loadUI(Bundle savedInstance) throws ValvaraException {
		initUI();
	}

	@Override
	protected void loadData() throws ValvaraException {

	}

	@Override
	protected void resume() {

	}

	public void initUI() {
		// setLayout runs the layout's setup with this activity. The lines below need segmentText,
		// currentTab and the three buttons to have been set through the setters by the time it
		// returns.
		this.setLayout(new AboutLayout());
		segmentText.setOnCheckedChangeListener(this);
		currentTab.addView(getAboutView());

		// Checking the other-apps button runs onCheckedChanged, which clears the frame and
		// replaces the about view added above with the app list whenever this call changes the
		// selection.
		segmentText.check(moreAppsButton.getId());
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the tab group's changes are handled. Each branch clears the frame first so that
		// just one tab view is shown, and an id matching none of the three buttons leaves the
		// frame unchanged.
		if (group == segmentText) {
			if (checkedId == aboutButton.getId()) {
				currentTab.removeAllViews();
				currentTab.addView(getAboutView());
			} else if (checkedId == helpButton.getId()) {
				currentTab.removeAllViews();
				currentTab.addView(getHelpView());
			} else if (checkedId == moreAppsButton.getId()) {
				currentTab.removeAllViews();
				// If reading the app list fails, the error is handed to its handler and the frame
				// stays empty, since it was already cleared.
				try {
					currentTab.addView(getOtherAppsView());
				} catch (ValvaraException e) {
					e.handleMe(this);
				}
			}
		}
	}

	private View getAboutView() {
		// supportUrl and companyWebsite get touch listeners on the next two lines, so both must
		// already hold views once the layout has built this view.
		View aboutView = ((AboutLayout) getBaseLayout()).getAboutView(this);
		supportUrl.setOnTouchListener(ActivityTrafficController.getSupportURLListener(this));
		companyWebsite.setOnTouchListener(ActivityTrafficController.getCompanyWebsiteListener(this));
		return aboutView;
	}

	private View getHelpView() {
		// The help content is wrapped in a ScrollView so that content taller than the frame can
		// scroll.
		HelpTabView helpTabView = new HelpTabView(this);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(helpTabView);
		return scrollView;
	}

	private ArrayList<OtherApp> getOtherApps() throws ValvaraException {
		// The plist is read as a map from app name to that app's attribute map. The cast is
		// unchecked, so a file of another shape fails only when a value is used.
		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, String>> plistHashMap =
				(HashMap<String, HashMap<String, String>>) Utils.parse(this, "OtherApps.plist",
						"app_data/data");
		ArrayList<OtherApp> otherApps = new ArrayList<OtherApp>();
		// Each configured name needs an entry in the plist. The image key gets "@2x" appended, so
		// a buttonImage of x loads x@2x from app_data/about_images.
		for (String name : ApplicationDetails.getOtherAppNames()) {
			HashMap<String, String> hashMap = plistHashMap.get(name);
			String link = hashMap.get("androidLink");
			ImageView imageView = new ImageView(this);
			Bitmap bitmap = UIUtils.getOriginalBitmap(this, hashMap.get("buttonImage") + "@2x",
					"app_data/about_images");
			imageView.setImageBitmap(bitmap);
			otherApps.add(new OtherApp(hashMap.get("appName"), imageView, link));
		}
		return otherApps;
	}

	private ListView getOtherAppsView() throws ValvaraException {
		ListView listView = new ListView(this);
		// The plist and bitmaps are read again on every visit to this tab. This must run before
		// the adapter is set, because the adapter counts and binds from this field.
		otherApps = getOtherApps();
		listView.setAdapter(new IconicAdapter(this));
		listView.setClickable(true);
		// The divider color is ARGB: black at alpha 0x99, drawn as a one-pixel line between rows.
		listView.setDivider(new ColorDrawable(0x99000000));
		listView.setDividerHeight(1);
		// A zero, transparent cache color hint keeps the list from painting a solid color behind
		// rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(myItemClickListener);
		return listView;
	}

	private final AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position maps straight to otherApps, so a click opens the link of the entry
			// shown in that row.
			ActivityTrafficController.onOtherAppClicked(AboutActivity.this,
					otherApps.get(position).getLink());
		}
	};

	/**
	 * Sends mail on any touch event and returns false, so the event is not consumed and other
	 * handlers still receive it.
	 */
	View.OnTouchListener supportURLListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			UIUtils.sendMail(AboutActivity.this, ApplicationDetails.getAppFullName(), null);
			return false;
		}
	};

	View.OnTouchListener companyWebsiteListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://" + ApplicationDetails.getCompanyURL()));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(AboutActivity.this,
						UIUtils.getDisplayText(AboutActivity.this, R.string.link_alert_message), Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
	};

	/**
	 * Binds otherApps by position. getItem and getItemId return fixed values, so callers work with
	 * positions only.
	 */
	class IconicAdapter extends BaseAdapter {
		Activity context;

		IconicAdapter(Activity context) {
			super();
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View row;

			if (null == convertView) {
				// New rows come from the layout and must carry a ViewHolder tag, since the cast
				// below reads it; recycled rows already carry one.
				row = ((AboutLayout) getBaseLayout()).getOtherAppsListRow();
			} else {
				row = convertView;
			}
			ViewHolder holder = (ViewHolder) row.getTag();

			// Font, color, label and icon are set on every bind, so a recycled row keeps nothing
			// from its previous entry. The icon reuses the drawable of the ImageView built in
			// getOtherApps.
			holder.label.setTypeface(UIUtils.getFont(getAssets(), "fonts/Roboto-Regular.ttf"));
			holder.label.setTextColor(ApplicationDetails.getAboutViewTextColor());
			holder.label.setText(otherApps.get(position).getName());
			holder.icon.setImageDrawable(otherApps.get(position).getImage().getDrawable());

			return row;
		}

		@Override
		public int getCount() {
			return otherApps.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView label;
	}

	public int getScreenOrientation() {
		// Returns one of the Configuration.ORIENTATION_ constants.
		return getResources().getConfiguration().orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Builds a new AboutLayout through initUI and checks the other-apps tab again, so the tab
		// open before the change is not kept.
		super.onConfigurationChanged(newConfig);
		initUI();
	}

	public SegmentedRadioGroup getSegmentText() {
		return segmentText;
	}

	public void setSegmentText(SegmentedRadioGroup segmentText) {
		this.segmentText = segmentText;
	}

	public FrameLayout getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(FrameLayout currentTab) {
		this.currentTab = currentTab;
	}

	public RadioButtonCenter getAboutButton() {
		return aboutButton;
	}

	public void setAboutButton(RadioButtonCenter aboutButton) {
		this.aboutButton = aboutButton;
	}

	public RadioButtonCenter getHelpButton() {
		return helpButton;
	}

	public void setHelpButton(RadioButtonCenter helpButton) {
		this.helpButton = helpButton;
	}

	public RadioButtonCenter getMoreAppsButton() {
		return moreAppsButton;
	}

	public void setMoreAppsButton(RadioButtonCenter moreAppsButton) {
		this.moreAppsButton = moreAppsButton;
	}

	public TextView getSupportUrl() {
		return supportUrl;
	}

	public void setSupportUrl(TextView supportUrl) {
		this.supportUrl = supportUrl;
	}

	public TextView getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(TextView companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	@Override
	protected void updateUI() {
	}

}
