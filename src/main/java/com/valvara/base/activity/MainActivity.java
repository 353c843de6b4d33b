/*
 * Builds the home screen as a grid of topic tiles. prepareList fills three parallel lists: labels,
 * icon resource ids and touch listeners. The adapter draws one tile per index, and each tile's
 * image sends its touches to ActivityTrafficController. Depending on the app type, the entries
 * come either from a fixed enum menu or from DataHandler, and an optional more-apps tile goes
 * last. configureUI runs on first load and on every configuration change; each run rebuilds the
 * layout, the lists and a new adapter, which is attached only after the grid's next layout pass.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.MainLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Topic;
import com.valvara.widget.OnTouchGlowListenerForMainScreen;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements Constants {

	/**
	 * Tile labels in display order. Index i here matches index i in topicIconIds and
	 * onClickListeners, and getCount uses the size of this list.
	 */
	private ArrayList<String> topicNames;
	/**
	 * This class never assigns gridView. configureUI reads it right after MainLayout.configureUI,
	 * so the layout must have set it by then.
	 */
	public GridView gridView;
	private ArrayList<Integer> topicIconIds;
	private ArrayList<View.OnTouchListener> onClickListeners;
	MainActivityAdapter adapter;

	/**
	 * Each listener below acts only in actionUp and routes to ActivityTrafficController. The
	 * topic, practice and mock-test handlers also pass the touched view, which getView gives the
	 * tile position as its id.
	 */
	public View.OnTouchListener onTopicButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onTopicButtonClicked(MainActivity.this, v);
		}
	};

	public View.OnTouchListener onMoreAppsButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onMoreAppsButtonClicked(MainActivity.this);
		}
	};

	public View.OnTouchListener onStudyButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onStudyButtonClicked(MainActivity.this);
		}
	};

	public View.OnTouchListener onPracticeButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onPracticeButtonClicked(MainActivity.this, v);
		}
	};

	public View.OnTouchListener onMockTestButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onMockTestButtonClicked(MainActivity.this, v);
		}
	};

	public View.OnTouchListener onTipsAndTricksButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onTipsAndTricksButtonClicked(MainActivity.this);
		}
	};

	public View.OnTouchListener onReviseButtonClicked = new OnTouchGlowListenerForMainScreen() {
		@Override
		public void actionUp(View v, MotionEvent event) {
			ActivityTrafficController.onReviseButtonClicked(MainActivity.this);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the whole screen with a fresh MainLayout for the new configuration, repeating
		// the steps loadUI takes on first load.
		super.onConfigurationChanged(newConfig);
		this.setLayout(new MainLayout());
		try {
			configureUI();
		} catch (ValvaraException valvaraException) {
			// A failure in configureUI goes to the exception's own handleMe rather than escaping
			// the lifecycle callback, and the crash check below still runs.
			valvaraException.handleMe(this);
		}
		UIUtils.handleLastCrashIfAny(this);
	}

	@Override
	protected void loadData() throws ValvaraException {
	}

	@Override
	protected void loadUI(Bundle bundle) throws ValvaraException {
		setLayout(new MainLayout());
		try {
			configureUI();
		} catch (ValvaraException valvaraException) {
			valvaraException.handleMe(this);
		}
		UIUtils.handleLastCrashIfAny(this);
	}

	private void configureUI() throws ValvaraException {
		// The cast assumes a MainLayout was installed, which both callers do just before calling
		// this.
		MainLayout mainLayout = (MainLayout) (getBaseLayout());
		mainLayout.configureUI();
		// prepareList must run before the adapter is built, because the adapter keeps references
		// to the lists that prepareList creates.
		prepareList();
		adapter = new MainActivityAdapter(this, topicNames, topicIconIds);
		ViewTreeObserver vto = gridView.getViewTreeObserver();
		// The adapter is attached on the first global layout pass, so tiles are created only after
		// the grid has been laid out. The listener then removes itself, so later layout passes do
		// not set the adapter again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				gridView.setAdapter(adapter);
				gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	public ArrayList<String> getTopicNames() {
		return topicNames;
	}

	@Override
	protected void updateUI() {
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the tiles on return. Because getView calls isLockedTopic for each tile, the lock
		// overlays then follow any change in full-version status.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Serves tiles from the lists given to its constructor. It stores those same list objects, so
	 * later additions to them show up here.
	 */
	class MainActivityAdapter extends BaseAdapter {
		/**
		 * The topic names and icon ids that are used to populate the data for this adapter.
		 */
		private final ArrayList<String> adapterTopicNames;
		private final ArrayList<Integer> adapterTopicIconIds;

		/**
		 * Creates a new MainActivityAdapter and initializes it with the topic names and icon ids.
		 *
		 * @param context The current context.
		 */
		public MainActivityAdapter(Activity context, ArrayList<String> topicNames, ArrayList<Integer> topicIconIds) {
			super();
			adapterTopicNames = topicNames;
			adapterTopicIconIds = topicIconIds;
		}

		@Override
		public int getCount() {
			return adapterTopicNames.size();
		}

		@Override
		public String getItem(int position) {
			return adapterTopicNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled tile when one is offered; otherwise it asks the layout for a new
			// one. Either way the tile must carry a ViewHolder as its tag, or the cast below
			// fails.
			View v = convertView;
			if (v == null) {
				v = ((MainLayout) (MainActivity.this.getBaseLayout())).getView();
			}
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			((MainLayout) (MainActivity.this.getBaseLayout())).setTopicImageParameters(viewHolder);
			// Only " and " with a space on each side is replaced. For example, "Physics and
			// Chemistry" shows as "Physics & Chemistry", while "Handbook" is left alone.
			String topicName = adapterTopicNames.get(position).replace(" and ", " & ");
			viewHolder.textView.setText(topicName);
			viewHolder.imageView.setId(position);
			viewHolder.imageView.setImageResource(adapterTopicIconIds.get(position));
			if (ApplicationDetails.hideMainTitle()) {
				viewHolder.textView.setVisibility(View.GONE);
			}
			boolean isLockedTopic = isLockedTopic(position);
			// Both branches set visibility because tiles are recycled. Without the else branch, a
			// reused tile could keep the lock from the position it showed before.
			if (isLockedTopic) {
				viewHolder.lockImageView.setVisibility(View.VISIBLE);
				Drawable drawable = AppGraphicUtils.getLockOverlayIcon(MainActivity.this);
				viewHolder.lockImageView.setImageDrawable(drawable);
			} else {
				viewHolder.lockImageView.setVisibility(View.GONE);
			}
			viewHolder.position = position;
			// The image and the whole tile both get the position as their id. The image is the
			// view the touch listener receives.
			v.setId(position);
			// The listener is looked up by position, so onClickListeners must hold as many entries
			// as topicNames.
			viewHolder.imageView.setOnTouchListener(onClickListeners.get(position));
			return v;
		}
	}

	/**
	 * A tile is locked only when all five conditions hold, so position 0 is never locked. Example:
	 * lock-all-but-first on, in-app purchase supported, no full version and no carousel leaves
	 * tile 0 open and locks tile 2.
	 */
	public boolean isLockedTopic(int position) {
		return ApplicationDetails.lockAllTopicsOtherThanFirstOne()
				&& ApplicationDetails.isInAppPurchaseSupported()
				&& position != 0
				&& !Utils.isFullVersion(this)
				&& !ApplicationDetails.supportsCarousel();
	}

	/**
	 * Rebuilds all three lists from scratch on each call. Every step appends to all of them
	 * together, so index i always describes one tile.
	 */
	private void prepareList() throws ValvaraException {
		topicIconIds = new ArrayList<Integer>();
		onClickListeners = new ArrayList<View.OnTouchListener>();
		// Fixed-menu apps take the enum entries in order and map each to its handler through
		// getListener. Other apps use topic names from DataHandler.
		if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
			topicNames = new ArrayList<String>();
			ArrayList<NonPlistTopicNames> nonUserTopicNames = ApplicationDetails.getNonPlistTopicNames();
			for (NonPlistTopicNames nonUserTopicName : nonUserTopicNames) {
				topicNames.add(nonUserTopicName.value);
				onClickListeners.add(getListener(nonUserTopicName));
				topicIconIds.add(Topic.getTopicIconId(this, nonUserTopicName.value));
			}
		} else {
			DataHandler dataHandler = DataHandler.getInstance(this);
			topicNames = dataHandler.getTopicNames();
			ApplicationDetails.editTopics(topicNames);
			for (int i = 0; i < topicNames.size(); i++) {
				topicIconIds.add(Topic.getTopicIconId(this, topicNames.get(i)));
				// Any name that contains the mock-test topic name goes to the mock-test handler;
				// every other name uses the generic topic handler.
				if (topicNames.get(i).contains(ApplicationDetails.getMockTestTopicName())) {
					onClickListeners.add(onMockTestButtonClicked);
				} else {
					onClickListeners.add(onTopicButtonClicked);
				}
			}
		}
		// When Utils.isNotNull accepts the label, the more-apps tile is added after all topic
		// tiles.
		String moreApps = ApplicationDetails.getMoreAppsLabel();
		if (Utils.isNotNull(moreApps)) {
			topicNames.add(moreApps);
			topicIconIds.add(Topic.getTopicIconId(this, moreApps));
			onClickListeners.add(onMoreAppsButtonClicked);
		}
	}

	/**
	 * Maps a fixed menu entry to its handler. Test depends on the app kind: database apps open the
	 * mock test and others open practice. Topics also opens practice, and unlisted entries get
	 * null.
	 */
	private View.OnTouchListener getListener(NonPlistTopicNames nonUserTopicName) {
		switch (nonUserTopicName) {
			case Study:
				return onStudyButtonClicked;
			case Practice:
				return onPracticeButtonClicked;
			case Mock_Test:
				return onMockTestButtonClicked;
			case Tips_And_Tricks:
				return onTipsAndTricksButtonClicked;
			case Revise:
				return onReviseButtonClicked;
			case Test:
				if (ApplicationDetails.isDatabaseApp()) {
					return onMockTestButtonClicked;
				} else {
					return onPracticeButtonClicked;
				}
			case Topics:
				return onPracticeButtonClicked;
			default:
				return null;
		}
	}

	/**
	 * View references kept in a tile's tag so getView can refill a recycled tile. position records
	 * the index the tile last showed.
	 */
	public class ViewHolder {
		public TextView textView;
		public ImageView imageView;
		public ImageView lockImageView;
		public int position;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds two items with ids 1 and 2. onOptionsItemSelected passes whichever item is chosen
		// to ActivityTrafficController.
		menu.add(0, 1, 0, UIUtils.getDisplayText(this, R.string.settings)).setIcon(R.drawable.setting).setShortcut('0', 's');
		menu.add(0, 2, 0, UIUtils.getDisplayText(this, R.string.info)).setIcon(R.drawable.info).setShortcut('0', 'i');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityTrafficController.onMenuOptionsItemSelected(this, item);
	}

}
