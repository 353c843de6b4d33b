/*
 * Builds a list screen in code: a RelativeLayout with the navigation bar at the top and a 40dp
 * footer bar pinned to the bottom. When setUpListView is called, it adds a hidden description text
 * and a ListView between the two bars and hands both to the BaseListActivity. topicListRow creates
 * one list row with a divider, an optional icon, a label and a right-hand container, and tags it
 * with a BaseListActivity.ViewHolder. setUpListView uses contentView and the bar ids, so it can
 * run only after setup, and the activity must be a BaseListActivity for the casts to succeed.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.BaseListActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;

public class BaseListLayout extends BaseLayout
{
	protected Button btnHome;
	@Override
	public void setup(Activity activity) {
		// A null title is passed on to setTitle, and TextView shows null as empty text.
		this.setup(activity, null);
	}
	
	public void setup(Activity activity, String title){
		// super.setup builds contentView through setContentView below, so the activity can receive
		// it only after this call.
		super.setup(activity);
		((BaseListActivity)this.activity).setContentView(contentView);
        setTitle(title);
        // Shows the home button that the base setup hid.
        setUpHomeButton();
	}
	
	
	@Override
	public void setContentView() {
		this.contentView = new RelativeLayout(activity);
        // Added without rules, the navigation bar sits at the top-left of the RelativeLayout;
        // setUpListView positions views under it by its id.
        this.contentView.addView(navigationBar);       
        RelativeLayout.LayoutParams footerBarParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 40));
        footerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.contentView.addView(footerBar, footerBarParams );	
	}
	
	public View topicListRow() {
		
		RelativeLayout topicListRow = new RelativeLayout(this.activity);
        AbsListView.LayoutParams topicListRowLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        topicListRow.setLayoutParams(topicListRowLayoutParams);
        
        View topDivider = new View(this.activity);
		topDivider.setId(120004);
		int topDividerHeight = UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 1);
        RelativeLayout.LayoutParams topDividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topDividerHeight);
        // The divider and the icon start GONE; the holder exposes both, so code using the row can
        // show them.
        topDivider.setVisibility(View.GONE);
        topDivider.setBackgroundColor(Color.BLACK);
		topicListRow.addView(topDivider, topDividerLayoutParams);
        
        ImageView imageView = new ImageView(this.activity);
        imageView.setId(30001);
        
        int imageViewWidth = UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 50);
        int imageViewHeight = UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 50); 
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The icon is placed BELOW the divider as well as centred vertically; while the divider is
        // GONE, RelativeLayout resolves the rule as if the divider were absent.
        imageViewLayoutParams.addRule(RelativeLayout.BELOW, topDivider.getId());
        imageView.setVisibility(View.GONE);
        imageView.setPadding(5, 0, 2, 0);
		topicListRow.addView(imageView, imageViewLayoutParams );        
		
		RelativeLayout progressLayoutContainer = new RelativeLayout(this.activity);
		progressLayoutContainer.setId(120005);
		
		TextView topicLabel = new TextView(this.activity);
		topicLabel.setId(20001);
		
		int textViewHeight = Dimens.getProgressLabelLayoutParametersInPixels(this.activity);
		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, textViewHeight);
		textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Only in this case is the label placed between the icon and the progress container;
		// otherwise it keeps just vertical centring and its margins. The LEFT_OF target is added
		// to the row later, which works because RelativeLayout resolves rules at layout time.
		if (ApplicationDetails.hasStudyScreenWithTopicIcons()) { 
			textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			textViewLayoutParams.addRule(RelativeLayout.LEFT_OF, progressLayoutContainer.getId());											
			// In lists that hide the icon, the label stands at the row's left edge.
			textViewLayoutParams.alignWithParent = true;
		}
		textViewLayoutParams.setMargins(
				UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 15), 
				0, 
				UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 25), 
				0 );
		topicLabel.setGravity(Gravity.CENTER_VERTICAL);
		topicLabel.setTextColor(Color.parseColor("#000000"));
		Dimens.setTextSize(this.activity, topicLabel, Dimens.TextSizes.TopicListRowLabelText );
		topicListRow.addView(topicLabel, textViewLayoutParams );
				                
		// Width and height come from the same Dimens call, so the container is square; it is
		// pinned to the right edge with 10dp right and bottom margins.
		int progressLayoutContainerWidth = Dimens.getProgressLayoutParametersInPixels(this.activity);
		int progressLayoutContainerHeight = Dimens.getProgressLayoutParametersInPixels(this.activity);
		RelativeLayout.LayoutParams progressLayoutContainerParams = new RelativeLayout.LayoutParams(progressLayoutContainerWidth, progressLayoutContainerHeight);
		progressLayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		progressLayoutContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		progressLayoutContainerParams.setMargins(
				0,
				0, 
				UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 10), 
				UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 10));
		topicListRow.addView(progressLayoutContainer, progressLayoutContainerParams);
		
		// Only the label, the icon and topDivider go into the holder; the progress container is
		// reachable by its id 120005.
		BaseListActivity.ViewHolder listItemHolder = ((BaseListActivity)this.activity).new ViewHolder();
		listItemHolder.label = topicLabel;
		listItemHolder.icon = imageView;
		listItemHolder.topDivider = topDivider;		
        topicListRow.setTag(listItemHolder);
        
        return topicListRow;
	}
	
	/**
	 * Adds the description and the list to contentView; both are anchored by id, so the ids 80001,
	 * 1 and 2 must stay unique within contentView.
	 */
	public void setUpListView() {
		TextView description = new TextView(this.activity);
		description.setId(80001);
		// While the description is GONE, RelativeLayout follows its BELOW rule instead, so the
		// list sits directly under the navigation bar; making the description visible pushes the
		// list down.
		description.setVisibility(View.GONE);
		RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		descLayoutParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
		descLayoutParams.setMargins(15, 15, 15, 15);
		description.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER );
		description.setTextColor( Color.BLACK);
		Dimens.setTextSize(this.activity, description, Dimens.TextSizes.TopicListRowLabelText );
		this.contentView.addView(description, descLayoutParams );
		
		ListView topicListView = new ListView(this.activity);
        topicListView.setCacheColorHint(Color.TRANSPARENT);
		topicListView.setDivider(new ColorDrawable(0x99000000));
        topicListView.setDividerHeight(1);
        topicListView.setSelector( AppGraphicUtils.getListItemSelector(this.activity));
        RelativeLayout.LayoutParams topicListViewLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        topicListViewLayoutParams.addRule(RelativeLayout.BELOW, description.getId() );
		// Anchoring ABOVE the footer bar keeps the last rows from being hidden behind the
		// bottom-pinned footer.
		topicListViewLayoutParams.addRule(RelativeLayout.ABOVE, footerBar.getId() );
		topicListViewLayoutParams.setMargins(0, 5, 0, 0);
		// After the list is added, the description and the list are stored in fields of the
		// BaseListActivity.
		this.contentView.addView(topicListView, topicListViewLayoutParams );
		
		((BaseListActivity)this.activity).description = description;
		((BaseListActivity)this.activity).listView = topicListView;		
	}
}
