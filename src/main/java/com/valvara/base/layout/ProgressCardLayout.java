/*
 * Builds a self-contained, clickable summary card and returns it without attaching it to any
 * parent. The card is a white, elevated vertical stack with two parts. The top is a header in the
 * given color holding the title. Below it are a large percentage in the same color and a question
 * count. Every size is converted from dp to pixels with the context's display metrics, so the card
 * scales with screen density.
 */
package com.valvara.base.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.util.UIUtils;

public class ProgressCardLayout {

    /**
     * Each call builds a fresh view tree, so cards can be created freely. progress is read as a
     * fraction, color tints both the header background and the percentage text, and listener
     * handles clicks on the whole card.
     */
    public static View createProgressCard(Context context, String title, int questionCount,
                                          float progress, int color, View.OnClickListener listener) {
        // Main Card Container
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setElevation(8f);
        // A floor of 120 dp keeps cards of short titles from collapsing to the width of their
        // text.
        card.setMinimumWidth(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 120));

        // Header Layout
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundColor(color);
        headerLayout.setPadding(
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 8),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 4),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 8),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 4)
        );
        // The header centers its child, and the title centers its own text as well, since the
        // title view fills the header's width.
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The card has no side padding, so the header spans it edge to edge without margins.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerParams);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        // A single line keeps a long title from growing the header's height.
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(titleView);

        // Percentage display
        TextView percentView = new TextView(context);
        // The cast truncates toward zero and nothing clamps the input. For example, 0.756 becomes
        // 75.6 and then 75, shown as "75%", while 1.0 shows "100%".
        int percentage = (int)(progress * 100);
        percentView.setText(percentage + "%");
        percentView.setTextSize(28);
        // Reusing the header color ties the number visually to its header.
        percentView.setTextColor(color);
        percentView.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        percentParams.gravity = Gravity.CENTER_HORIZONTAL;
        percentParams.setMargins(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(),16), 0, 0);
        percentView.setLayoutParams(percentParams);

        // Questions count
        TextView questionView = new TextView(context);
        questionView.setText("Q : " + questionCount);
        questionView.setTextSize(14);
        questionView.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        questionParams.gravity = Gravity.CENTER_HORIZONTAL;
        questionParams.setMargins(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(),8), 0, 0);
        questionView.setLayoutParams(questionParams);

        // Content Layout
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding is only 8 dp because the percentage view already adds a 16 dp top margin
        // of its own.
        contentLayout.setPadding(
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 16),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 8),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 16),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 16)
        );

        // Add views to layout
        contentLayout.addView(percentView);
        contentLayout.addView(questionView);

        // Add to card
        card.addView(headerLayout);
        card.addView(contentLayout);

        // The TextViews have no listeners of their own, so a tap anywhere on the card reaches this
        // listener.
        card.setOnClickListener(listener);

        return card;
    }
}
