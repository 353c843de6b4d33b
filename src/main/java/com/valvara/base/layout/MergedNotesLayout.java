/*
 * Builds a column of navigation bar, list and footer, gives the list to the activity to fill, and
 * titles the screen with the bundle's topic title.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvara.base.activity.MergedNotesActivity;

/**
 * The list of a topic's merged topics under the navigation bar.
 */
public class MergedNotesLayout extends BaseLayout {

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        this.activity.setContentView(contentView);
        // Needs a bundle whose topic is set; a null bundle or topic throws here.
        setTitle(((MergedNotesActivity) activity).getBaseBundle().getTopic().getTitle());
        setUpHomeButton();
    }

    @Override
    public void setContentView() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(navigationBar);
        ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(0x99000000));
        listView.setDividerHeight(1);
        // A height of 0 with weight 1 lets the list fill the space between the two bars.
        column.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(footerBar);
        contentView = column;
        ((MergedNotesActivity) activity).listView = listView;
    }
}
