/*
 * Builds, entirely in code, a fixed-height horizontal bar of quiz navigation controls and hands
 * its views to the hosting screen. The constructor picks one of two layouts by testing whether the
 * context is a QuizDetailsActivity. That layout gets timer, previous, question number, next and
 * report-error cells. Every other context gets timer, bookmark, previous, three alternative centre
 * cells, next and quit. Each cell is a weighted slot wrapping a fixed-size button or text view, so
 * the cells share the width by weight. The bar attaches no actions of its own: callers add touch
 * listeners through the setters and reach the views through the getters and public fields.
 */
package com.valvara.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.activity.QuizDetailsActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;

public class BottomButtonsBar extends LinearLayout {

    /**
     * Only the buttons of the chosen layout are created. In the QuizDetailsActivity layout
     * quitButton and bookmarkButton stay null, and in the other layout reportErrorButton stays
     * null.
     */
    private Button nextQuestionButton, prevQuestionButton, quitButton, reportErrorButton, bookmarkButton;

    private TextView timerTextView;

    /**
     * Created only by initForQuizActivity, and added there as GONE, just like
     * lessonsButtonAndQuestionNumberTextLayout; it stays null in the QuizDetailsActivity layout.
     */
    private LinearLayout lessonsButtonLayout;

    /**
     * Built in both layouts, but visible from the start only in the QuizDetailsActivity layout;
     * the quiz layout adds it as GONE.
     */
    private LinearLayout questionNumberLayout;

    /**
     * A RelativeLayout cell, so the timer inside it can be centred with the CENTER_IN_PARENT rule.
     */
    private RelativeLayout bottomBarBaseLayout;

    private LinearLayout lessonsButtonAndQuestionNumberTextLayout;

    /**
     * Sits alone in lessonsButtonLayout, while lessonsButtonTwo is stacked above
     * questionNumberTextViewTwo in the vertical lessons-and-number cell.
     */
    private Button lessonsButtonOne;

    private Button lessonsButtonTwo;

    /**
     * Public, so callers set the question text directly. questionNumberTextViewTwo exists only in
     * the quiz layout, under lessonsButtonTwo.
     */
    public TextView questionNumberTextView;
    public TextView questionNumberTextViewTwo;

    /**
     * Each setter replaces the button's current touch listener. If the listener returns true, the
     * event is consumed and the button's own press and click handling does not run.
     */
    public void setPrevQuestionButtonListener(OnTouchListener listener) {
        prevQuestionButton.setOnTouchListener(listener);
    }

    /**
     * Only the QuizDetailsActivity layout creates reportErrorButton, so this setter needs a bar
     * built for that activity.
     */
    public void setReportErrorButtonListener(OnTouchListener listener) {
        reportErrorButton.setOnTouchListener(listener);
    }

    public void setNextQuestionButtonListener(OnTouchListener listener) {
        nextQuestionButton.setOnTouchListener(listener);
    }

    /**
     * Needs a bar built for a context other than QuizDetailsActivity, because quitButton is null
     * otherwise; the lessons and bookmark setters have the same requirement.
     */
    public void setQuitButtonListener(OnTouchListener listener) {
        quitButton.setOnTouchListener(listener);
    }

    /**
     * A single listener is shared by both lessons buttons. It replaces the touch listener that
     * initForQuizActivity assigned through Utils.getGlowListener.
     */
    public void setLessonsButtonListener(OnTouchListener listener) {
        lessonsButtonOne.setOnTouchListener(listener);
        lessonsButtonTwo.setOnTouchListener(listener);
    }

    public void setBookmarkButtonListener(OnTouchListener listener) {
        bookmarkButton.setOnTouchListener(listener);
    }

    /**
     * bottomBarListener is a field initialiser, so it is already assigned when this body runs,
     * even though it is declared further down.
     */
    public BottomButtonsBar(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setBackground(AppGraphicUtils.getNavigationBar(context));
        this.setOnClickListener(bottomBarListener);

        // Any other context, including an Activity that is not a QuizDetailsActivity, gets the
        // quiz layout.
        if (context instanceof QuizDetailsActivity) {
            initForQuizDetailsActivity(context);
        } else {
            initForQuizActivity(context);
        }
    }

    /**
     * Adds five cells weighted 16.66, 16.66, 33.32, 16.66 and 16.66, which sum to 99.96. The
     * question number cell therefore gets about a third of the width and each other cell about a
     * sixth.
     */
    private void initForQuizDetailsActivity(Context context) {
        LinearLayout baseLayout = new LinearLayout(context);
        // baseLayout fills the bar's width at a fixed 44dp height, and every cell below repeats
        // that height.
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44)));
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);
        baseLayout.setId(120039);

        bottomBarBaseLayout = new RelativeLayout(context);
        bottomBarBaseLayout.setId(120040);
        // A width of 0 together with a weight lets LinearLayout hand out the full width purely by
        // weight, without first measuring the content.
        LayoutParams bottomBarBaseLayoutParam = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        bottomBarBaseLayoutParam.weight = 16.66f;
        bottomBarBaseLayout.setGravity(Gravity.CENTER);

        timerTextView = new TextView(context);
        timerTextView.setId(120041);

        // Here the timer is 60dp wide with no background and 18sp text, so text such as 00:00
        // fits. The quiz layout instead uses a 35dp square with a background image and 12sp text.
        RelativeLayout.LayoutParams timerTextViewParam = new RelativeLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 60),
                UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        timerTextViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        timerTextView.setLayoutParams(timerTextViewParam);

        timerTextView.setGravity(Gravity.CENTER);
        timerTextView.setTextColor(Color.parseColor("#FFFFFF"));
        timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        timerTextView.setTypeface(null, Typeface.BOLD);
        // Placeholder text shown until setTimerValue is first called.
        timerTextView.setText("00:00");

        bottomBarBaseLayout.addView(timerTextView);

        baseLayout.addView(bottomBarBaseLayout, bottomBarBaseLayoutParam);

        //Previous question layout
        LinearLayout prevLayout = new LinearLayout(context);
        LayoutParams prevLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        prevLayoutParams.weight = 16.66f;
        prevLayout.setGravity(Gravity.CENTER);

        prevQuestionButton = new Button(context);
        prevQuestionButton.setId(120043);

        LinearLayout.LayoutParams buttonPrevQuestionParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        prevQuestionButton.setLayoutParams(buttonPrevQuestionParam);
        prevQuestionButton.setBackground(AppGraphicUtils.getBack(context));
        prevLayout.addView(prevQuestionButton);

        baseLayout.addView(prevLayout, prevLayoutParams);

        //Question number layout
        questionNumberLayout = new LinearLayout(context);
        LayoutParams questionNumberLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        questionNumberLayoutParams.weight = 33.32f;
        questionNumberLayout.setGravity(Gravity.CENTER);

        questionNumberTextView = new TextView(context);
        questionNumberTextView.setId(0x00000003);

        LinearLayout.LayoutParams questionNumberTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in raw pixels, not dp, so this 7px gap looks smaller against
        // the 44dp bar on denser screens.
        questionNumberTextViewParam.setMargins(0, 7, 0, 7);
        questionNumberTextView.setLayoutParams(questionNumberTextViewParam);

        questionNumberTextView.setGravity(Gravity.CENTER);
        questionNumberTextView.setTextColor(Color.parseColor("#FFFFFF"));
        questionNumberTextView.setTypeface(Typeface.DEFAULT_BOLD);
        questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        questionNumberLayout.addView(questionNumberTextView);

        baseLayout.addView(questionNumberLayout, questionNumberLayoutParams);

        //NEXT
        LinearLayout nextQuestionLayout = new LinearLayout(context);
        LayoutParams nextQuestionLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        nextQuestionLayoutParams.weight = 16.66f;
        nextQuestionLayout.setGravity(Gravity.CENTER);

        nextQuestionButton = new Button(context);
        nextQuestionButton.setId(120048);

        LinearLayout.LayoutParams buttonNextQuestionParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        nextQuestionButton.setLayoutParams(buttonNextQuestionParam);
        nextQuestionButton.setBackground(AppGraphicUtils.getForward(context));
        nextQuestionLayout.addView(nextQuestionButton);

        baseLayout.addView(nextQuestionLayout, nextQuestionLayoutParams);

        //REPORT ERROR
        LinearLayout reportErrorLayout = new LinearLayout(context);
        LayoutParams reportErrorLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        reportErrorLayoutParams.weight = 16.66f;
        reportErrorLayout.setGravity(Gravity.CENTER);

        reportErrorButton = new Button(context);
        reportErrorButton.setId(120019);

        LinearLayout.LayoutParams buttonReportErrorParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        reportErrorButton.setLayoutParams(buttonReportErrorParam);
        reportErrorButton.setBackground(AppGraphicUtils.getReportError(context));

        reportErrorLayout.addView(reportErrorButton);

        baseLayout.addView(reportErrorLayout, reportErrorLayoutParams);

        // baseLayout becomes the bar's only child. Every cell lives inside it.
        this.addView(baseLayout);
    }

    /**
     * Only delegates. Sizes were converted from dp once at construction and are not recomputed
     * here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Recolours on every call, replacing the white set at build time with ApplicationDetails'
     * navigation bar title colour, so the first update switches the timer to that colour.
     */
    public void setTimerValue(String value) {
        timerTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
        timerTextView.setText(value);
    }

    /**
     * Returns the same view as getTimerTextView.
     */
    public TextView getTimer() {
        return timerTextView;
    }

    public Button getReportErrorButton() {
        return reportErrorButton;
    }

    public Button getNextQuestionButton() {
        return nextQuestionButton;
    }

    /**
     * Returns null when the bar was built for QuizDetailsActivity. The lessons button getters, the
     * bookmark getter and the two lessons layout getters behave the same way, while
     * getReportErrorButton returns null for the other layout.
     */
    public Button getQuitButton() {
        return quitButton;
    }

    public Button getPrevQuestionButton() {
        return prevQuestionButton;
    }

    public Button getLessonsButtonOne() {
        return lessonsButtonOne;
    }

    public Button getLessonsButtonTwo() {
        return lessonsButtonTwo;
    }

    public Button getBookmarkButton() {
        return bookmarkButton;
    }

    public LinearLayout getLessonsButtonLayout() {
        return lessonsButtonLayout;
    }

    public LinearLayout getLessonsButtonAndQuestionNumberTextLayout() {
        return lessonsButtonAndQuestionNumberTextLayout;
    }

    public LinearLayout getQuestionNumberLayout() {
        return questionNumberLayout;
    }

    public TextView getTimerTextView() {
        return timerTextView;
    }

    // Consumes clicks on the bar itself without doing anything
    protected final OnClickListener bottomBarListener = new OnClickListener() {
        // Setting any click listener makes the bar clickable. Touches that land between buttons
        // then stop at the bar instead of reaching views behind it.
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Adds nine cells in order: timer, bookmark, previous, three centre cells, next and quit. With
     * exactly one centre cell visible the weights total 5 × 16.66 + 33.32 = 116.62, giving each
     * small cell about 14.3% of the width and the centre cell about 28.6%. GONE cells take no
     * weight, so with no centre cell visible the five small cells split the width at 20% each.
     */
    private void initForQuizActivity(Context context) {
        this.setOrientation(HORIZONTAL);

        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44)));
        baseLayout.setId(120039);
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);

        bottomBarBaseLayout = new RelativeLayout(context);
        bottomBarBaseLayout.setId(120040);
        LayoutParams bottomBarBaseLayoutParam = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        bottomBarBaseLayoutParam.weight = 16.66f;
        bottomBarBaseLayout.setGravity(Gravity.CENTER);

        timerTextView = new TextView(context);
        timerTextView.setId(120041);

        RelativeLayout.LayoutParams timerTextViewParam = new RelativeLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        timerTextViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        timerTextView.setLayoutParams(timerTextViewParam);

        // The small square timer gets a background image, and its 12sp text keeps inside the 35dp
        // box.
        timerTextView.setBackground(AppGraphicUtils.getTimerBack(getContext()));
        timerTextView.setGravity(Gravity.CENTER);
        timerTextView.setTextColor(Color.parseColor("#FFFFFF"));

        timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        bottomBarBaseLayout.addView(timerTextView);

        baseLayout.addView(bottomBarBaseLayout, bottomBarBaseLayoutParam);

        //Bookmark layout
        LinearLayout bookmarkLayout = new LinearLayout(context);
        bookmarkLayout.setId(120042);

        LinearLayout.LayoutParams bookmarkLayoutParams = new LinearLayout.LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        bookmarkLayoutParams.weight = 16.66f;
        bookmarkLayout.setGravity(Gravity.CENTER);

        bookmarkButton = new Button(context);
        bookmarkButton.setId(200000);

        LinearLayout.LayoutParams buttonBookMarkParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        bookmarkButton.setLayoutParams(buttonBookMarkParam);
        // Starts with the off image. Nothing in this class switches it, so callers change it
        // through getBookmarkButton.
        bookmarkButton.setBackground(AppGraphicUtils.getBookmarkOff(getContext()));

        bookmarkLayout.addView(bookmarkButton);

        baseLayout.addView(bookmarkLayout, bookmarkLayoutParams);

        //Previous question layout
        LinearLayout prevLayout = new LinearLayout(context);
        prevLayout.setId(120042);

        LinearLayout.LayoutParams prevLayoutParams = new LinearLayout.LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        prevLayoutParams.weight = 16.66f;
        prevLayout.setGravity(Gravity.CENTER);

        prevQuestionButton = new Button(context);
        prevQuestionButton.setId(120043);

        LinearLayout.LayoutParams buttonPrevQuestionParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        prevQuestionButton.setLayoutParams(buttonPrevQuestionParam);
        prevQuestionButton.setBackground(AppGraphicUtils.getBack(getContext()));

        prevLayout.addView(prevQuestionButton);

        baseLayout.addView(prevLayout, prevLayoutParams);

        //Question number layout
        questionNumberLayout = new LinearLayout(context);
        // All three centre cells are added GONE, and nothing here makes one visible. The centre
        // stays empty until a caller shows one through its getter. Showing more than one would add
        // its 33.32 weight again and narrow every other cell.
        questionNumberLayout.setVisibility(View.GONE);
        questionNumberLayout.setId(120046);
        LayoutParams questionNumberLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        questionNumberLayoutParams.weight = 33.32f;
        questionNumberLayout.setGravity(Gravity.CENTER);

        questionNumberTextView = new TextView(context);
        questionNumberTextView.setId(0x00000003);

        LinearLayout.LayoutParams questionNumberTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionNumberTextViewParam.setMargins(0, 7, 0, 7);
        questionNumberTextView.setLayoutParams(questionNumberTextViewParam);

        questionNumberTextView.setGravity(Gravity.CENTER);
        questionNumberTextView.setTextColor(Color.parseColor("#FFFFFF"));
        questionNumberTextView.setTypeface(Typeface.DEFAULT_BOLD);
        questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        questionNumberLayout.addView(questionNumberTextView);

        baseLayout.addView(questionNumberLayout, questionNumberLayoutParams);

        //With only lessons layout
        lessonsButtonLayout = new LinearLayout(context);
        lessonsButtonLayout.setVisibility(View.GONE);
        lessonsButtonLayout.setId(120044);
        LayoutParams lessonsLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        lessonsLayoutParams.weight = 33.32f;
        lessonsButtonLayout.setGravity(Gravity.CENTER);

        lessonsButtonOne = new Button(context);
        lessonsButtonOne.setId(120051);

        LinearLayout.LayoutParams buttonLessonsOneParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        lessonsButtonOne.setLayoutParams(buttonLessonsOneParam);
        lessonsButtonOne.setBackground(AppGraphicUtils.getNotes(getContext()));
        // A default glow listener. setLessonsButtonListener later replaces it on both lessons
        // buttons with one shared listener.
        lessonsButtonOne.setOnTouchListener(Utils.getGlowListener(getContext()));

        lessonsButtonLayout.addView(lessonsButtonOne);

        baseLayout.addView(lessonsButtonLayout, lessonsLayoutParams);

        //With lessons and question number layout
        lessonsButtonAndQuestionNumberTextLayout = new LinearLayout(context);
        // Vertical, so a 30dp lessons button sits above a 12sp question number inside the same
        // 44dp cell. Both are smaller than in the other centre cells so the stack fits.
        lessonsButtonAndQuestionNumberTextLayout.setOrientation(LinearLayout.VERTICAL);
        lessonsButtonAndQuestionNumberTextLayout.setVisibility(View.GONE);
        lessonsButtonAndQuestionNumberTextLayout.setId(120045);
        LayoutParams lessonsAndQuestionTextNumberLayoutParams = new LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        lessonsAndQuestionTextNumberLayoutParams.weight = 33.32f;
        lessonsButtonAndQuestionNumberTextLayout.setGravity(Gravity.CENTER);

        lessonsButtonTwo = new Button(context);
        lessonsButtonTwo.setId(120052);

        LinearLayout.LayoutParams buttonLessonsTwoParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30));
        // A 1px top margin, in raw pixels like all LayoutParams margins.
        buttonLessonsTwoParam.setMargins(0, 1, 0, 0);
        lessonsButtonTwo.setLayoutParams(buttonLessonsTwoParam);
        lessonsButtonTwo.setBackground(AppGraphicUtils.getNotes(getContext()));
        lessonsButtonTwo.setOnTouchListener(Utils.getGlowListener(getContext()));

        lessonsButtonAndQuestionNumberTextLayout.addView(lessonsButtonTwo);

        questionNumberTextViewTwo = new TextView(context);
        questionNumberTextViewTwo.setId(120053);

        LinearLayout.LayoutParams questionTextViewTwoParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionNumberTextViewTwo.setLayoutParams(questionTextViewTwoParam);
        questionNumberTextViewTwo.setGravity(Gravity.CENTER);
        questionNumberTextViewTwo.setTextColor(Color.parseColor("#FFFFFF"));
        questionNumberTextViewTwo.setTypeface(Typeface.DEFAULT_BOLD);
        questionNumberTextViewTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        lessonsButtonAndQuestionNumberTextLayout.addView(questionNumberTextViewTwo);

        baseLayout.addView(lessonsButtonAndQuestionNumberTextLayout, lessonsAndQuestionTextNumberLayoutParams);

        //NEXT
        LinearLayout nextQuestionLayout = new LinearLayout(context);
        nextQuestionLayout.setId(120047);

        LinearLayout.LayoutParams nextQuestionLayoutParams = new LinearLayout.LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        nextQuestionLayoutParams.weight = 16.66f;
        nextQuestionLayout.setGravity(Gravity.CENTER);

        nextQuestionButton = new Button(context);
        nextQuestionButton.setId(120048);

        LinearLayout.LayoutParams buttonNextQuestionParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        nextQuestionButton.setLayoutParams(buttonNextQuestionParam);
        nextQuestionButton.setBackground(AppGraphicUtils.getForward(getContext()));

        nextQuestionLayout.addView(nextQuestionButton);

        baseLayout.addView(nextQuestionLayout, nextQuestionLayoutParams);

        //QUIT
        LinearLayout quitLayout = new LinearLayout(context);
        quitLayout.setId(120049);

        LinearLayout.LayoutParams quitLayoutParams = new LinearLayout.LayoutParams(0, UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 44));

        quitLayoutParams.weight = 16.66f;
        quitLayout.setGravity(Gravity.CENTER);

        quitButton = new Button(context);
        quitButton.setId(120050);

        LinearLayout.LayoutParams buttonQuitParam = new LinearLayout.LayoutParams(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35), UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 35));
        quitButton.setLayoutParams(buttonQuitParam);
        // The quit button uses the white close image on the navigation bar background.
        quitButton.setBackground(AppGraphicUtils.getCloseWhite(getContext()));

        quitLayout.addView(quitButton);

        baseLayout.addView(quitLayout, quitLayoutParams);

        this.addView(baseLayout);
        this.setBackground(AppGraphicUtils.getNavigationBar(context));
        this.setOnClickListener(bottomBarListener);

    }

}
