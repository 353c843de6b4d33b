package com.valvara.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The changing views of one results tile, kept in its tag so that a recycled tile is refilled
 * without looking them up again.
 */
public class TileViewWrapper {
    /**
     * Public fields with no checks: each stays null until the code that builds the tile sets it.
     */
    public TextView qNumber;
    public ImageView icon;
    public TextView timeText;
}
