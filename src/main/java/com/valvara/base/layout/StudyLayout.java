/*
 * Builds the study screen as a vertical column holding the navigation bar and a full-size
 * ListView, and gives the list to the host through SegmentedListActivity's listView field. The
 * host must be a SegmentedListActivity for that cast to succeed. setup installs the view, sets the
 * title and sets up the home button.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvara.base.R;
import com.valvara.base.activity.SegmentedListActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class StudyLayout extends BaseLayout {

    public void setup(Activity activity) {
        super.setup(activity);

        this.activity.setContentView(contentView);
        setTitle(ApplicationDetails.getStudyTitle());
        // The title starts as ApplicationDetails' study title and is replaced by the
        // R.string.study text when the carousel is supported.
        if (ApplicationDetails.supportsCarousel()) {
            setTitle(UIUtils.getDisplayText(activity, R.string.study));
        }

        setUpHomeButton();

    }

    @Override
    public void setContentView() {

        contentView = new RelativeLayout(activity);
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.addView(navigationBar);
        ListView list = new ListView(activity);
        list.setCacheColorHint(Color.TRANSPARENT);
        // 0x99000000 is black at about 60% opacity, drawn as a 1px divider between items.
        ColorDrawable dividerColor = new ColorDrawable(0x99000000);
        list.setDivider(dividerColor);
        list.setDividerHeight(1);
        list.setSelector(AppGraphicUtils.getListItemSelector(activity));
        // LinearLayout converts these RelativeLayout params into its own, keeping the MATCH_PARENT
        // width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(list, layoutParams);
        ((SegmentedListActivity) activity).listView = list;
        contentView.addView(contentLayout);
    }
}
