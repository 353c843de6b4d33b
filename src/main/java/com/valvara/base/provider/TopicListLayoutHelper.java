/*
 * Builds list rows in code: a RelativeLayout with an icon on the left, a square progress meter on
 * the right, and a vertical column of texts between them. The row's child views are kept in a
 * ViewHolder set as the row's tag. Both public builders share one private builder; they differ
 * only in whether the description view joins the layout. setUpProgressTextView makes the centred
 * percentage text that fills a progress meter.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;

/**
 * The rows of the sub-topic lists that TopicListHelper fills: an icon, a label (with a
 * description under it) and a progress meter on the right, tagged with a TopicListHelper
 * ViewHolder. The icon and the description start hidden.
 */
public final class TopicListLayoutHelper {

    private TopicListLayoutHelper() {
    }

    public static View topicListRow(Context context) {
        return row(context, false);
    }

    public static View topicListRowWithDescription(Context context) {
        return row(context, true);
    }

    private static View row(Context context, boolean withDescription) {
        RelativeLayout row = new RelativeLayout(context);
        // AbsListView.LayoutParams because the row is the direct child of a list view; it takes
        // the full width, and its height comes from its content.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // 15 dp in pixels, truncated. At density 2 this is 30, so the icon's left inset and the
        // meter's top and bottom margins are 15 pixels.
        int margin = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 15);

        ImageView icon = new ImageView(context);
        // Ids are set before the text column's RIGHT_OF and LEFT_OF rules read them through getId;
        // a view without an id gives those rules no anchor.
        icon.setId(30001);
        icon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.setMargins(margin / 2, 0, 0, 0);
        row.addView(icon, iconParams);

        RelativeLayout progressMeter = new RelativeLayout(context);
        progressMeter.setId(130001);
        int progressSize = Dimens.getProgressLayoutParametersInPixels(context);
        // The meter is square: width and height both come from this one size.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.setMargins(0, margin / 2, margin, margin / 2);
        row.addView(progressMeter, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height keeps rows even when the label is short; the column centres its texts
        // within that height.
        texts.setMinimumHeight(Dimens.getProgressLabelLayoutParametersInPixels(context));
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The MATCH_PARENT width is bounded by these two anchors, so a long label wraps between
        // the icon and the meter instead of running under the meter.
        textsParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        textsParams.addRule(RelativeLayout.LEFT_OF, progressMeter.getId());
        textsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textsParams.setMargins(margin, 0, margin, 0);
        row.addView(texts, textsParams);

        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        Dimens.setTextSize(context, label, Dimens.TextSizes.TopicListRowLabelText);
        texts.addView(label);

        TextView description = new TextView(context);
        description.setTextColor(Color.GRAY);
        Dimens.setTextSize(context, description, Dimens.TextSizes.TopicListRowWithDescriptionLabel);
        description.setVisibility(View.GONE);
        // Without a description the view is still made and stored in the holder, but it stays out
        // of the layout, so nothing set on it is shown.
        if (withDescription) {
            texts.addView(description);
        }

        TopicListHelper.ViewHolder holder = new TopicListHelper.ViewHolder();
        holder.icon = icon;
        holder.label = label;
        holder.description = description;
        holder.progressMeter = progressMeter;
        // The holder gives the list's code the row's views without searching for them each time a
        // row is reused.
        row.setTag(holder);
        return row;
    }

    /** The percentage shown in a progress meter. */
    public static TextView setUpProgressTextView(Context context, int percent) {
        TextView label = new TextView(context);
        // For example, 75 gives "75%". There is no range check, so values above 100 show as given.
        label.setText(percent + "%");
        label.setTextColor(ApplicationDetails.getProgressTextColor());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getPercentageTextFontSizeInSP(context));
        // RelativeLayout params that fill the parent, so the text covers the meter it is added to
        // and centres itself there.
        label.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
