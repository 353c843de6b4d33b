/*
 * Feeds an AbsListView with question tiles, each showing a 1-based question number, an icon and
 * the time spent on that question. getView reuses a recycled view when one is passed in; otherwise
 * it builds a fresh tile in code through tileLayout. tileLayout stores the three child views in a
 * TileViewWrapper tag, so binding needs no view lookups. The tile list is read again on every
 * call.
 */
package com.valvara.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.Dimens;
import com.valvara.base.vo.Tile;

import java.util.ArrayList;

public class TilesAdapter extends BaseAdapter {

    Activity context;

    ArrayList<Tile> tiles;

    /**
     * Keeps the caller's list reference itself, not a copy, so later changes to that list appear
     * once the adapter view refreshes.
     */
    public TilesAdapter (Activity context, ArrayList<Tile> tiles) {

        this.context = context;

        this.tiles = tiles;

    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builds only when convertView is null. Any recycled view is assumed to come from
        // tileLayout, because the cast below needs its wrapper tag.
        if (convertView == null) {

            convertView = tileLayout();

        }

        TileViewWrapper wrapper = (TileViewWrapper) convertView.getTag();

        Tile tile = tiles.get(position);

        // Adds one to getNumber, so a tile numbered 0 shows "1".
        wrapper.qNumber.setText(String.valueOf(tile.getNumber() + 1));
        wrapper.icon.setBackground(tile.getDrawableId());

        String timeTaken = getTime(position);
        wrapper.timeText.setText(timeTaken);
        return convertView;

    }

    /**
     * Joins the localised time label and the formatted time taken with a single space.
     */
    public String getTime(int pos) {

        long timeTaken = tiles.get(pos).getQuestion().getTimeTaken();

        return UIUtils.getDisplayText(context,R.string.time ) + " " + UIUtils.getTimeTakenDisplay(timeTaken, context);

    }

    public View tileLayout() {

        RelativeLayout tileLayout = new RelativeLayout(context);

        // Uses AbsListView.LayoutParams because the tile is handed to an AbsListView parent, which
        // expects its own params type.
        AbsListView.LayoutParams absListViewParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tileLayout.setLayoutParams(absListViewParams);

        tileLayout.setGravity(Gravity.CENTER);

        // Added first, so RelativeLayout draws this background card behind the number, icon and
        // timer text.
        View tileBaseView = new View(context);

        tileBaseView.setBackground(AppGraphicUtils.getParentTileView(context));

        RelativeLayout.LayoutParams tileBaseViewParam = new RelativeLayout.LayoutParams( Dimens.getLayoutParameters( context, 120, 120, 80),
                Dimens.getLayoutParameters( context, 120, 120, 80) );

        tileLayout.addView(tileBaseView, tileBaseViewParam);

        TextView tileQnNumberText = new TextView(context);

        tileQnNumberText.setGravity(Gravity.CENTER_VERTICAL);

        tileQnNumberText.setTextColor(Color.parseColor("#000000"));

        Dimens.setTextSize( context, tileQnNumberText, Dimens.TextSizes.TileQuestionNumber );

        RelativeLayout.LayoutParams tileQnNumberTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        Dimens.setMargins( context, tileQnNumberTextParam, Dimens.Margins.TileQuestionNumber );

        tileLayout.addView(tileQnNumberText, tileQnNumberTextParam);

        ImageView tileIcon = new ImageView(context);

        // The id lets the timer text be placed BELOW the icon. A RelativeLayout rule cannot anchor
        // to a view that has no id.
        tileIcon.setId(30008);

        RelativeLayout.LayoutParams tileIconParam = new RelativeLayout.LayoutParams( Dimens.getLayoutParameters( context, 60, 60, 40 ),
                Dimens.getLayoutParameters( context, 60, 60, 40 ) );

        Dimens.setMargins( context, tileIconParam, Dimens.Margins.TileIcon );

        tileIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        tileLayout.addView(tileIcon, tileIconParam);

        TextView tileTimerText = new TextView(context);

        RelativeLayout.LayoutParams tileTimerTextParam = new RelativeLayout.LayoutParams( Dimens.getLayoutParameters( context, 120, 120, 80 ),
                Dimens.getLayoutParameters( context, 30, 30, 20 ) );

        Dimens.setMargins( context, tileTimerTextParam, Dimens.Margins.TileTimerText );

        tileTimerTextParam.addRule(RelativeLayout.BELOW, tileIcon.getId());

        tileTimerText.setGravity(Gravity.CENTER_HORIZONTAL);

        tileTimerText.setTextColor(Color.parseColor("#FFFFFF"));

        Dimens.setTextSize( context, tileTimerText, Dimens.TextSizes.TileTimerText );

        tileLayout.addView(tileTimerText, tileTimerTextParam);

        TileViewWrapper wrapper = new TileViewWrapper();

        wrapper.qNumber = tileQnNumberText;

        wrapper.icon = tileIcon;

        wrapper.timeText = tileTimerText;

        // The tag carries the child views to later getView calls for this recycled tile.
        tileLayout.setTag(wrapper);

        return tileLayout;

    }

}
