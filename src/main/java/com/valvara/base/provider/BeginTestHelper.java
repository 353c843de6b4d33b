/*
 * Builds and refreshes the pre-test screen of a BeginTest activity. It lays out a grid of four
 * progress cards (all, correct, incorrect, unattempted), a seek bar that picks how many questions
 * to take, and the start and unlock buttons. Every method is static and keeps state in static
 * fields, so the class serves one screen at a time. setProgressView creates the grid and spacing
 * that addCard reads, and a card click calls onSelectionChange to switch the question list, seek
 * bar range and button colour. The shared question total is shown in the start button label, so
 * setSeekBar or onSelectionChange must run before that label is built.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;

import com.valvara.base.R;
import com.valvara.base.activity.BeginTest;
import com.valvara.base.layout.ProgressCardLayout;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class BeginTestHelper implements Constants {


    /**
     * Size of the currently selected question list. setSeekBar and onSelectionChange set it, and
     * it appears after the slash in the start button label.
     */
    private static int totalNumberOfQuestionsForSelectedQuestionType;
    /**
     * Card margin in pixels (10dp), set in setProgressView. addCard puts half of it on each side,
     * so neighbouring cards sit one full spacing apart.
     */
    private static int spacing;
    /**
     * Grid being filled. Each setProgressView call replaces it, so addCard only ever appends to
     * the newest grid.
     */
    private static GridLayout gridLayout;

    public static void setProgressView(BeginTest beginTest) {

        //question id lists based on unattempted, correct and incorrect
        beginTest.setUnAttemptedQuestionIds(beginTest.getBaseBundle().getTopic().getUnattemptedQuestionIds(beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()),
                beginTest.getBaseBundle().getTopic().getCorrectQuestionIds(), beginTest.getBaseBundle().getTopic().getIncorrectQuestionIds()));

        // Starts with every relevant question selected, matching the All card, until a card click
        // narrows the list.
        beginTest.setFinalQuestionIds(beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()));
        //--setup grid layout
        gridLayout = new GridLayout(beginTest.getContext());
        // Four columns on a landscape phone and two otherwise, so the four cards form either one
        // row or a 2x2 grid.
        gridLayout.setColumnCount(isLandscapePhone(beginTest.getContext()) ? 4 : 2);
        gridLayout.setPadding(10, 10, 10, 10);
        spacing = UIUtils.convertDPToPixels(beginTest.getContext().getResources().getDisplayMetrics(), 10);
        // The relevant question count is the base for every card ratio. When it is zero, each
        // ratio becomes 0 instead of dividing by zero.
        int totalQuestions = beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()).size();
        int correctQuestions = beginTest.getBaseBundle().getTopic().getCorrectQuestionIds().size();
        int incorrectQuestions = beginTest.getBaseBundle().getTopic().getIncorrectQuestionIds().size();
        int unattemptedQuestions = beginTest.getUnAttemptedQuestionIds().size();

        addCard("All", beginTest, totalQuestions, totalQuestions > 0 ? 1.0f : 0, Color.parseColor(ResultType.ALL.getColor()), v -> onSelectionChange(beginTest, ResultType.ALL, false));
        // A card's progress is its count over the total, e.g. 8 correct out of 32 gives 0.25, and
        // the All card shows 1.0 whenever there are questions. Clicks pass postDataLoad false, so
        // the seek bar only changes if the chosen list is non-empty.
        addCard("Correct", beginTest, correctQuestions, totalQuestions > 0 ? correctQuestions / (float) totalQuestions : 0, Color.parseColor(ResultType.CORRECT.getColor()), v -> onSelectionChange(beginTest, ResultType.CORRECT, false));
        addCard("Incorrect", beginTest, incorrectQuestions, totalQuestions > 0 ? incorrectQuestions / (float) totalQuestions : 0, Color.parseColor(ResultType.INCORRECT.getColor()), v -> onSelectionChange(beginTest, ResultType.INCORRECT, false));
        addCard("Unattempted", beginTest, unattemptedQuestions, totalQuestions > 0 ? unattemptedQuestions / (float) totalQuestions : 0, Color.parseColor(ResultType.UNATTEMPTED.getColor()), v -> onSelectionChange(beginTest, ResultType.UNATTEMPTED, false));


        // add to BeginTest for display
        beginTest.setProgressGridLayout(gridLayout);
    }

    /**
     * Creates one card, gives it a fixed 120dp width with half-spacing margins, appends it to the
     * grid and returns it. setProgressView must have run first, since gridLayout and spacing are
     * set there.
     */
    static View addCard(String title, BeginTest beginTest, int questions, float progress, int color, View.OnClickListener onClickListener) {

        //create cardview
        View cardView = ProgressCardLayout.createProgressCard(beginTest.getContext(), title, questions, progress, color, onClickListener);

        // Create layout params
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = UIUtils.convertDPToPixels(beginTest.getContext().getResources().getDisplayMetrics(), 120);
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2); // Use spacing for all sides
        cardView.setLayoutParams(params);


        // Add the card to the Grid
        gridLayout.addView(cardView);
        return cardView;
    }


    /**
     * True only for a landscape orientation on a screen narrower than 600dp. A 700dp-wide tablet
     * in landscape gets false and keeps two columns.
     */
    private static boolean isLandscapePhone(Context context) {
        // Check if the device is in landscape orientation
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Check if the screen width is less than a threshold, e.g., 600dp
        boolean isPhone = context.getResources().getConfiguration().screenWidthDp < 600;
        return isLandscape && isPhone;
    }

    /**
     * Styles the start button and sets its label. The count after the slash comes from the static
     * total, so it is only correct once setSeekBar or onSelectionChange has set it.
     */
    public static void setStartButton(BeginTest beginTest) {
        Typeface customFont = UIUtils.getFont(beginTest.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        beginTest.getStartButton().setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
        // The custom font is kept and rendered bold.
        beginTest.getStartButton().setTypeface(customFont, Typeface.BOLD);
        // Seek bar progress is zero-based, so progress 9 with a total of 40 reads "10/40".
        beginTest.getStartButton().setText(UIUtils.getDisplayText(beginTest.getContext(), R.string.begin_the_test) + " " + (beginTest.getSeekBar().getProgress() + 1) + "/" + totalNumberOfQuestionsForSelectedQuestionType);
        beginTest.getStartButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        beginTest.getStartButton().setOnClickListener(beginTest.getStartButtonListener());
    }

    /**
     * Builds the unlock button text by replacing each QCOUNT in the string resource with the
     * full-version question count. replaceAll reads its first argument as a regex, which matches
     * literally here because QCOUNT has no special characters.
     */
    public static void setUnlockButton(BeginTest beginTest) {
        Typeface customFont = UIUtils.getFont(beginTest.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        beginTest.getUnlockButton().setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
        beginTest.getUnlockButton().setTypeface(customFont, Typeface.BOLD);
        String msg = UIUtils.getDisplayText(beginTest.getContext(), R.string.unlock_from_begin_test_screen);
        msg = msg.replaceAll("QCOUNT", "" + beginTest.getBaseBundle().getTopic().getFullVersionQuestionCount());
        beginTest.getUnlockButton().setText(msg);
        beginTest.getUnlockButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        beginTest.getUnlockButton().setOnClickListener(beginTest.getUnlockButtonListener());
    }

    /**
     * Runs on seek bar moves to keep the label in step, using the same format as setStartButton.
     */
    public static void onProgressChanged(BeginTest beginTest) {
        beginTest.getStartButton().setText(UIUtils.getDisplayText(beginTest.getContext(), R.string.begin_the_test) + " " + (beginTest.getSeekBar().getProgress() + 1) + "/" + totalNumberOfQuestionsForSelectedQuestionType);
    }

    /**
     * Shows the seek bar, registers the activity as its listener, then sizes it from all relevant
     * questions with both bounds capped by the total. With 5 questions, a minimum of 10 and a
     * maximum of 20, progress and max are both 4, so only five can be chosen. With 40 questions
     * they are 9 and 19.
     */
    public static void setSeekBar(BeginTest beginTest) {
        beginTest.getSeekBar().setVisibility(View.VISIBLE);
        beginTest.getSeekBar().setOnSeekBarChangeListener(beginTest);

        int beginTestMaxQuestions = ApplicationDetails.getBeginTestMaxQuestions();
        int beginTestMinQuestions = ApplicationDetails.getBeginTestMinQuestions();

        // Resets the shared total to all relevant questions, matching the All selection.
        totalNumberOfQuestionsForSelectedQuestionType = beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()).size();

        int maxProgressForSeekBar = Math.min(totalNumberOfQuestionsForSelectedQuestionType, beginTestMaxQuestions);
        int firstProgress = Math.min(totalNumberOfQuestionsForSelectedQuestionType, beginTestMinQuestions);

        beginTest.getSeekBar().setProgress(firstProgress - 1);
        beginTest.getSeekBar().setMax(maxProgressForSeekBar - 1);

    }

    /**
     * Switches the selection to one result type. It sets the shared total to that list's size,
     * makes that list the final question ids, and picks the start button background: red for
     * incorrect, green for correct, the default for all and unattempted. relevantQuestionsMaxSize
     * caps the list at the configured maximum. With 30 incorrect ids and a maximum of 20, the seek
     * bar runs 0 to 19, is set to 19, and the label reads "20/30".
     */
    public static void onSelectionChange(BeginTest beginTest, ResultType resultType, boolean postDataLoad) {

        int relevantQuestionsMaxSize;
        int questionsMax = ApplicationDetails.getBeginTestMaxQuestions();
        int progress;
        // Default background, which stays in place when the chosen list is empty and postDataLoad
        // is true.
        Drawable buttonBackground = AppGraphicUtils.getStartButtonBackground(beginTest.getContext());

        switch (resultType) {
            case  ALL:
                totalNumberOfQuestionsForSelectedQuestionType = beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()).size();
                if (totalNumberOfQuestionsForSelectedQuestionType > 0) {
                    relevantQuestionsMaxSize = Math.min(totalNumberOfQuestionsForSelectedQuestionType, questionsMax);
                    progress = relevantQuestionsMaxSize;

                    beginTest.setFinalQuestionIds(beginTest.getBaseBundle().getTopic().getRelevantQuestionIds(beginTest.getContext()));
                    buttonBackground = AppGraphicUtils.getStartButtonBackground(beginTest.getContext());
                }
                else {
                    relevantQuestionsMaxSize = 0;
                    progress = 0;
                }
                break;

            case INCORRECT:
                totalNumberOfQuestionsForSelectedQuestionType = beginTest.getBaseBundle().getTopic().getIncorrectQuestionIds().size();
                if (totalNumberOfQuestionsForSelectedQuestionType > 0) {
                    relevantQuestionsMaxSize = Math.min(totalNumberOfQuestionsForSelectedQuestionType, questionsMax);
                    progress = relevantQuestionsMaxSize;

                    beginTest.setFinalQuestionIds(beginTest.getBaseBundle().getTopic().getIncorrectQuestionIds());
                    buttonBackground = AppGraphicUtils.getStartButtonRedBackground(beginTest.getContext());
                }
                else {
                    relevantQuestionsMaxSize = 0;
                    progress = 0;
                }
                break;

            case UNATTEMPTED:
                totalNumberOfQuestionsForSelectedQuestionType = beginTest.getUnAttemptedQuestionIds().size();
                if (totalNumberOfQuestionsForSelectedQuestionType > 0) {
                    relevantQuestionsMaxSize = Math.min(totalNumberOfQuestionsForSelectedQuestionType, questionsMax);
                    progress = relevantQuestionsMaxSize;

                    beginTest.setFinalQuestionIds(beginTest.getUnAttemptedQuestionIds());
                    buttonBackground = AppGraphicUtils.getStartButtonBackground(beginTest.getContext());
                }
                else {
                    relevantQuestionsMaxSize = 0;
                    progress = 0;
                }
                break;

            case CORRECT:
                totalNumberOfQuestionsForSelectedQuestionType = beginTest.getBaseBundle().getTopic().getCorrectQuestionIds().size();
                if (totalNumberOfQuestionsForSelectedQuestionType > 0) {
                    relevantQuestionsMaxSize = Math.min(totalNumberOfQuestionsForSelectedQuestionType, questionsMax);
                    progress = relevantQuestionsMaxSize;

                    beginTest.setFinalQuestionIds(beginTest.getBaseBundle().getTopic().getCorrectQuestionIds());
                    buttonBackground = AppGraphicUtils.getStartButtonGreenBackground(beginTest.getContext());
                }
                else {
                    relevantQuestionsMaxSize = 0;
                    progress = 0;
                }
                break;

            // Returns before touching the seek bar or the button.
            default:
                return; // Early return if the resultType is not recognized
        }

        // Update UI components based on the computed properties
        if (postDataLoad) {
            // seekbar
            beginTest.getSeekBar().setProgress(0);
            // Restores the range and position stored in the base bundle instead of the computed
            // ones, so a reload keeps the earlier choice whatever the list size.
            beginTest.getSeekBar().setMax(beginTest.getBaseBundle().getSeekBarMax());
            beginTest.getSeekBar().setProgress(beginTest.getBaseBundle().getSeekBarProgress());

            onProgressChanged(beginTest);

            //continue then with other attri.
            beginTest.getStartButton().setBackground(buttonBackground);

        }
        //update UI only when data available
        else if (totalNumberOfQuestionsForSelectedQuestionType > 0) {
            // Progress is zeroed first, then max and then the final position are set, so the last
            // setProgress applies against the new range. Both values are minus one because the
            // seek bar counts from zero. For an empty list this branch is skipped, so the seek bar
            // and button keep their previous state while the total is already 0.
            beginTest.getSeekBar().setProgress(0);
            beginTest.getSeekBar().setMax(relevantQuestionsMaxSize - 1);
            beginTest.getSeekBar().setProgress(progress - 1);

            onProgressChanged(beginTest);

            beginTest.getStartButton().setBackground(buttonBackground);
        }

    }
}
