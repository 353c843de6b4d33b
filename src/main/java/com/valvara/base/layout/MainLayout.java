/*
 * Builds the main screen: a navigation bar, a 40 dp footer at the bottom and a GridView of topic
 * tiles between them, whose size is split evenly into a fixed number of rows and columns.
 * configureUI picks those counts from the orientation and adds the grid. Each layout pass of the
 * grid then recomputes cellWidth and cellHeight. getView uses them to size each tile, and
 * setTopicImageParameters uses them to scale a tile's icon.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.MainActivity;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

public class MainLayout extends BaseLayout {
	GridView gridView;
	/**
	 * Row and column counts of the grid for the current orientation, set by configureUI; both must
	 * be non-zero before the grid's first layout pass, since calculateCellDimensions divides by
	 * them.
	 */
	int numberOfColumns;
	int numberOfRows;
	/**
	 * Pixel size of one tile, rewritten on every layout pass of the grid; both stay 0 until the
	 * first pass, so tiles built earlier get zero size.
	 */
	public int cellWidth;
	public int cellHeight;
	boolean areCellDimensionsCalculated = false;

	@Override
	public void setup(Activity activity) {
		super.setup(activity);
		setTitle(ApplicationDetails.getMainScreenHeaderText());
		setInfoButton();
		setSettingsButton();
		setUpFbIcon();
		this.activity.setContentView(contentView);
		setBuyFullVersionButtonIfNeeded();

	}

	public void setContentView() {
		contentView = new RelativeLayout(activity);
		contentView.addView(navigationBar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils
						.convertDPToPixels(
								activity.getResources().getDisplayMetrics(), 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		contentView.addView(footerBar, params);
	}

	public View getView() {
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_SCREEN) {
			// In portrait, for apps of type APP_WITH_MAIN_SCREEN, a negative top padding of 15 dp
			// pulls the tile's content upward.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				relativeLayout.setPadding(0, UIUtils.convertDPToPixels(
					activity.getResources().getDisplayMetrics(), -15), 0, 0);
			}
		}
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		relativeLayout.setBackgroundColor(Color.WHITE);
		relativeLayout.setGravity(Gravity.CENTER);

		ImageView lockImage = new ImageView(activity);
		lockImage.setVisibility(View.GONE);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView imageView = new ImageView(activity);
		imageView.setClickable(true);
		imageView.setFocusable(true);
		imageView.setFocusableInTouchMode(true);
		imageView.setId(120030);

		linearLayout.addView(imageView);

		TextView captionTextView = new TextView(activity);
		captionTextView.setPadding(0, UIUtils.convertDPToPixels(activity
				.getResources().getDisplayMetrics(), 5), 0, 0);
		captionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		captionTextView
				.setTextSize(
						TypedValue.COMPLEX_UNIT_SP,
						ApplicationDetails
								.getMainScreenTilesTextViewTextSize(activity));
		captionTextView.setTypeface(
				UIUtils.getFont(activity.getAssets(), "fonts/Roboto-Regular.ttf"),
				Typeface.BOLD);
		captionTextView.setTextColor(ApplicationDetails
				.getMainScreenTopicTitleColor());
		linearLayout.addView(captionTextView);

		relativeLayout.addView(linearLayout);

		relativeLayout.addView(lockImage);

		// ViewHolder is an inner class of MainActivity, so it must be created through the activity
		// instance; the tag lets code holding the tile reach its caption, icon and lock image
		// through getTag without searching its children.
		MainActivity.ViewHolder viewHolder = ((MainActivity) activity).new ViewHolder();
		viewHolder.textView = captionTextView;
		viewHolder.imageView = imageView;
		viewHolder.lockImageView = lockImage;
		relativeLayout.setTag(viewHolder);

		// Replaces the RelativeLayout params set above: a grid child needs AbsListView params,
		// here exactly one cell in size, for example 360 by 375 pixels.
		GridView.LayoutParams gridLayoutParams = new GridView.LayoutParams(
				cellWidth, cellHeight);
		relativeLayout.setLayoutParams(gridLayoutParams);
		return relativeLayout;
	}

	public void configureUI() throws ValvaraException {

		// The stored counts are given for landscape and portrait swaps them, so a 3 by 4 landscape
		// grid becomes 4 rows by 3 columns; in any other orientation the counts keep their
		// previous values.
		int rowCount = ApplicationDetails
				.getLandscapeRowCountPortraitColumnCount();
		int columnCount = ApplicationDetails
				.getLandscapeColumnCountPortraitRowCount();

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			numberOfRows = columnCount;
			numberOfColumns = rowCount;
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numberOfRows = rowCount;
			numberOfColumns = columnCount;
		}

		// Create a view to occupy the rest of the space
		gridView = new GridView(activity) {

			@Override
			protected void onLayout(boolean changed, int left, int top,
					int right, int bottom) {
				super.onLayout(changed, left, top, right, bottom);

				// Recomputes the cell size after every layout, once the grid's real size is known.
				calculateCellDimensions();
			}

		};

		// The one-pixel gaps let the grid's divider-coloured background show through as lines
		// between tiles.
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setSelector(android.R.color.transparent);
		gridView.setBackgroundColor(ApplicationDetails
				.getMainScreenDividerColor());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, navigationBar.getId());
		params.addRule(RelativeLayout.ABOVE, footerBar.getId());
		contentView.addView(gridView, params);
		((MainActivity) activity).gridView = gridView;
	}

	/**
	 * Splits the grid's measured size with integer division, dropping any remainder: a 1080 by
	 * 1500 grid with 3 columns and 4 rows gives cells of 360 by 375. It then fixes the column
	 * width and count to match, which NO_STRETCH keeps as set.
	 */
	protected void calculateCellDimensions() {
		areCellDimensionsCalculated = true;
		cellWidth = gridView.getWidth() / numberOfColumns;
		cellHeight = gridView.getHeight() / numberOfRows;

		gridView.setColumnWidth(cellWidth);
		gridView.setNumColumns(numberOfColumns);
	}

	/**
	 * Scales the icon and lock image to a percentage of the cell in each direction; a 360 by 375
	 * cell at 50 percent gives 180 by 187, the fraction dropped. The lock image is also centred
	 * horizontally.
	 */
	public void setTopicImageParameters(MainActivity.ViewHolder viewHolder) {
		int sizePercent = ApplicationDetails.getMainScreenIconSize(activity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cellWidth * sizePercent / 100, cellHeight * sizePercent / 100);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				cellWidth * sizePercent / 100, cellHeight * sizePercent / 100);

		viewHolder.imageView.setLayoutParams(params);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewHolder.lockImageView.setLayoutParams(layoutParams);
	}
}
