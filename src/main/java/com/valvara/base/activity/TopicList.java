/*
 * Contract that both topic-list activities implement. Code such as TopicListHelper can reach a
 * screen's context, bundle, topics and list view through it without knowing which activity class
 * it has.
 */
package com.valvara.base.activity;

import android.content.Context;
import android.widget.ListView;

import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;

public interface TopicList {
    public Context getContext();

    public BaseBundle getBaseBundle();

    public ArrayList<Topic> getTopics();

    public ListView getListView();

    public void setListView(ListView lv);

    public void setBaseBundle(BaseBundle baseBundle) throws ValvaraException;

    public void setTopics(ArrayList<Topic> value);
}
