package com.valvara.base.activity;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A tips and tricks sub-topic: its title over its description, in the list screen's description
 * view.
 */
public class TipsAndTricksDescriptionActivity extends BaseListActivity {

    @Override
    protected ArrayList<String> getNamesList() {
        // Always empty: the screen shows only the title and description.
        return new ArrayList<>();
    }

    @Override
    protected String getListTitle() {
        return getBaseBundle().getTipsAndTricksSubTitle();
    }

    @Override
    protected void setExtraPropertiesOnUI() {
        // The description view is made visible here; its text comes from the bundle.
        description.setVisibility(View.VISIBLE);
        description.setText(getBaseBundle().getTipsAndTricksDescription());
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
    }

    @Override
    protected void resume() {
    }
}
