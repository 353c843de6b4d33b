/*
 * Shows all topics as a sectioned list, with one header per topic group and its subtopic rows
 * below it; each row shows a progress ring or a lock. loadData must run before loadUI. It fills
 * the ordered map of group names to subtopic names and the flat topic list. The adapter and the
 * click handling both index into these, assuming the flat list follows the map's order. setAdapter
 * builds one ItemAdapter per map entry and passes it the section number and a running item count
 * so each row can find its topic. The click listener turns a list position that counts header rows
 * back into a topic index. getView shares the percent, width and height fields with ProgressMeter.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.layout.TopicListSegmentedLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.widget.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TopicListSegmentedActivity extends BaseActivity {

	ArrayList<Topic> topics;

	/**
	 * Insertion-ordered, so iteration here matches the section order built in setAdapter and the
	 * walk in getTopic.
	 */
	LinkedHashMap<String, ArrayList<String>> topicNamesWithSubtopicNames;

	private SeparatedListAdapter adapter;

	public ListView listView;

	/**
	 * Section counter and running row count used while building sections; after setAdapter they
	 * hold the section count and total row count.
	 */
	private int counterValue;

	private int itemsCount;

	/**
	 * Static reference to the label most recently bound in getView, overwritten for every row
	 * drawn.
	 */
	public static TextView listItem;

	View percentView;

	/**
	 * Written by getView for the row being bound. ProgressMeter reads percent when it is
	 * constructed and width and height when it draws.
	 */
	int percent = 0;
	private int width;
	private int height;

	AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
			// position 0 is for header
			Topic topic = getTopic(position);
			// Everything that happens after a selection, including navigation, is left to
			// ActivityTrafficController.
			ActivityTrafficController.onTopicSelected(TopicListSegmentedActivity.this, topic);
		}
	};

	@Override
	protected void loadData() throws ValvaraException {
		topicNamesWithSubtopicNames = DataHandler.getInstance(this).getTopicNamesAndSubTopicNames();
		topics = DataHandler.getInstance(this).getTopicsListFromTopicsMap();

		TopicListHelper.setStats(this, topics);
	}

	@Override
	protected void loadUI(Bundle savedInstanceState) throws ValvaraException {
		setLayout(new TopicListSegmentedLayout());
		Utils.notificationPermissions(this);
		setAdapter();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listViewListener);
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void updateUI(){
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each section spans its item count plus one header, and sectionHeader counts headers up to
	 * the current section. For sections of 3 and 2 items, position 5 passes the first section
	 * (checker 4) and falls in the second (checker 7). That gives index 5 - 2 = 3, the first topic
	 * of the second section. A position beyond every section leaves the index at 0.
	 */
	private Topic getTopic(int position) {
		Topic topic = null;

		int positionChecker = 0;
		int sectionHeader = 1;
		int topicNameIndex = 0;
		//traverse the LinkedHashMap which is in fact traversing through different Section headers
		for (Map.Entry<String, ArrayList<String>> element : topicNamesWithSubtopicNames.entrySet()) {
			positionChecker += element.getValue().size() + 1;
			if (position < positionChecker) {
				topicNameIndex = position - sectionHeader;
				break;
			}
			sectionHeader++;
		}
		topic = topics.get(topicNameIndex);
		return topic;
	}

	public Intent getIntentWithExtras(Activity currentActivity, Class<?> activity, BaseBundle bundle) {
		Intent i = new Intent(currentActivity, activity);
		Bundle b = new Bundle();
		b.putSerializable("BUNDLE_KEY", bundle);
		i.putExtras(b);
		return i;
	}

	private void setAdapter() throws ValvaraException {

		adapter = new SeparatedListAdapter(this);

		for (Map.Entry<String, ArrayList<String>> element : topicNamesWithSubtopicNames.entrySet()) {
			// Topic name heading
			ArrayList<String> topicName = new ArrayList<String>();
			topicName.add(element.getKey());

			// SubTopic name in element to be added in String array
			ArrayList<String> subTopicNamesList = element.getValue();
			String[] subTopicNamesArray = new String[subTopicNamesList.size()];

			// counterValue becomes the 1-based section number and itemsCount the rows up to the
			// end of this section, e.g. 3 then 5 for sections of 3 and 2.
			counterValue++;
			itemsCount += subTopicNamesList.size();
			ItemAdapter subTopicItems = new ItemAdapter(TopicListSegmentedActivity.this, 0,
					subTopicNamesList.toArray(subTopicNamesArray), counterValue, itemsCount);

			adapter.addSection(element.getKey(), subTopicItems);
		}
	}

	/**
	 * Binds one section's rows; counter and itemCount turn a row's position within the section
	 * into an index into the flat topic list.
	 */
	public class ItemAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;
		private final int counter;
		private final int itemCount;

		public ItemAdapter(Context context, int textViewResourceId, String[] objects, int counterValue, int itemCount) {

			super(context, textViewResourceId, objects);

			this.context = context;
			this.values = objects;
			this.counter = counterValue;
			this.itemCount = itemCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Topic topic;
			int denominator;


			if (convertView == null) {
				// The row built by the layout must carry a ViewHolder tag, since the tag is read
				// below on every bind.
				convertView = ((TopicListSegmentedLayout) getBaseLayout()).topicListRow();
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.label.setText(values[position]);

			listItem = viewHolder.label;

			topic = topics.get(position);

			if (counter > 1) {
				// Later sections are offset by the rows before them, which is itemCount minus this
				// section's size. In a second section of 2 items with 5 rows in total, position 1
				// maps to 1 + 5 - 2 = 4. For the first section the offset is zero.
				topic = topics.get(position + itemCount - values.length);
			}

			if (ApplicationDetails.hasTopicScreenWithDescription() || ApplicationDetails.hasTopicScreenWithDescriptionAndIcon()) {
				viewHolder.description.setVisibility(View.VISIBLE);
				viewHolder.description.setText(topic.getDescription());
			}

			// Count of relevant questions; zero shows a lock instead of progress.
			denominator = topic.getRelevantQuestionIds(this.context).size();

			if (denominator == 0) //Lock Symbol Needed...
			{
				ViewGroup.LayoutParams params = viewHolder.progressMeter.getLayoutParams();
				width = params.width;
				height = params.height;

				ImageView lock = new ImageView(this.context);
				int lockWidth;
				int lockHeight;

				// The lock is 50 dp square on big screens and 30 dp otherwise, converted to
				// pixels; the margins set below are raw pixels.
				if (UIUtils.isScreenLayoutSizeBig(this.context)) {

					lockWidth = UIUtils.convertDPToPixels(this.context.getResources().getDisplayMetrics(), 50);
					lockHeight = UIUtils.convertDPToPixels(this.context.getResources().getDisplayMetrics(), 50);
				} else {


					lockWidth = UIUtils.convertDPToPixels(this.context.getResources().getDisplayMetrics(), 30);
					lockHeight = UIUtils.convertDPToPixels(this.context.getResources().getDisplayMetrics(), 30);
				}

				viewHolder.progressMeter.removeAllViews();
				RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(lockWidth, lockHeight);
				// left, top, right, bottom
				ip.setMargins(8, 4, 0, 0);
				lock.setLayoutParams(ip);
				lock.setBackground(AppGraphicUtils.getLockIcon(TopicListSegmentedActivity.this));
				viewHolder.progressMeter.setBackground(null);
				viewHolder.progressMeter.addView(lock);
			} else {
				int numerator = topic.getCorrectQuestionIds().size();

				// Integer percentage rounded down, e.g. 7 correct of 20 gives 35.
				percent = (numerator * 100) / denominator;

				viewHolder.progressMeter.setBackground(AppGraphicUtils.getProgressBack(TopicListSegmentedActivity.this));
				// Recycled rows may still hold an earlier lock, ring or text, so old children are
				// cleared first.
				viewHolder.progressMeter.removeAllViews();

				if (percent > 0) {
					ViewGroup.LayoutParams params = viewHolder.progressMeter.getLayoutParams();
					width = params.width;
					height = params.height;

					// The ring is added only for a nonzero percent, but the percent text view is
					// added in both cases.
					percentView = new ProgressMeter(TopicListSegmentedActivity.this);

					viewHolder.progressMeter.removeAllViews();
					viewHolder.progressMeter.addView(percentView);

				} else
					viewHolder.progressMeter.removeAllViews();

				viewHolder.progressMeter.addView(((TopicListSegmentedLayout) getBaseLayout()).setUpProgressTextView(percent));
			}
			return convertView;
		}
	}

	class ProgressMeter extends View {

		/**
		 * Captured once at construction from the activity's percent and turned into degrees: 35
		 * percent gives 126.
		 */
		float currentPercent = percent * 3.6f;

		public ProgressMeter(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF rect = new RectF(0, 0, width, height);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// The foreground image is scaled to the row's size and used as a clamped shader, so
			// the arc is filled with the image instead of a flat colour.
			Bitmap bmp = Bitmap.createScaledBitmap(AppGraphicUtils.getProgressForeground(TopicListSegmentedActivity.this), width, height, true);
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);

			//Paint progress arc if the percentage is not 0
			if (currentPercent != 0.0f) {
				// Sweeps clockwise from the three o'clock position; useCenter true draws a filled
				// wedge out to the centre.
				canvas.drawArc(rect, 0, currentPercent, true, paint);
			}
		}
	}

	/**
	 * Holds child views to avoid findViewById() lookups.
	 */
	public class ViewHolder {
		public TextView label;
		public TextView description;
		public RelativeLayout progressMeter;
		public TextView progressText;
		public int position;
	}
}
