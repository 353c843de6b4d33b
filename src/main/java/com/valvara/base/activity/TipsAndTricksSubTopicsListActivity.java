/*
 * Lists the sub-topics of one tips-and-tricks topic, whose title comes from the base bundle.
 * getNamesList loads that topic's TipsAndTricks record and keeps it in a field.
 * setExtraPropertiesOnUI shows the record's description, and onListItemClick looks up the tapped
 * name in its mistakes map. Both therefore depend on getNamesList having run first.
 */
package com.valvara.base.activity;

import android.view.View;
import android.widget.ListView;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.TipsAndTricks;

import java.util.ArrayList;

public class TipsAndTricksSubTopicsListActivity extends BaseListActivity {
    /**
     * Set only by getNamesList and null until then.
     */
    TipsAndTricks tipsAndTricks;
    @Override
    protected void setExtraPropertiesOnUI() throws ValvaraException {
        if(adapter != null) {
            adapter.setHasHeader(true);
            adapter.setSupportsIcons(true);
        }
        description.setVisibility(View.VISIBLE);
        description.setText(tipsAndTricks.getDescription());
    }

    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {
        // The tapped name is used twice: as the sub-topic title and as the key whose mistakes-map
        // value is passed along.
        ActivityTrafficController.onTipsAndTricksSubTopicSelected(this, adapter.names.get(position), tipsAndTricks.getMistakes().get(adapter.names.get(position)));

    }
    @Override
    protected ArrayList<String> getNamesList() throws ValvaraException {
        ArrayList<String> subTopicsNames = new ArrayList<>();

        tipsAndTricks = SupplementDataHandler.getInstance(this).getTipsAndTricksFor(getListTitle());
        // Row order follows the key set of the mistakes map, whatever ordering that map keeps,
        // because nothing sorts the names here.
        subTopicsNames.addAll(tipsAndTricks.getMistakes().keySet());
        return subTopicsNames;
    }

    @Override
    protected void resume() {

    }

    @Override
    protected String getListTitle() {
        return getBaseBundle().getTipsAndTricksMainTitle();
    }


}
