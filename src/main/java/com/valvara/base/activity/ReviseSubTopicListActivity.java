/*
 * Lists the sub topics of the revise topic named by the bundle's main title, with no header and no
 * icons. Tapping one opens the carousel for that sub topic under the same title.
 */
package com.valvara.base.activity;

import android.view.View;
import android.widget.ListView;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.ValvaraException;

import java.util.ArrayList;

/**
 * @class ReviseSubTopicListActivity
 *        <p/>
 *        <b>Responsible for</b><br/>
 *        1. Handles the revise sub topic list for the input topic.
 */
public class ReviseSubTopicListActivity extends BaseListActivity {

    @Override
    protected String getListTitle() {

        return getBaseBundle().getReviseMainTitle();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void setExtraPropertiesOnUI() throws ValvaraException {

        if (adapter != null) {
            // Skips these settings when no adapter exists yet.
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

        ArrayList<String> subTopicNames = new ArrayList<String>();
        // The names are the key set of the sub topic map, so the list follows that map's iteration
        // order.
        subTopicNames.addAll(SupplementDataHandler.getInstance(this).getReviseSubTopics(getBaseBundle().getReviseMainTitle()).getSubTopics().keySet());
        return subTopicNames;
    }

    /*
     * (non-Javadoc)
     * @see com.valvara.base.activity.BaseListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {

        // Both the main title and the tapped sub topic name are passed, which scopes the carousel
        // to that one sub topic.
        ActivityTrafficController.goToCarouselActivity(this, getBaseBundle().getReviseMainTitle(), adapter.names.get(position));
    }

}
