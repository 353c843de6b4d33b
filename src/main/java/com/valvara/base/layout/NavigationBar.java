/*
 * Builds a 44dp horizontal navigation bar, all in its constructor. The children are added left to
 * right in this order: home, settings, title, an empty spacer, notes, info, left arrow,
 * question-number label, right arrow, delete-all and edit. Every button and the question-number
 * label start GONE, so only the title and spacer take space until a screen shows the controls it
 * needs through the public fields. The title's weight makes it absorb whatever width the visible
 * controls leave. Only the notes button gets a touch listener here; any other behavior is left to
 * the screens using the bar.
 */
package com.valvara.base.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

public class NavigationBar extends LinearLayout {
    public ImageButton left;
    public TextView navigationQuestionNumberTextView;
    public ImageButton right;
    public Button btnHome, btnEdit, btnInfo;
    public Button btnNotes;
    public Button btnSettings;
    public Button btnDeleteAll;
    public TextView titleTextView;


    public NavigationBar(Context context) {
        super(context);
        // A ValvaraException thrown during layout is handled in place, so the constructor always
        // returns, even if some children were never created or added.
        try {
            setLayout(context);
        } catch (ValvaraException e) {
            e.handleMe(context);
        }
    }

    /**
     * Children are created in one order and added in another; only the addView calls at the end
     * decide their position. In a horizontal LinearLayout only the vertical part of a child's
     * layout gravity is used, so the LEFT and RIGHT flags below do not move anything sideways.
     */
    private void setLayout(Context context) throws ValvaraException {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));
        // The bar's own size is 44dp high and full width, padded by 3 raw pixels on every side.
        setBackground(AppGraphicUtils.getNavigationBar(context));
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(3, 3, 3, 3);
        setLayoutParams(layoutParams);
        
        btnHome = new Button(context);
        // Giving the home button a fixed resource id lets other code find it by id within the bar.
        btnHome.setId(R.id.btn_navigation_back);  // Add ID to the btnHome
        // Icon buttons are 35dp squares, and each size is converted from dp with the current
        // display metrics.
        LayoutParams homeLayout = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        homeLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        btnHome.setGravity(Gravity.CENTER);
        btnHome.setVisibility(View.GONE);
        btnHome.setBackground(AppGraphicUtils.getBack(context));
        btnHome.setLayoutParams(homeLayout);

        btnSettings = new Button(context);
        LayoutParams settingsLayout = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        settingsLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        btnSettings.setGravity(Gravity.CENTER);
        btnSettings.setVisibility(View.GONE);
        settingsLayout.setMargins(10, 0, 0, 0);
        btnSettings.setBackground(AppGraphicUtils.getSettingsIcon(context));
        btnSettings.setLayoutParams(settingsLayout);

        titleTextView = new TextView(context);
        titleTextView.setId(R.id.txt_navigation_Title);
        // Zero width with weight 1 gives the title all width left over, so showing or hiding
        // buttons on either side shifts its center.
        LayoutParams titleLayout = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        titleLayout.gravity = Gravity.CENTER_HORIZONTAL;
        titleTextView.setLayoutParams(titleLayout);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setPadding(2, 0, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getMainScreenTitleTextSize(context));

        // The title is single-line and ends in an ellipsis when the text is wider than the
        // leftover space.
        titleTextView.setLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setSingleLine();
        titleTextView.setTypeface(UIUtils.getFont(context.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        titleTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());


        // empty spacer layout placed to the right of the title
        LinearLayout spacerLayout = new LinearLayout(context);
        // The spacer has no children and wraps its content, so its width is just its 20-pixel
        // right padding. That puts a fixed gap after the title.
        LayoutParams spacerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));
        spacerLayout.setPadding(0, 0, 20, 0);
        spacerLayout.setGravity(Gravity.RIGHT);

        btnNotes = new Button(context);
        LayoutParams notesLayout = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        notesLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        btnNotes.setGravity(Gravity.CENTER);
        btnNotes.setVisibility(View.GONE);
        btnNotes.setBackground(AppGraphicUtils.getNotes(context));
        btnNotes.setLayoutParams(notesLayout);
        // This is the only button given a touch listener in this class; every other control is
        // wired by the screen that shows it.
        btnNotes.setOnTouchListener(Utils.getGlowListener(context));

        btnInfo = new Button(context);
        LayoutParams infoLayout = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        infoLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        btnInfo.setGravity(Gravity.CENTER);
        btnInfo.setVisibility(View.GONE);
        // The right margin is 10 raw pixels, unlike the edit and delete-all margins, which are
        // 10dp converted to pixels.
        infoLayout.setMargins(0, 0, 10, 0);
        btnInfo.setBackground(AppGraphicUtils.getInfoIcon(context));
        btnInfo.setLayoutParams(infoLayout);

        left = new ImageButton(context);

        // The arrow params are not set on the views. They are passed in the later addView calls
        // together with the view, as are the params for the label, delete-all and edit.
        LayoutParams leftBtn = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 32), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        leftBtn.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        left.setVisibility(View.GONE);
        left.setBackground(AppGraphicUtils.getNavigationLeftButtonSelector(context));


        navigationQuestionNumberTextView = new TextView(context);
        navigationQuestionNumberTextView.setVisibility(View.GONE);

        // The question-number label wraps its text in width and is 30dp tall, the same height as
        // the arrows on either side of it.
        LayoutParams btnCenter = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        btnCenter.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        navigationQuestionNumberTextView.setBackground(AppGraphicUtils.getTextCenterBackIcon(context));
        navigationQuestionNumberTextView.setGravity(Gravity.CENTER);
        navigationQuestionNumberTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
        navigationQuestionNumberTextView.setPadding(5, 0, 5, 0);
        navigationQuestionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        navigationQuestionNumberTextView.setTypeface(UIUtils.getFont(context.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);

        right = new ImageButton(context);
        LayoutParams rightBtn = new LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 32), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        rightBtn.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        right.setVisibility(View.GONE);
        right.setBackground(AppGraphicUtils.getNavigationRightButtonSelector(context));
        
        btnEdit = new Button(context);
        btnEdit.setGravity(Gravity.CENTER);
        btnEdit.setPadding(0, 0, 0, 0);
        LayoutParams editLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        editLayout.setMargins(0, 0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 10), 0);
        editLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        btnEdit.setVisibility(View.GONE);
        // The label comes from a string resource, so it follows the app's localized text.
        btnEdit.setText(UIUtils.getDisplayText(context, R.string.edit));
        btnEdit.setBackground(AppGraphicUtils.getEditIcon(context));
        btnEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnEdit.setTypeface(UIUtils.getFont(context.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        
        btnDeleteAll = new Button(context);
        btnDeleteAll.setPadding(0, 0, 0, 0);
        btnDeleteAll.setGravity(Gravity.CENTER);
        LayoutParams btnDeleteAllLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        btnDeleteAllLayout.setMargins(0, 0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 10), 0);
        btnDeleteAllLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        btnDeleteAll.setVisibility(View.GONE);
        btnDeleteAll.setText(UIUtils.getDisplayText(context, R.string.delete_all));
        btnDeleteAll.setBackground(AppGraphicUtils.getDeleteAllIcon(context));
        btnDeleteAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnDeleteAll.setTypeface(UIUtils.getFont(context.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        
        // The add order fixes left-to-right placement: home and settings first, then title and
        // spacer, notes and info, the arrow group, and finally delete-all and edit.
        addView(btnHome);
        addView(btnSettings);
        addView(titleTextView);

        addView(spacerLayout, spacerLayoutParams);

        addView(btnNotes);

        addView(btnInfo);
        // The arrows frame the question-number label, in the order left arrow, label, right arrow.
        addView(left, leftBtn);

        addView(navigationQuestionNumberTextView, btnCenter);

        addView(right, rightBtn);

        addView(btnDeleteAll, btnDeleteAllLayout);
        addView(btnEdit, editLayout);
    }


}
