/*
 * Stacks two full-screen columns in one RelativeLayout, both hidden at first: a single-note column
 * with the navigation bar over one web view, and a merged-notes column whose flipper holds two web
 * views. Every piece is then handed to the activity, which makes one column visible. column() adds
 * each new column to contentView, so contentView must exist before column() is first called.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.valvara.base.activity.NotesActivity;

/**
 * The notes screen: one note under the navigation bar, or, for merged topics, a flipper of two
 * note views (the screen adds its own bar with previous and next above it). The screen shows the
 * one that it uses.
 */
public class NotesLayout extends BaseLayout {

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        this.activity.setContentView(contentView);
    }

    @Override
    public void setContentView() {
        NotesActivity notesActivity = (NotesActivity) activity;
        contentView = new RelativeLayout(activity);

        // Only the single-note column gets the navigation bar; the merged column has none here.
        LinearLayout singleNoteLayout = column();
        singleNoteLayout.addView(navigationBar);
        WebView singleNoteView = new WebView(activity);
        singleNoteLayout.addView(singleNoteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout mergedNotesLayout = column();
        // The flipper shows one of its two children at a time, starting with noteViewOne, the
        // first one added.
        ViewFlipper viewFlipper = new ViewFlipper(activity);
        WebView noteViewOne = new WebView(activity);
        WebView noteViewTwo = new WebView(activity);
        viewFlipper.addView(noteViewOne);
        viewFlipper.addView(noteViewTwo);
        mergedNotesLayout.addView(viewFlipper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The activity keeps both columns and all three web views, so it can switch between the
        // two modes without building anything new.
        notesActivity.setLinearLayoutForWithoutMergedTopics(singleNoteLayout);
        notesActivity.setNoteViewForWithoutMergedTopics(singleNoteView);
        notesActivity.setLinearLayoutForMergedTopics(mergedNotesLayout);
        notesActivity.setViewFlipper(viewFlipper);
        notesActivity.setNoteViewOne(noteViewOne);
        notesActivity.setNoteViewTwo(noteViewTwo);
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // GONE so that neither column takes space or shows until the activity picks one.
        column.setVisibility(View.GONE);
        // MATCH_PARENT in both directions makes each column fill the whole screen; the two overlap
        // in the same area, which is why only one may be visible.
        contentView.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return column;
    }
}
