/*
 * Builds the segmented topic list screen on top of BaseLayout. setContentView lays out the
 * navigation bar, a 44dp footer, and a list stretched between them, and stores the list in the
 * activity's listView field. setup chooses the title and buttons. topicListRow and
 * setUpProgressTextView create each list row and its percentage label.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.TopicListSegmentedActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;

public class TopicListSegmentedLayout extends BaseLayout {
    @Override
    public void setup(final Activity activity) {
        // contentView is handed to the activity right after super.setup, so the setContentView
        // override below must have built it by then.
        super.setup(activity);
        this.activity.setContentView(contentView);

        // Only the segmented topic type gets the header text and the buy, info, settings and
        // Facebook controls. Every other type takes its title from the bundled topic and gets a
        // home button.
        if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_SEGMENTED_TOPIC_SCREEN) {
            setTitle(ApplicationDetails.getMainScreenHeaderText()); // set title at the center
            setBuyFullVersionButtonIfNeeded();
            setInfoButton();
            setSettingsButton();
            setUpFbIcon();

        } else {
            setTitle(((TopicListSegmentedActivity) this.activity).getBaseBundle().getTopic().getMainTitle()); // set title at the center
            setUpHomeButton();
        }
    }

    @Override
    public void setContentView() {
        //content view for the activity
        contentView = new RelativeLayout(activity);
        contentView.addView(navigationBar);
        final int footerBarHeightInPixels = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44);

        RelativeLayout.LayoutParams footerBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerBarHeightInPixels);
        footerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        contentView.addView(footerBar, footerBarParams);

        // The list is created together with the content view, so it exists whenever contentView
        // does; unlike the plain topic list, it has no top margin.
        ListView listView = new ListView(activity);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(0x99000000));
        listView.setDividerHeight(1);
        listView.setSelector(AppGraphicUtils.getListItemSelector(activity)); // using xml background-list-item-selector for custom colors and images

        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listViewParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        listViewParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
        contentView.addView(listView, listViewParams);
        ((TopicListSegmentedActivity)activity).listView = listView;
    }

    /**
     * Builds one list row: a label on the left, a grey description beneath it, and a square
     * progress-meter container on the right. The ViewHolder tag lets code holding the row reach
     * the three children through getTag without searching by id. ViewHolder is an inner class of
     * the activity, so it is created through the activity instance.
     */
    public View topicListRow() {
        RelativeLayout row = new RelativeLayout(activity);
        row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final RelativeLayout progressMeterLayout = new RelativeLayout(activity);
        progressMeterLayout.setId(130006);


        final TextView label = new TextView(this.activity);

        label.setId(20006);
        final int progressLabelLayoutParametersInPixels = Dimens.getProgressLabelLayoutParametersInPixels(this.activity);
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, progressLabelLayoutParametersInPixels);

        labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The 65dp right margin keeps the label clear of the progress meter on the right. The
        // description uses the same 15dp and 65dp margins, so the two texts line up.
        labelLayoutParams.setMargins(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 15),
                0,
                UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 65), 0);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(Color.parseColor("#000000"));
        Dimens.setTextSize(this.activity, label, Dimens.TextSizes.TopicListRowLabelText);

        row.addView(label, labelLayoutParams);

        final TextView description = new TextView(this.activity);
        description.setId(80003);

        RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, label.getId());

        descriptionLayoutParams.setMargins(UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 15), 0,
                UIUtils.convertDPToPixels(this.activity.getResources().getDisplayMetrics(), 65), 0);

        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTextColor(Color.parseColor("#808080"));
        Dimens.setTextSize(this.activity, description, Dimens.TextSizes.TopicListRowWithDescriptionLabel);

        row.addView(description, descriptionLayoutParams);

        final int progressLayoutParametersInPixelsWidth = Dimens.getProgressLayoutParametersInPixels(this.activity);
        // Width and height come from the same Dimens call, so the meter is always square.
        final int progressLayoutParametersInPixelsHeight = Dimens.getProgressLayoutParametersInPixels(this.activity);

        RelativeLayout.LayoutParams progressMeterLayoutParams = new RelativeLayout.LayoutParams(progressLayoutParametersInPixelsWidth, progressLayoutParametersInPixelsHeight);
        progressMeterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        progressMeterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // These margins are raw pixels, so the 20px right and 10px bottom are not scaled by
        // density, unlike the dp margins above.
        progressMeterLayoutParams.setMargins(0, 0, 20, 10);
        row.addView(progressMeterLayout, progressMeterLayoutParams);

        TopicListSegmentedActivity.ViewHolder tag = ((TopicListSegmentedActivity) this.activity).new ViewHolder();

        tag.label = label;
        tag.description = description;
        tag.progressMeter = progressMeterLayout;

        row.setTag(tag);

        return row;
    }

    /**
     * Shows depth as a centred percentage, for example 75 gives "75%". Its LinearLayout params
     * fill the parent, which suits a LinearLayout container.
     */
    public TextView setUpProgressTextView(int depth) {
        TextView label = new TextView(activity);
        label.setText(depth + "%");
        label.setTextColor(ApplicationDetails.getProgressTextColor());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getPercentageTextFontSizeInSP(activity));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        label.setLayoutParams(llParams);
        label.setPadding(0, 2, 0, 0);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
