package com.valvara.base.vo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.util.UIUtils;

/**
 * Sizes shared by the layouts, in dp and sp, for a phone and for a big screen, turned into
 * pixels for the current screen.
 */
public final class Dimens {

    /** Text sizes in sp: phone, big screen. */
    public enum TextSizes {
        /**
         * The first number is for phones and the second for big screens. Both are in sp, so the
         * user's font scale still applies.
         */
        BeginTestButtonText(18, 22),
        MoreAppsListRowLabel(16, 20),
        TileQuestionNumber(14, 18),
        TileTimerText(10, 13),
        TopicListRowLabelText(17, 21),
        TopicListRowWithDescriptionLabel(13, 16);

        final int phone;
        final int bigScreen;

        TextSizes(int phone, int bigScreen) {
            this.phone = phone;
            this.bigScreen = bigScreen;
        }
    }

    /** Margins in dp: left, top, right, bottom. */
    public enum Margins {
        /**
         * The order is left, top, right, bottom, matching the arguments that setMargins takes.
         */
        TileQuestionNumber(6, 2, 0, 0),
        TileIcon(20, 14, 0, 0),
        /**
         * All zero: applying it still overwrites any margins the params already had.
         */
        TileTimerText(0, 0, 0, 0);

        final int left, top, right, bottom;

        Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    private Dimens() {
    }

    /**
     * A size in pixels from its dp value on a big screen in portrait, on a big screen in
     * landscape, and on a phone.
     */
    public static int getLayoutParameters(Context context, int bigScreenPortraitDp, int bigScreenLandscapeDp, int phoneDp) {
        // The phone value applies unless the screen layout counts as big; only then does
        // orientation choose between the two big-screen values.
        int dp = phoneDp;
        if (UIUtils.isScreenLayoutSizeBig(context)) {
            // Orientation is read at call time, so a size taken before a rotation is stale
            // afterwards and must be fetched again.
            dp = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? bigScreenLandscapeDp : bigScreenPortraitDp;
        }
        return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), dp);
    }

    public static void setTextSize(Context context, TextView textView, TextSizes textSize) {
        // COMPLEX_UNIT_SP keeps the system font scale on top of the chosen size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                UIUtils.isScreenLayoutSizeBig(context) ? textSize.bigScreen : textSize.phone);
    }

    public static void setMargins(Context context, RelativeLayout.LayoutParams params, Margins margins) {
        params.setMargins(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), margins.left),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), margins.top),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), margins.right),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), margins.bottom));
    }

    /** The column width of the results grid: one tile. */
    public static int getGridViewColumnWidth(Context context) {
        // The big-screen values are equal, so only screen size matters here: 120 dp on a big
        // screen, 80 dp on a phone.
        return getLayoutParameters(context, 120, 120, 80);
    }

    /** The height of a topic list row's label. */
    public static int getProgressLabelLayoutParametersInPixels(Context context) {
        return getLayoutParameters(context, 70, 70, 56);
    }

    /** The width and height of a topic list row's progress meter. */
    public static int getProgressLayoutParametersInPixels(Context context) {
        return getLayoutParameters(context, 50, 50, 40);
    }
}
