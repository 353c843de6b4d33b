/*
 * Builds the exam selection screen. It places a full-height ListView between a navigation bar with
 * a home button and a 44 dp footer pinned to the bottom. getExamListView exposes the list so the
 * caller can fill it.
 */
package com.valvara.base.layout;

import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvara.base.util.UIUtils;

public class NECExamSelectionLayout extends BaseLayout {
    private ListView examListView;

    @Override
    public void setContentView() {
        contentView = new RelativeLayout(activity);

        // Ids are assigned before the list's BELOW and ABOVE rules read them with getId.
        navigationBar.setId(90001);
        setUpHomeButton();

        footerBar.setId(100002);

        examListView = new ListView(activity);
        examListView.setId(300003);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, navigationBar.getId());
        params.addRule(RelativeLayout.ABOVE, footerBar.getId());
        examListView.setLayoutParams(params);

        contentView.addView(navigationBar);
        contentView.addView(examListView);
        // The footer is added last with its own params; the list already refers to its id.
        this.addFooter();
        setTitle("Select Exam");
    }

    private void addFooter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(
                        activity.getResources().getDisplayMetrics(), 44));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.addView(footerBar, params);
    }

    public ListView getExamListView() {
        return examListView;
    }
}
