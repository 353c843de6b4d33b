/*
 * Shows the topics for the current BaseBundle as a single list. loadData reads the bundle from the
 * launching intent, except for APP_WITH_TOPIC_SCREEN apps, then fetches topics through DataHandler
 * and records their stats. loadUI builds the layout, lets TopicListHelper attach the adapter and
 * hooks up the click listener. updateUI and onRestart refresh the adapter and the navigation
 * icons. The topics field links loading to the click listener, which maps a row position straight
 * to a topic.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valvara.base.layout.TopicListLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;

public class TopicListActivity extends BaseActivity implements Constants, TopicList {

    private ArrayList<Topic> topics;
    /**
     * Stays null for APP_WITH_TOPIC_SCREEN apps, because only other app types read it from the
     * intent and setBaseBundle does nothing. In that case getTopics receives null.
     */
    private BaseBundle baseBundle = null;
    private ListView listView;
    private boolean alreadyFetchedFullVersionTopics;

    @Override
    protected void loadData() throws ValvaraException {
        // The null check keeps a bundle that an earlier load already read. For other app types the
        // intent must carry extras holding a BaseBundle under BUNDLE_KEY.
        if(baseBundle == null && ApplicationDetails.getApplicationType() != TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            baseBundle = (BaseBundle)getIntent().getExtras().getSerializable("BUNDLE_KEY");
        }
        // Replaces the whole topics list. The click listener reads rows from this list, so it must
        // be filled before any tap.
        topics = DataHandler.getInstance(this).getTopics(baseBundle);
        TopicListHelper.setStats(this, topics);
    }

    @Override
    protected void loadUI(Bundle bundle) throws ValvaraException {
        Utils.notificationPermissions(this);
        this.listView = new ListView(this);
        this.setLayout(new TopicListLayout());
        ((TopicListLayout) getBaseLayout()).setUpListView();
        TopicListHelper.setAdapter(this);
        alreadyFetchedFullVersionTopics = false;
        listView.setOnItemClickListener(onItemClickListener);
        // Only the APP_WITH_TOPIC_SCREEN type checks for a crash from an earlier run at this
        // point.
        if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            UIUtils.handleLastCrashIfAny(TopicListActivity.this);
        }

    }

    @Override
    protected void updateUI() {
        ((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
        // Clearing both backgrounds to null before setting them again drops any drawable already
        // shown, and then the current icons are applied.
        getBaseLayout().navigationBar.btnSettings.setBackground(null);
        getBaseLayout().navigationBar.btnInfo.setBackground(null);
        getBaseLayout().navigationBar.btnSettings.setBackground(AppGraphicUtils.getSettingsIcon(this));
        getBaseLayout().navigationBar.btnInfo.setBackground(AppGraphicUtils.getInfoIcon(this));
    }



    /**
     * Performs the same steps as loadData followed by loadUI inside one method, reporting a
     * ValvaraException through handleMe.
     */
    protected void onCreationx(Bundle savedInstanceState) {
        try {
            Utils.notificationPermissions(this);
            if(ApplicationDetails.getApplicationType() != TypeOfApp.APP_WITH_TOPIC_SCREEN) {
                baseBundle = (BaseBundle) getIntent().getExtras().getSerializable("BUNDLE_KEY");
            }
            topics = DataHandler.getInstance(this).getTopics(baseBundle);
            TopicListHelper.setStats(this, topics);
            listView = new ListView(this);
            setLayout(new TopicListLayout());
            ((TopicListLayout) getBaseLayout()).setUpListView();
            TopicListHelper.setAdapter(this);
            alreadyFetchedFullVersionTopics = false;
            listView.setOnItemClickListener(onItemClickListener);

        } catch(ValvaraException e) {
            e.handleMe(this);
        }
        // Unlike loadUI, this crash check still runs after a ValvaraException was handled above.
        if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            UIUtils.handleLastCrashIfAny(TopicListActivity.this);
        }
    }

    /**
     * Packs the bundle under BUNDLE_KEY, the same key that loadData reads back, so the started
     * activity can get it the same way.
     */
    public Intent getIntentWithExtras(Activity titleAct, Class<?> activityClass, BaseBundle bundle) {
        Intent goToTopic = new Intent(titleAct, activityClass);
        Bundle b = new Bundle();
        b.putSerializable("BUNDLE_KEY", bundle);
        goToTopic.putExtras(b);
        return goToTopic;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> list, View v, int position, long id) {
            // The row position indexes topics directly, so the list must show the topics in the
            // same order as this field.
            Topic selectedTopic = topics.get(position);
            // A topic with no question IDs at all opens with the flag set to true; any other topic
            // opens with false. NEC apps open such a topic only when it has relevant question IDs.
            // For example, in an NEC app a topic with 5 IDs but 0 relevant ones matches neither
            // branch, so the tap does nothing.
            if(selectedTopic.getUnfilteredQuestionIdsForAdminUse().size() == 0) {
                ActivityTrafficController.onTopicSelected(TopicListActivity.this, true, selectedTopic);
            } else if (!ApplicationDetails.isNECApp() || (ApplicationDetails.isNECApp() && selectedTopic.getRelevantQuestionIds(TopicListActivity.this).size() > 0)){
                ActivityTrafficController.onTopicSelected(TopicListActivity.this, false, selectedTopic);
            }


        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Refetches topics with the same bundle. If fetching fails, the exception is handled,
            // the previous list stays in place and the refresh below still runs.
            topics = DataHandler.getInstance(this).getTopics(baseBundle);
        } catch (ValvaraException e) {
            e.handleMe(this);
        }
        TopicListHelper.refreshValuesOnRestart(this);
        // Same icon reset as in updateUI.
        getBaseLayout().navigationBar.btnSettings.setBackground(null);
        getBaseLayout().navigationBar.btnInfo.setBackground(null);
        getBaseLayout().navigationBar.btnSettings.setBackground(AppGraphicUtils.getSettingsIcon(this));
        getBaseLayout().navigationBar.btnInfo.setBackground(AppGraphicUtils.getInfoIcon(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return UIUtils.onDeviceMenuButtonClicked(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityTrafficController.onMenuOptionsItemSelected(this, item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setBaseBundle(BaseBundle baseBundle) throws ValvaraException {

    }

    @Override
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public ArrayList<Topic> getTopics() {
        return topics;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void resume() {

    }
}
