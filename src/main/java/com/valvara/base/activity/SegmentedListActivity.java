/*
 * Shows the study list as titled sections, one per entry of the map from
 * getDataForSegmentedStudyList, each with its own ItemAdapter inside a SeparatedListAdapter. When
 * carousels are supported, the flat topics list is also loaded. getTopic and ItemAdapter map
 * section positions onto that list using running item counts, so the map's items and the topics
 * must share one order. A tap opens the topic's carousel, or otherwise a PDF named after the item.
 * loadUI relies on loadData having filled listItemNames.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.layout.SegmentedListLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.PDFHelper;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.widget.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class SegmentedListActivity
 *        <p/>
 *        <b>Responsible for</b><br/>
 *        1. Responsible for the Study List Segmented  Screen presentation.
 */
public class SegmentedListActivity extends BaseActivity implements Constants {
    /**
     * Displays the listview in this Activity.
     */
    public ListView listView;
    /**
     * Holds the label of the row bound most recently in getView.
     */
    TextView listItem;
    /**
     * Contains the base layout of the Activity.
     */
    SegmentedListLayout baseLayout;
    /**
     * Topics list .
     */
    ArrayList<Topic> topics;
    /**
     * Maps each section title to its item names; LinkedHashMap keeps sections in insertion order,
     * which the position arithmetic depends on.
     */
    LinkedHashMap<String, ArrayList<String>> listItemNames;
    /**
     * Handles the home button click.
     */
    public View.OnClickListener homeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With the main-screen app type, home starts MainActivity before closing; otherwise
            // this screen just finishes.
            if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {

                startActivity(new Intent(SegmentedListActivity.this, MainActivity.class));
                finish();
            } else {

                finish();
            }
        }
    };
    /**
     * Filled with the icon layout's size whenever a lock icon is drawn.
     */
    private int height, width;
    /**
     * Counter to identify the categories.
     */
    private int counterValue, itemsCount;

    SeparatedListAdapter adapter;
    /**
     * Forwards list item clicks to onListItemClick.
     */
    AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            SegmentedListActivity.this.onListItemClick(
                    listView, view, position, id);
        }
    };

    @Override
    public void loadData() throws ValvaraException {

        // Topics are loaded only with carousel support, and getTopic and ItemAdapter read topics
        // only in that same case.
        if (ApplicationDetails.supportsCarousel()) {

            topics = DataHandler.getInstance(this).getTopicsListFromTopicsMap();
        }
        listItemNames = DataHandler.getInstance(this).getDataForSegmentedStudyList();
    }

    @Override
    public void loadUI(Bundle savedInstanceState) {

        // This local shadows the field, but setLayout stores it in the field that
        // ItemAdapter.getView uses to build rows.
        SegmentedListLayout baseLayout = new SegmentedListLayout();
        setLayout(baseLayout, getListTitle());

        try {
            // setAdapter creates the adapter before adding any section, so it is non-null below
            // even if building a section throws and handleMe runs.
            setAdapter(listItemNames);
        } catch (ValvaraException e) {
            e.handleMe(this);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listViewListener);
    }

    @Override
    protected void updateUI() {

        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a list position (which includes section headers) to the topic index.
     */
    private Topic getTopic(int position) {

        // Example: sections of 3 and 2 items, each with a header, fill positions 0 (header), 1-3,
        // 4 (header) and 5-6. For position 5 the first section ends before 4, so topicNum becomes
        // 2. The second ends before 7, and 5 - 2 gives topic index 3, the first item of the second
        // section.
        int topicNum = 1;
        int previousPosition = 0;
        int topicNumberAux = 0;
        int finalTopic = 0;
        for (Map.Entry<String, ArrayList<String>> entryset : listItemNames.entrySet()) {

            // The first position past this section, with its header counted.
            topicNumberAux = 1 + previousPosition + entryset.getValue().size();
            previousPosition = topicNumberAux;
            if (position < topicNumberAux) {

                finalTopic = position - topicNum;
                break;
            }
            topicNum++;
        }
        return topics.get(finalTopic);
    }

    /**
     * Advances to the respective carousel if carousels are supported, else it shows
     * the PDF of the item.
     *
     * @param position: Position of the ListItem .
     * @param id:       Id of the item
     */
    protected void onListItemClick(ListView list,
                                   View v, int position, long id) {

        if (ApplicationDetails.supportsCarousel()) {

            ActivityTrafficController.goToCarouselActivity(this, getTopic(position));
        } else {

            // Without carousels, the item's text names the PDF under the study directory: an item
            // X opens "X.pdf".
            String data = "app_data/data/" + ApplicationDetails.getStudyDirectoryName();
            PDFHelper.showPDF(SegmentedListActivity.this, data, adapter.getItem(position) + ".pdf", false);
        }
    }

    protected String getListTitle() {

        return ApplicationDetails.getStudyTitle();
    }

    /**
     * Sets the layout of the Activity onto the contentFrameLayout Frame .
     *
     * @param baseLayout
     * @param listTitle
     */
    protected void setLayout(SegmentedListLayout baseLayout, String listTitle) {

        // Stored in the field because ItemAdapter builds its rows from it.
        this.baseLayout = baseLayout;
        baseLayout.setup(this, listTitle);
    }

    /**
     * Creates a SeparatedListAdapter with one section per entry of the given map.
     *
     * @param sectionItemNames
     * @throws ValvaraException
     */
    private void setAdapter(LinkedHashMap<String, ArrayList<String>> sectionItemNames) throws ValvaraException {

        adapter = new SeparatedListAdapter(SegmentedListActivity.this);
        for (Map.Entry<String, ArrayList<String>> entryset : sectionItemNames.entrySet()) {

            ArrayList<String> l = entryset.getValue();
            int size = l.size();
            String[] s = new String[size];
            s = l.toArray(s);
            // counterValue becomes the 1-based section number, and itemsCount the total number of
            // items up to and including this section. For sections of 3 and 2, the adapters get
            // (1, 3) and (2, 5). Neither field is reset here.
            counterValue++;
            itemsCount += s.length;
            adapter.addSection(entryset.getKey(), new ItemAdapter(this, 0, s, counterValue, itemsCount));
        }
    }

    /**
     * This returns the intent with Extras on it. reduces redundant code.
     *
     * @param fromActivity:      the from Activity.
     * @param toActivityToLoad : the toActivity to navigate to.
     * @param baseBundle       : the bundle to put as extra.
     * @return the intent
     */
    public Intent getIntentWithExtras(Activity fromActivity, Class<?> toActivityToLoad, BaseBundle baseBundle) {

        Intent intentForActivity = new Intent(fromActivity, toActivityToLoad);
        Bundle extras = new Bundle();
        // The bundle is stored under "BUNDLE_KEY" as a Serializable extra, so BaseBundle must be
        // serializable.
        extras.putSerializable("BUNDLE_KEY", baseBundle);
        intentForActivity.putExtras(extras);
        return intentForActivity;
    }

    @Override
    protected void resume() {

    }

    /**
     * Read from each row view's tag. Rows from topicListRowWithIcon must carry one, because
     * getView casts the tag without a check.
     */
    public class ViewHolder {

        /**
         * Holds the TextView which holds the row heading .
         */
        public TextView label;
        public RelativeLayout iconLayout;

        public int position;
    }

    public class ItemAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final String[] values;
        /**
         * counter and itemCount place this section within the flat topics list.
         */
        private final int counter;
        private final int itemCount;

        public ItemAdapter(Context context, int textViewResourceId,
                           String[] values, int counter, int itemCount) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            this.counter = counter;
            this.itemCount = itemCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Only missing rows are built. Recycled rows keep their holder and old icon views,
            // which is why both icon branches clear the icon layout.
            if (rowView == null) {
                rowView = baseLayout
                        .topicListRowWithIcon();
            }
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.label.setText(values[position]);
            listItem = holder.label;
            if (ApplicationDetails.supportsCarousel()) {

                Topic topic = topics.get(position);
                if (counter > 1) {

                    // For later sections, the index is the count of items before this section plus
                    // the position: with itemCount 5 and 2 values, position 1 gives 5 - 2 + 1 = 4.
                    // For the first section the same sum equals position.
                    topic = topics.get(itemCount - values.length + position);
                }
                ArrayList<String> correctQuestionIds = topic.getRelevantQuestionIds(context);

                // A topic with no relevant question ids gets a lock icon; otherwise the icon area
                // is emptied.
                if (correctQuestionIds.size() == 0) {

                    ViewGroup.LayoutParams buttonParams = holder.iconLayout
                            .getLayoutParams();
                    width = buttonParams.width;
                    height = buttonParams.height;

                    ImageView imageView = new ImageView(context);
                    int iconWidth;
                    int iconHeight;
                    // The icon is 50 dp square on big screens and 30 dp elsewhere, converted to
                    // pixels; the margins set below are raw pixels.
                    if (UIUtils.isScreenLayoutSizeBig(context)) {

                        iconWidth = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 50);
                        iconHeight = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 50);
                    } else {

                        iconWidth = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30);
                        iconHeight = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30);
                    }

                    // Removing earlier views first keeps a recycled row from stacking lock icons.
                    holder.iconLayout.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            iconWidth, iconHeight);
                    layoutParams.setMargins(8, 4, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackground(AppGraphicUtils.getLockIcon(SegmentedListActivity.this));
                    // Clears the icon area's own background so only the lock image shows.
                    holder.iconLayout.setBackground(null);
                    holder.iconLayout.addView(imageView);
                } else {

                    holder.iconLayout.removeAllViews();
                }
            }
            return rowView;
        }
    }
}
