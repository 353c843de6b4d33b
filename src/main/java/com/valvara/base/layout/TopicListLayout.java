/*
 * Sets up the single-pane topic list screen on top of BaseLayout. setContentView places the
 * navigation bar and a 44dp bottom footer bar in a RelativeLayout, and setup chooses the title and
 * buttons by application type. setUpListView then fills the space between the bar and the footer
 * with the list.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class TopicListLayout extends BaseLayout {

    protected Button btnHome;
    protected Button btnNotes;

    @Override
    public void setup(final Activity activity) {
        // contentView is handed to the activity right after super.setup, so it must already have
        // been built by the setContentView override below.
        super.setup(activity);
        ((TopicListActivity) this.activity).setContentView(contentView);

        // Main-screen types use the bundled topic's main title and add a home button.
        // APP_WITH_TOPIC_SCREEN uses the configured header text and adds the buy, info, settings
        // and Facebook controls. Other types get neither.
        if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN ||
                ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_SCREEN) {
            setTitle(((TopicListActivity) this.activity).getBaseBundle().getTopic().getMainTitle()); // set title at the center
            setUpHomeButton();
        }

        if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            setTitle(ApplicationDetails.getMainScreenHeaderText()); // set title at the center
            setBuyFullVersionButtonIfNeeded();
            setInfoButton();
            setSettingsButton();
            setUpFbIcon();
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
    }

    /**
     * Needs contentView, navigationBar and footerBar in place first, since the list is added to
     * contentView and anchored by id below the bar and above the footer.
     */
    public void setUpListView() {
        ListView listView = new ListView(activity);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(0x99000000));
        listView.setDividerHeight(1);
        listView.setSelector(AppGraphicUtils.getListItemSelector(activity)); // using xml background-list-item-selector for custom colors and images

        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listViewParams.setMargins(0, 2, 0, 0);
        listViewParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        listViewParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
        contentView.addView(listView, listViewParams);
        ((TopicListActivity) activity).setListView(listView);
    }
}
