/*
 * Shows the top-level revise topics from SupplementDataHandler under a fixed title, with no header
 * and no icons. A tap looks up the topic's level. A "Super" topic goes through
 * onReviseTopicSelected, and a topic at any other level opens its carousel directly.
 */
package com.valvara.base.activity;

import android.view.View;
import android.widget.ListView;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.ValvaraException;

import java.util.ArrayList;

/**
 * @class ReviseTopicListActivity
 *        <p/>
 *        <b>Responsible for</b><br/>
 *        1. Handles the main list of revise topics.
 */
public class ReviseTopicListActivity extends BaseListActivity {

    @Override
    protected void resume() {

    }

    @Override
    protected String getListTitle() {

        return Constants.NonPlistTopicNames.Revise.value;
    }

    /*
     * (non-Javadoc)
     * @see com.valvara.base.activity.BaseListActivity#setExtraPropertiesOnUI()
     */
    @Override
    protected void setExtraPropertiesOnUI() throws ValvaraException {

        if (adapter != null) {
            adapter.setHasHeader(false);
            adapter.setSupportsIcons(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.valvara.base.activity.BaseListActivity#getNamesList()
     */
    @Override
    protected ArrayList<String> getNamesList() throws ValvaraException {

        ArrayList<String> namesList = new ArrayList<String>();
        // addAll copies the names into a new ArrayList owned by this list, separate from the
        // handler's collection.
        namesList.addAll(SupplementDataHandler.getInstance(this).getReviseTopics());
        return namesList;
    }

    /*
     * (non-Javadoc)
     * @see com.valvara.base.activity.BaseListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView parent, View view, int position, long id) {

        try {
            // The level lookup can throw. handleMe then deals with the exception, and no
            // navigation happens for that tap.
            if (SupplementDataHandler.getInstance(this).getReviseLevel(adapter.names.get(position)).equals(SUPER_LEVEL)) {
                ActivityTrafficController.onReviseTopicSelected(this, adapter.names.get(position));
            } else {
                ActivityTrafficController.goToCarouselActivity(this, adapter.names.get(position));
            }
        } catch (ValvaraException e) {
            e.handleMe(this);
        }
    }

    /**
     * Compared by equals with the level returned for the tapped topic.
     */
    private static final String SUPER_LEVEL = "Super";
}
