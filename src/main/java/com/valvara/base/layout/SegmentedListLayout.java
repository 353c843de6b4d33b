/*
 * Builds a screen with a navigation bar at the top, a 44 dp footer pinned to the bottom, and a
 * ListView filling the space between them. After building the list, it stores it in the hosting
 * SegmentedListActivity. Two row factories make list rows, one with a right-aligned icon area and
 * one with only a label. Each factory tags its row with the activity's ViewHolder so an adapter
 * can reuse the row's views. A further helper returns a centered white-on-dark TextView. The
 * activity must be a SegmentedListActivity, because every factory casts to it.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.SegmentedListActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;

public class SegmentedListLayout extends BaseLayout {
	
	public SegmentedListLayout() {
		super();
	}	
	
	/**
	 * Installs contentView, which only setContentView() assigns, then sets the title and the home
	 * button.
	 */
	public void setup(Activity activity, String title) {
    	super.setup(activity);  
        this.activity.setContentView(this.contentView);
        setTitle(title);
        setUpHomeButton();
	}
	
	@Override
	public void setContentView() {
        contentView =  new RelativeLayout(activity);                
        contentView.addView(this.navigationBar);
        
        RelativeLayout.LayoutParams footerBarParams =
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,                                  
        				UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),44));
        // The footer is pinned to the bottom through its layout rule and is not placed after the
        // list.
        footerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        contentView.addView(this.footerBar, footerBarParams);
                
        ListView listView = new ListView(this.activity);         
        listView.setId(40002);
        if (ApplicationDetails.isDatabaseApp()) {
            // Fast scrolling is enabled only for database apps.
            listView.setFastScrollEnabled(true);
        }
        // A hint of 0 is transparent, matching the list's lack of its own background color.
        listView.setCacheColorHint(0);
        // The divider is black at alpha 0x99, drawn 1 px high.
        listView.setDivider(new ColorDrawable(0x99000000));
        listView.setDividerHeight(1);
        listView.setSelector(AppGraphicUtils.getListItemSelector(activity));
        RelativeLayout.LayoutParams listViewParams = 
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
    			RelativeLayout.LayoutParams.MATCH_PARENT);
        
        // These two rules refer to the bars' ids, so the list stretches exactly between the
        // navigation bar and the footer.
        listViewParams.addRule(RelativeLayout.BELOW, this.navigationBar.getId());
        listViewParams.addRule(RelativeLayout.ABOVE, this.footerBar.getId());
        contentView.addView(listView, listViewParams);     
        /*
         * Save the list view
         */
        ((SegmentedListActivity)this.activity).listView = listView;
	}


    public View topicListRowWithIcon() {

        // Row parameters are AbsListView.LayoutParams because the row becomes a child of the
        // ListView.
        RelativeLayout convertView = new RelativeLayout(this.activity);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        
        RelativeLayout iconLayout = new RelativeLayout(this.activity);
        iconLayout.setId(120006);
        
        TextView label = new TextView(this.activity);
        
        label.setId(20002);
        
        // The label's height comes from Dimens, in pixels, and is not wrapped to the text.
        int labelToIconWidth = Dimens.getProgressLabelLayoutParametersInPixels(this.activity);
        
        RelativeLayout.LayoutParams rowLabelParams = 
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
        				labelToIconWidth);
        
        rowLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Held between the row's left edge and the icon area, so a long label does not run under it.
        rowLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowLabelParams.addRule(RelativeLayout.LEFT_OF, iconLayout.getId());
        rowLabelParams.setMargins(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),15), 0, UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),15), 0);

        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(Color.parseColor("#000000"));
        
        // The text size comes from Dimens, keyed by the row-label entry.
        Dimens.setTextSize(this.activity, label, Dimens.TextSizes.TopicListRowLabelText);
        convertView.addView(label, rowLabelParams);

        int progressWidth = Dimens.getProgressLayoutParametersInPixels(this.activity);
        int progressHeight = Dimens.getProgressLayoutParametersInPixels(this.activity);
        
        RelativeLayout.LayoutParams imageParams = 
        		new RelativeLayout.LayoutParams(progressWidth, progressHeight);
        // The icon area is a square pinned to the right, with 20 px right and 10 px bottom margins
        // in raw pixels.
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageParams.setMargins(0, 0, 20, 
        		10);

        convertView.addView(iconLayout, imageParams);
        
        // The ViewHolder is an inner class of SegmentedListActivity, so it is created through that
        // activity instance.
        SegmentedListActivity.ViewHolder holder = ((SegmentedListActivity)this.activity).new ViewHolder();            
        holder.label = label;   
        holder.iconLayout = iconLayout;
        // The holder is stored as the row's tag so a reused row can reach its label and icon area
        // without searching for them.
        convertView.setTag(holder);        
        return convertView;
    }

    /**
     * Same label setup as topicListRowWithIcon, but with no icon area and no LEFT_OF rule, so the
     * label is limited only by its 15 dp side margins.
     */
    public View topicListRow() {

        RelativeLayout convertView = new RelativeLayout(this.activity);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT));
                        
        TextView label = new TextView(this.activity);
        
        label.setId(20003);
        
        int labelToIconWidth = Dimens.getProgressLabelLayoutParametersInPixels(this.activity);
        
        RelativeLayout.LayoutParams rowLabelParams = 
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
        				labelToIconWidth);
        
        rowLabelParams.setMargins(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),15), 0, UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),15), 0);
        rowLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(Color.parseColor("#000000"));
        
        Dimens.setTextSize(this.activity, label, Dimens.TextSizes.TopicListRowLabelText);
        convertView.addView(label, rowLabelParams);
        
        SegmentedListActivity.ViewHolder holder = ((SegmentedListActivity)this.activity).new ViewHolder();            
        holder.label = label;   
        // Only label is filled here; the holder's iconLayout stays unassigned for these rows.
        convertView.setTag(holder);        
        return convertView;
    }

	//Create a TextView with default properties.
	public TextView  getScrollableTextView() {
		
		// Each call returns a new view with no parent.
		TextView	fastScrollSeekerText = new TextView(this.activity);
		fastScrollSeekerText.setGravity(Gravity.CENTER);
		fastScrollSeekerText.setTextColor(Color.WHITE);
		// The background is black with a partial alpha, so the content behind it stays faintly
		// visible.
		fastScrollSeekerText.setBackgroundColor(Color.parseColor("#BB000000"));
		// Minimum width and height are both 70 dp, which keeps the box at least square when the
		// text is short.
		fastScrollSeekerText.setMinimumWidth(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),70));
		fastScrollSeekerText.setMinimumHeight(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(),70));
		fastScrollSeekerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);

		return fastScrollSeekerText;
	}
}
