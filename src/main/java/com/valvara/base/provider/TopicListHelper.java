/*
 * Binds the topic list screen to its data. setAdapter installs IconicAdapter on the host's
 * ListView, and the adapter builds one row per topic from TopicList.getTopics(), choosing a row
 * layout, title, optional description and icon from ApplicationDetails flags, then showing either
 * a lock-style icon or a pie-style progress meter. Progress comes from each topic's relevant and
 * correct question ids; refreshValuesOnRestart recomputes those through StatsHandler and then asks
 * the adapter to redraw. setMinimumHeightOfListRow can stretch a row so that all topics share the
 * list's height. The adapter keeps percent, width and height in fields that ProgressMeter views
 * read when they draw.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.TopicList;
import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.activity.TopicListFragmentActivity;
import com.valvara.base.activity.TopicListSegmentedActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;

public class TopicListHelper {


    public static void setAdapter(TopicList topicList) {
        topicList.getListView().setAdapter(new IconicAdapter(topicList));
    }
    /**
     * Waits for the next layout pass, when the ListView has a real height, then gives mainView a
     * minimum height of that height divided by globalLayoutCount and turns off scrolling. For
     * example, a 1200 px list with 6 topics gives the row at least 200 px. The listener removes
     * itself after its first call, so each registration adjusts one row once; a count of 0 would
     * make the integer division throw.
     */
    public static void setMinimumHeightOfListRow(TopicList topicList, int globalLayoutCount,View mainView) {

        ListView lv = topicList.getListView();
        lv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int totalListViewHeightInPx = lv.getHeight();
                int listViewHeightPerItem = totalListViewHeightInPx/globalLayoutCount;
                lv.setScrollContainer(false);
                lv.setVerticalScrollBarEnabled(false);
                mainView.setMinimumHeight(listViewHeightPerItem);
                lv.getViewTreeObserver().
                        removeOnGlobalLayoutListener(this);
            }
        });

    }



    /**
     * Adapter over the host's live topic list: getCount reads the current list size, so callers
     * change the list and call notifyDataSetChanged rather than building a new adapter. The
     * percent, width and height fields are shared by every row; each show call overwrites them,
     * and ProgressMeter reads them later.
     */
    static class IconicAdapter extends BaseAdapter {
        View percentView;
        int percent = 0;
        private int width;
        private int height;
        TopicList topicList;

        IconicAdapter(TopicList baseTopicListActivity) {
            super();
            topicList = baseTopicListActivity;
        }

        public int getCount() {
            return topicList.getTopics().size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return (0);
        }

        /**
         * The row layout is chosen only when a new view is inflated. Recycled views keep their
         * layout and get the per-row properties below set again, so a setting added here has to be
         * applied or reset for every position, or a recycled row keeps the previous topic's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                if(ApplicationDetails.hasTopicScreenWithDescription() || ApplicationDetails.hasTopicScreenWithDescriptionAndIcon()){
                    convertView = TopicListLayoutHelper.topicListRowWithDescription(topicList.getContext());
                    // Description rows without any icon get a fixed 100 dp minimum height; icon
                    // variants keep their natural height.
                    if(!ApplicationDetails.hasTopicScreenWithDescriptionAndIcon() && !ApplicationDetails.hasTopicScreenWithIcon()){
                        convertView.setMinimumHeight(UIUtils.convertDPToPixels(topicList.getContext().getResources().getDisplayMetrics(),100));
                    }
                }else {
                   convertView = TopicListLayoutHelper.topicListRow(topicList.getContext());
                   if(ApplicationDetails.fitItemsOfTopicListToHeight()) {
                       setMinimumHeightOfListRow(topicList,getCount(),convertView);
                   }
               }
            }
            // Relies on every row view from TopicListLayoutHelper carrying its ViewHolder as the
            // tag; the cast fails otherwise.
            holder = (ViewHolder) convertView.getTag();

            holder.label.setTextColor(ApplicationDetails.getTopicCellTextColor());
            Topic topic = topicList.getTopics().get(position);

            // The display title is used when it is present and non-empty; otherwise the raw title
            // is shown.
            if (topic.getDisplayTitle() != null && !topic.getDisplayTitle().isEmpty()) {
                holder.label.setText(topic.getDisplayTitle());
            } else {
                holder.label.setText(topic.getTitle());
            }

            // On big screens the selected topic is highlighted. The background is cleared first so
            // that a recycled row that was once selected loses its highlight. The selected index
            // comes from whichever activity hosts the list, and any host other than the fragment
            // or segmented activity is cast to TopicListActivity.
            if (UIUtils.isScreenLayoutSizeBig(topicList.getContext())) {

                convertView.setBackground(null);
                int selectedPosition = 0;
                if (topicList.getContext() instanceof TopicListFragmentActivity) {
                    selectedPosition = ((TopicListFragmentActivity) topicList.getContext()).getBaseBundle().getSelectedTopicPosition();
                } else if (topicList.getContext() instanceof TopicListSegmentedActivity) {
                    selectedPosition = ((TopicListSegmentedActivity) topicList.getContext()).getBaseBundle().getSelectedTopicPosition();
                }else {
                    selectedPosition = ((TopicListActivity) topicList.getContext()).getBaseBundle().getSelectedTopicPosition();
                }
                if (position == selectedPosition) {
                    convertView.setBackgroundColor(Color.parseColor(ApplicationDetails.getListItemSelectorColor()));

                }
            }

            if(ApplicationDetails.hasTopicScreenWithDescriptionAndIcon() || ApplicationDetails.hasTopicScreenWithIcon()){
                holder.icon.setVisibility(View.VISIBLE);
                // The icon is looked up by the topic's raw title, not the display title, and is
                // sized as a square of the configured dp size.
                holder.icon.setImageResource(Topic.getTopicIconId(topicList.getContext(), topic.getTitle()));

                holder.icon.getLayoutParams().height = UIUtils.convertDPToPixels(topicList.getContext().getResources().getDisplayMetrics(),ApplicationDetails.getTopicListRowIconWidthAndHeight(topicList.getContext()));
                holder.icon.getLayoutParams().width = UIUtils.convertDPToPixels(topicList.getContext().getResources().getDisplayMetrics(),ApplicationDetails.getTopicListRowIconWidthAndHeight(topicList.getContext()));
            }

            if(ApplicationDetails.supportsCustomSubTopicsListHeight()){
                convertView.setMinimumHeight(UIUtils.convertDPToPixels(topicList.getContext().getResources().getDisplayMetrics(),ApplicationDetails.getSubTopicsListHeight(topicList.getContext())));
            }

            if(ApplicationDetails.hasTopicScreenWithDescription() || ApplicationDetails.hasTopicScreenWithDescriptionAndIcon()){
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(topic.getDescription());

            }
            // A topic with no relevant questions shows an icon instead of a meter, which also
            // keeps showProgressCircle from dividing by zero. NEC builds use the not-in-syllabus
            // icon, others the lock icon.
            int totalQuestionCount = topic.getRelevantQuestionIds(topicList.getContext()).size();

            if(ApplicationDetails.isNECApp()){
                if(totalQuestionCount == 0 ){
                    showLocked(holder, AppGraphicUtils.getNotInSyllabusIcon(topicList.getContext()));
                }
                else{
                    int correctQuestionCount = topic.getCorrectQuestionIds().size();
                    showProgressCircle(holder ,correctQuestionCount ,totalQuestionCount);
                }
            }else{
                if(totalQuestionCount == 0){
                    showLocked(holder, AppGraphicUtils.getLockIcon(topicList.getContext()));
                }else
                {
                    int correctQuestionCount = topic.getCorrectQuestionIds().size();
                    showProgressCircle(holder ,correctQuestionCount ,totalQuestionCount);
                }
            }

            return convertView;
        }
        /**
         * Replaces the meter's contents with a single image sized from the meter's own layout
         * params, and clears the meter background so only the icon shows. It also stores those
         * params in width and height, which ProgressMeter views read at draw time.
         */
        private void showLocked(ViewHolder holder ,Drawable image){
            ImageView lockIv = new ImageView(topicList.getContext());
            holder.progressMeter.removeAllViews();
            ViewGroup.LayoutParams params = holder.progressMeter.getLayoutParams();
            width = params.width;
            height = params.height;
            RelativeLayout.LayoutParams lockIconParams = new RelativeLayout.LayoutParams(height,width);

            lockIconParams.setMargins(8,4,0,0);
            lockIv.setLayoutParams(lockIconParams);
            lockIv.setBackground(image);
            holder.progressMeter.setBackground(null);
            holder.progressMeter.addView(lockIv);
        }

        /**
         * Percentage is integer division, rounded down: 3 correct out of 7 gives 300/7 = 42. A
         * meter view is added only when the percent is above 0. The percentage text is added in
         * both cases, on top of the progress background.
         */
        private void showProgressCircle(ViewHolder holder , int correctQuestionCount ,int totalQuestionCount){
            percent = (correctQuestionCount*100)/totalQuestionCount;
            Drawable progressBack = AppGraphicUtils.getProgressBack(topicList.getContext());
            holder.progressMeter.setBackground(progressBack);
            holder.progressMeter.removeAllViews();
            if (percent > 0) {
                ViewGroup.LayoutParams params =holder.progressMeter.getLayoutParams();
                width = params.width;
                height = params.height;
                // ProgressMeter copies percent into its sweep angle when constructed, so percent
                // has to be set before this line.
                percentView = new ProgressMeter(topicList.getContext());
                holder.progressMeter.removeAllViews();
                holder.progressMeter.addView(percentView);
            }else
            {
                holder.progressMeter.removeAllViews();
            }
            TextView percentTextView = TopicListLayoutHelper.setUpProgressTextView(topicList.getContext() ,percent);
            holder.progressMeter.addView(percentTextView);


        }

        /**
         * Pie slice filled with the progress foreground bitmap: the bitmap is scaled to width by
         * height and clamped, so the arc reveals that image. The sweep is percent times 3.6
         * degrees, so 42% gives 151.2 degrees. The slice starts at 3 o'clock and runs clockwise,
         * because drawArc measures angle 0 along the positive x axis.
         */
        class ProgressMeter extends View {
            float currentPercent = percent * 3.6f;

            public ProgressMeter(Context context) {
                super(topicList.getContext());
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // width and height are read from the adapter at draw time, so they hold the values
                // from the latest show call, which may belong to a different row.
                RectF arcRect = new RectF(0, 0, width, height);
                Paint arcPaint = new Paint();

                arcPaint.setAntiAlias(true);
                arcPaint.setDither(true);
                arcPaint.setStrokeJoin(Paint.Join.ROUND);
                arcPaint.setStrokeCap(Paint.Cap.ROUND);

                Bitmap backBitmap = Bitmap.createScaledBitmap(AppGraphicUtils.getProgressForeground(topicList.getContext()), width, height, true);
                arcPaint.setShader(new BitmapShader(backBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                if (currentPercent != 0)
                    canvas.drawArc(arcRect, 0, currentPercent, true, arcPaint);
            }
        }
    }


    public static void setStats(Context context, ArrayList<Topic> topics) throws ValvaraException  {
        StatsHandler.getInstance(context).setQuestionIdsFromTestStatistics(topics);
    }
    /**
     * Recomputes each topic's question ids from test statistics, then redraws the list. A
     * ValvaraException is passed to handleMe, and the redraw still happens with whatever stats the
     * topics already hold. The cast assumes a BaseAdapter, which is what setAdapter installs.
     */
    public static void refreshValuesOnRestart(TopicList topicList) {
        try {
            setStats(topicList.getContext(), topicList.getTopics());
        } catch (ValvaraException e) {
            e.handleMe(topicList.getContext());
        }
        BaseAdapter adapter = (BaseAdapter) topicList.getListView().getAdapter();
        adapter.notifyDataSetChanged();
    }
    /**
     * Holds a row's views; getView reads it back from the row's tag instead of looking the views
     * up again.
     */
    public static class ViewHolder {
        public TextView label,description,progressText;
        public int position;
        public RelativeLayout progressMeter;
        public ImageView icon;

    }
 }
