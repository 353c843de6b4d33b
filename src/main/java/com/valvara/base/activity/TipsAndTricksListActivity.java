/*
 * Shows the tips-and-tricks topics as a list. The base list activity takes its rows from
 * getNamesList, which fetches every title from the shared supplement data handler and sorts them.
 * A tap hands the tapped row's title to the traffic controller.
 */
package com.valvara.base.activity;

import android.view.View;
import android.widget.ListView;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.ValvaraException;

import java.util.ArrayList;
import java.util.Collections;

public class TipsAndTricksListActivity extends BaseListActivity implements Constants{
    @Override
    protected ArrayList<String> getNamesList() throws ValvaraException {
        ArrayList<String> tattTopicNames = new ArrayList<>();

        SupplementDataHandler dataHandler = SupplementDataHandler.getInstance(this);
        ArrayList<String> tipsAndTricksTitles = dataHandler.getAllTipsAndTrickTitles();
        // The titles are copied into a new list, so the sort below does not change the list the
        // data handler returned.
        tattTopicNames.addAll(tipsAndTricksTitles);
        // Sorting uses natural String order, which is case-sensitive, so an uppercase "Z" sorts
        // before a lowercase "a".
        Collections.sort(tattTopicNames);
        return tattTopicNames;
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {
        ActivityTrafficController.onTipsAndTricksTopicSelected(this, adapter.names.get(position));

    }

    @Override
    protected void setExtraPropertiesOnUI() {
        // The null check skips the icon setting when no adapter exists yet.
        if(adapter != null) {
            adapter.setSupportsIcons(true);
        }
    }

    @Override
    protected String getListTitle() {
        return Constants.NonPlistTopicNames.Tips_And_Tricks.value;
    }
}
