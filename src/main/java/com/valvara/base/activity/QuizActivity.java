/*
 * Runs a timed quiz screen: each question is drawn with its answers, a per-question countdown
 * starts, and answer taps update the shared selection count until the required number is marked,
 * which then advances, finishes or shows feedback. Prev/next bar listeners and timer expiry move
 * between questions through updateQuestionCounter, which cancels the timer and adds the seconds
 * used to the question being left before the base class changes the question number. At the last
 * question a finish dialog offers reviewing all questions, reviewing bookmarked ones, or showing
 * results. Review mode swaps the bar's prev/next listeners and makes an expired timer restart on
 * the same question instead of advancing. onPause cancels the timer and keeps the remaining
 * milliseconds in startTime, so resume can continue the countdown from that point.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.widget.OnTouchGlowListener;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends BaseQuizActivity {
    /**
     * Created by startNewTimer from drawLayout and resume, and replaced directly by onFinish in
     * review mode.
     */
    QuizCountDownTimer countDownTimer;
    /**
     * Set by onPause; resume restarts the countdown only when this is true.
     */
    boolean pausedState;
    View questionView;
    /**
     * Read once in loadUI; together with a topic other than the mock test it makes a completed
     * question show right and wrong answers instead of moving on.
     */
    boolean instantFeedback;
    /**
     * Per-question timer length in seconds, re-read from preferences on every drawLayout.
     */
    protected int userSettingTimerValue;
    /**
     * Milliseconds for the next timer start: the full length after drawLayout, then overwritten by
     * each tick with the time left, so a paused 30 s timer with 12400 ms left restarts at 12400.
     */
    private long startTime;
    /**
     * Whole seconds left at the last tick, truncated by integer division.
     */
    private long remainingTimeOnTimer;
    /**
     * Seconds of the running timer already added to the question's time taken.
     */
    private long recordedSecondsOfTimer;

    /**
     * Kept in the order questions were bookmarked, without duplicates; bookmark review walks this
     * order, not test order.
     */
    private List<Question> bookmarkedQuestions;
    /**
     * Set only by the two review starts and cleared in loadUI; it changes what onFinish does.
     */
    private boolean isReviewMode;
    /**
     * The last quit or finish dialog, dismissed before a new one opens and on pause or destroy.
     */
    private AlertDialog currentDialog;

    /**
     * Question numbers are 1-based, so question 1 shows an alert instead of moving back.
     */
    private final View.OnTouchListener defaultPrevQuestionButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            if (getBaseBundle().getCurrentQuestionNumber() >= 2) {
                updateQuestionCounter(CounterOperation.DECREMENT);
                refreshLayout(Constants.Page.PREV);
                showLastSelectedAnswerIfNotSkipped();
            } else {
                new AlertDialog.Builder(QuizActivity.this).setTitle(UIUtils.getDisplayText(QuizActivity.this, R.string.attention)).
                        setMessage(UIUtils.getDisplayText(QuizActivity.this, R.string.you_have_reached_first_question_of_the_test))
                        .setPositiveButton(UIUtils.getDisplayText(QuizActivity.this, R.string.ok), null).show();
            }
        }
    };

    /**
     * On the last question the time is recorded and the finish dialog opens without changing the
     * question; showFinishTestDialog's onPause then cancels the timer.
     */
    private final View.OnTouchListener defaultNextQuestionButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
                updateQuestionCounter(CounterOperation.INCREMENT);
                refreshLayout(Constants.Page.NEXT);
                showLastSelectedAnswerIfNotSkipped();
            } else {
                updateTimeTakenForCurrentQuestion();
                showFinishTestDialog();
            }
        }
    };

    /**
     * Steps back in bookmark order, turning the bookmarked question's 0-based test index into the
     * 1-based number with +1. If the current question is not bookmarked, indexOf gives -1, so the
     * alert shows.
     */
    private final View.OnTouchListener bookmarkedReviewPrevQuestionButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            int curIndex = bookmarkedQuestions.indexOf(currentQuestion);
            if (curIndex > 0) {
                Question prevQuestion = bookmarkedQuestions.get(curIndex - 1);
                getBaseBundle().setCurrentQuestionNumber(getBaseBundle().getTopic().getQuestionsForTest().indexOf(prevQuestion) + 1);
                setCurrentQuestion();
                refreshLayout(Constants.Page.PREV);
                showLastSelectedAnswerIfNotSkipped();
            } else {
                new AlertDialog.Builder(QuizActivity.this).setTitle(UIUtils.getDisplayText(QuizActivity.this, R.string.attention)).
                        setMessage("You have reached the first bookmarked question.")
                        .setPositiveButton(UIUtils.getDisplayText(QuizActivity.this, R.string.ok), null).show();
            }
        }
    };

    /**
     * If the current question is not in the list, indexOf gives -1, so with at least one bookmark
     * this jumps to the first one; with an empty list -1 < -1 fails and the finish dialog opens.
     */
    private final View.OnTouchListener bookmarkedReviewNextQuestionButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            int curIndex = bookmarkedQuestions.indexOf(currentQuestion);
            if (curIndex < bookmarkedQuestions.size() - 1) {
                Question nextQuestion = bookmarkedQuestions.get(curIndex + 1);
                getBaseBundle().setCurrentQuestionNumber(getBaseBundle().getTopic().getQuestionsForTest().indexOf(nextQuestion) + 1);
                setCurrentQuestion();
                refreshLayout(Constants.Page.NEXT);
                showLastSelectedAnswerIfNotSkipped();
            } else {
                showFinishTestDialog();
            }
        }
    };

    @Override
    protected void loadData() throws ValvaraException {
    }

    /**
     * Bookmarks and review mode start fresh on each load. Explanation views are prepared only when
     * instant feedback applies, and drawLayout runs last because it uses the bottom bar added just
     * before.
     */
    @Override
    protected void loadUI(Bundle saveInstanceState) throws ValvaraException {
        setUpLayout(saveInstanceState);
        isReviewMode = false;
        bookmarkedQuestions = new ArrayList<>();
        addTopAndBottomBars();
        instantFeedback = UserPreferencesManager.getInstance(this).isInstantFeedbackEnabled();
        if (instantFeedback && !getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
            setExplanationViews();
        }
        drawLayout();
    }

    protected void updateTimeTakenForCurrentQuestion() {
        long timeTaken = currentQuestion.getTimeTaken();
        // userSettingTimerValue and remainingTimeOnTimer are both in seconds, so the time taken
        // accumulates seconds. Example: a 30 s timer with 12 s left adds 18, less any seconds of
        // this timer already added.
        timeTaken += (userSettingTimerValue - remainingTimeOnTimer) - recordedSecondsOfTimer;
        // Remembers how much of this timer run is already counted, so repeated calls add only the
        // new part: with a 30 s timer, a call at 12 s left adds 18, and a later call at 5 s left
        // adds 25 - 18 = 7.
        recordedSecondsOfTimer = userSettingTimerValue - remainingTimeOnTimer;
        currentQuestion.setTimeTaken(timeTaken);
    }

    /**
     * Skipped questions return before the bookmark button is refreshed. Each answer row is looked
     * up by an id equal to its index in the answer list.
     */
    public void showLastSelectedAnswerIfNotSkipped() {
        if (currentQuestion.isSkipped()) {
            return;
        }
        if (instantFeedback && !getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
            showCorrectAnswers();
        } else {
            for (int ansCounter = 0; ansCounter < currentQuestion.getAnswers().size(); ansCounter++) {
                Answer answer = currentQuestion.getAnswers().get(ansCounter);
                if (answer.isSelected()) {
                    getCellLayout().findViewById(ansCounter).setBackground(AppGraphicUtils.getAnsBackSelected(this));
                }
            }
        }
        updateBookmarkButtonState();
    }

    /**
     * The tapped view's id is its answer index, so ids outside the answer list are ignored. A
     * question without a required count needs one answer.
     */
    public void onAnswerSelected(View v) {
        if (v.getId() < currentQuestion.getAnswers().size()) {
            int noOfAnsToBeMarked = 1;
            if (currentQuestion.getNumberOfAnswersToMark() != null) {
                noOfAnsToBeMarked = currentQuestion.getNumberOfAnswersToMark().count;
            }
            Answer ans = currentQuestion.getAnswers().get(v.getId());
            // Multi-select rules apply only when the app allows them and this question needs more
            // than one answer.
            if (ApplicationDetails.supportsMultipleAnswerSelection() && noOfAnsToBeMarked > 1) {
                // On a skipped question a tap simply toggles. Deselecting returns early, so the
                // completion check below is never reached with a lowered count.
                if (currentQuestion.isSkipped()) {
                    if (ans.isSelected()) {
                        ans.setSelected(false);
                        numberOfAnswersMarked--;
                        v.setBackground(AppGraphicUtils.getAnsBack(this));
                        return;
                    } else {
                        ans.setSelected(true);
                        numberOfAnswersMarked++;
                    }
                } else {
                    // A non-skipped question arrives fully answered, as drawLayout counts its
                    // selections. A count of 0 is restored to the full count, so the next tap
                    // first frees a slot by deselecting.
                    if (numberOfAnswersMarked == 0) {
                        numberOfAnswersMarked = noOfAnsToBeMarked;
                    }
                    if (ans.isSelected()) {
                        ans.setSelected(false);
                        numberOfAnswersMarked--;
                        v.setBackground(AppGraphicUtils.getAnsBack(this));
                        return;
                    } else {
                        // With every slot already used, tapping an unselected answer changes
                        // nothing except clearing the pressed highlight set on ACTION_DOWN.
                        // Example: needs 2, two selected, tapping a third is refused.
                        if (numberOfAnswersMarked == noOfAnsToBeMarked) {
                            v.setBackground(AppGraphicUtils.getAnsBack(this));
                            return;
                        } else {
                            ans.setSelected(true);
                            numberOfAnswersMarked++;
                        }
                    }
                }
            } else {
                // Single choice: tapping the selected answer clears it. Any other tap clears every
                // row and selects only the tapped one, leaving the count at 1.
                if (ans.isSelected()) {
                    ans.setSelected(false);
                    numberOfAnswersMarked--;
                    v.setBackground(AppGraphicUtils.getAnsBack(this));
                    return;
                } else {
                    numberOfAnswersMarked = 0;
                    for (int c = 0; c < currentQuestion.getAnswers().size(); c++) {
                        currentQuestion.getAnswers().get(c).setSelected(false);
                        findViewById(c).setBackground(AppGraphicUtils.getAnsBack(this));
                    }
                    ans.setSelected(true);
                    v.setBackground(AppGraphicUtils.getAnsBackSelected(this));
                    numberOfAnswersMarked++;
                }
            }
            // The question counts as answered only when the count reaches the required number. The
            // timer stops, then either feedback is shown and the screen stays on this question, or
            // it advances like the next button.
            if (numberOfAnswersMarked == noOfAnsToBeMarked) {
                currentQuestion.setSkipped(false);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (instantFeedback && !(getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName()))) {
                    showCorrectAnswers();
                } else {
                    if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
                        updateQuestionCounter(CounterOperation.INCREMENT);
                        refreshLayout(Constants.Page.NEXT);
                        showLastSelectedAnswerIfNotSkipped();
                    } else {
                        updateTimeTakenForCurrentQuestion();
                        showFinishTestDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void updateQuestionCounter(CounterOperation counterOperation) {
        countDownTimer.cancel();
        updateTimeTakenForCurrentQuestion();
        super.updateQuestionCounter(counterOperation);
    }

    @Override
    protected void setAnswerCellImageViewPadding(ImageView imageMsg) {
        imageMsg.setPadding(0, 10, 0, 10);
    }

    @Override
    protected void setOnTouchListener(LinearLayout ll) {
    }

    @Override
    protected void updateUI() {
    }

    /**
     * When the notes button applies, both lessons buttons are tagged and their listener is
     * replaced by the notes listener set just above. The bar is attached to the root layout last,
     * after its listeners are set.
     */
    protected void addTopAndBottomBars() {
        questionBottomBar.setVisibility(View.VISIBLE);
        questionBottomBar.bringToFront();

        questionBottomBar.setPrevQuestionButtonListener(defaultPrevQuestionButtonListener);
        questionBottomBar.setQuitButtonListener(closeButtonListener);
        questionBottomBar.setNextQuestionButtonListener(defaultNextQuestionButtonListener);
        questionBottomBar.setLessonsButtonListener(lessonsButtonListener);
        questionBottomBar.setBookmarkButtonListener(bookmarkButtonListener);
        if (shouldShowNotesButton()) {
            questionBottomBar.getLessonsButtonOne().setTag("TAG_NOTES_BUTTON");
            questionBottomBar.getLessonsButtonTwo().setTag("TAG_NOTES_BUTTON");
            questionBottomBar.setLessonsButtonListener(notesButtonListener);
        }

        questionBottomBar.getTimer().setVisibility(View.VISIBLE);
        getRootLayout().addView(questionBottomBar);
    }

    @Override
    protected void setQuestionNumberTextView() {
        if (!ApplicationDetails.supportsAssociatedPDFs() && !shouldShowNotesButton()) {
            questionBottomBar.getQuestionNumberLayout().setVisibility(View.VISIBLE);
            questionNumberTextView = questionBottomBar.questionNumberTextView;
        } else {
            questionBottomBar.getLessonsButtonAndQuestionNumberTextLayout().setVisibility(View.VISIBLE);
            questionNumberTextView = questionBottomBar.questionNumberTextViewTwo;
        }
        questionNumberTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
        questionNumberTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void drawLayout() throws ValvaraException {
        numberOfAnswersMarked = 0;
        questionView = addQuestionToLayout();

        if (ApplicationDetails.supportsAssociatedPDFs()) {
            questionView.setTag("TAG_NOTES_BUTTON");
            questionView.setOnTouchListener(lessonsButtonListener);
        }
        if (shouldShowNotesButton()) {
            questionView.setTag("TAG_NOTES_BUTTON");
            questionView.setOnTouchListener(notesListenerForQuestionView);
        }
        if (ApplicationDetails.supportsMultipleAnswerSelection()) {
            addPromptToLayout();
        }

        for (int ansCounter = 0; ansCounter < currentQuestion.getAnswers().size(); ansCounter++) {
            Answer answer = currentQuestion.getAnswers().get(ansCounter);
            View ansView = addAnswerToLayout(answer, ansCounter);
            if (answer.isSelected()) {
                numberOfAnswersMarked++;
            }
            // Screenshot mode shows every true answer highlighted, whether or not it is selected.
            if (ApplicationDetails.isScreenShotModeEnabled() && answer.isTrueanswer()) {
                if (answer.isSelected()) {
                    ansView.setBackground(AppGraphicUtils.getAnsBackSelected(this));
                } else {
                    ansView.setBackground(AppGraphicUtils.getAnsCorrectBack(this));
                }
            }
            ansView.setOnTouchListener(answerListener);
        }

        // The timer value is in seconds; 30 gives startTime 30000 ms, and the counted seconds
        // start again at 0 for this question.
        userSettingTimerValue = UserPreferencesManager.getInstance(this).getTimerValue();
        startTime = userSettingTimerValue * 1000;
        recordedSecondsOfTimer = 0;

        startNewTimer(startTime);
        setQuestionNumber();
        updateBookmarkButtonState();
    }

    @Override
    protected void resetLayout() {
        super.resetLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitQuiz();
            return true;
        }
        return false;
    }

    protected void gotoResultPage() {
        ActivityTrafficController.gotoResultPage(this);
    }

    /**
     * When instant feedback applies to this topic, an answered question ignores taps so its
     * feedback stays on screen. Otherwise DOWN shows a pressed state, UP selects, and CANCEL
     * restores the row's earlier background.
     */
    View.OnTouchListener answerListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName()) && instantFeedback && !currentQuestion.isSkipped()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackground(AppGraphicUtils.getAnsBackSelected(QuizActivity.this));
                    return true;
                case MotionEvent.ACTION_UP:
                    onAnswerSelected(v);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Compared by reference; it matches because showCorrectAnswers stores the same
                    // string literal, and equal literals are one interned object.
                    if (v.getTag() == "CORRECT_ANSWER") {
                        v.setBackground(AppGraphicUtils.getAnsCorrectBack(QuizActivity.this));
                    } else {
                        v.setBackground(AppGraphicUtils.getAnsBack(QuizActivity.this));
                    }
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Same path as the back key.
     */
    protected final View.OnTouchListener closeButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            quitQuiz();
        }
    };


    /**
     * True answers get the correct background and a tag that ACTION_CANCEL uses to restore it.
     * Wrong answers turn red only if selected, and an explanation is added only when one exists. A
     * failure is handled with the question id attached.
     */
    public void showCorrectAnswers() {
        List<Answer> answers = currentQuestion.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            Answer ans = answers.get(i);
            View row = getCellLayout().findViewById(i);
            if (ans.isTrueanswer()) {
                row.setTag("CORRECT_ANSWER");
                row.setBackground(AppGraphicUtils.getAnsCorrectBack(this));
            } else {
                if (ans.isSelected()) {
                    row.setBackground(AppGraphicUtils.getAnsWrongBack(this));
                }
            }
        }
        try {
            if (currentQuestion.getExplanation() != null) {
                addExplanationToLayout();
            }
        } catch (ValvaraException e) {
            e.handleMe(" for question " + currentQuestion.getQid());
        }
    }

    protected void setQuestionNumber() {
        // Shows text such as "3 of 20"; during the testing phase the question id is appended.
        if (ApplicationDetails.isTestingPhaseActive()) {
            questionNumberTextView.setText(getBaseBundle().getCurrentQuestionNumber() + " " + UIUtils.getDisplayText(this, R.string.of) + " " + getBaseBundle().getTopic().
                    getQuestionsForTest().size() + " " + currentQuestion.getQid());
        } else {
            questionNumberTextView.setText(getBaseBundle().getCurrentQuestionNumber() + " " + UIUtils.getDisplayText(this, R.string.of) + " " + getBaseBundle().getTopic().
                    getQuestionsForTest().size());
        }

    }

    @Override
    protected void setCurrentQuestion() {
        currentQuestion = getBaseBundle().getTopic().getQuestionsForTest().get(getBaseBundle().getCurrentQuestionNumber() - 1);
        super.modifyCurrentQuestion();
        updateBookmarkButtonState();
    }

    private boolean shouldShowNotesButton() {
        // All three must hold: the app shows notes on this screen, the topic is not the mock test,
        // and the topic has lessons.
        return ApplicationDetails.displayNotesButtonInQuizScreen() && !ApplicationDetails.getMockTestTopicName().equals(getBaseBundle().getTopic().getTitle()) &&
                getBaseBundle().getTopic().getHasLessons();
    }

    /**
     * Both are built once, when the activity object is created.
     */
    public View.OnTouchListener notesButtonListener = ActivityTrafficController.getNotesButtonListener(this);
    public View.OnTouchListener notesListenerForQuestionView = ActivityTrafficController.getNotesListenerForQuestionView(this);

    /**
     * Acts on ACTION_DOWN and returns false, so under Android touch handling the rest of the
     * gesture is not delivered to it. The PDF name comes from the question's paper, or from its
     * topic when that is null.
     */
    public View.OnTouchListener lessonsButtonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (ApplicationDetails.supportsAssociatedPDFs()) {
                    getBaseBundle().setCurrentAssociatedPDFName(currentQuestion.getPaper());
                    if (getBaseBundle().getCurrentAssociatedPDFName() == null) {
                        getBaseBundle().setCurrentAssociatedPDFName(currentQuestion.getTopic());
                    }
                }
                ActivityTrafficController.showNotes(QuizActivity.this, getBaseBundle());
                return false;
            }
            return false;
        }
    };

    private final View.OnTouchListener bookmarkButtonListener = new OnTouchGlowListener(this) {
        @Override
        public void actionUp(View view) {
            toggleBookmark();
        }
    };

    /**
     * Keeps the question's flag and the bookmark list in step; the contains check prevents a
     * question being listed twice.
     */
    private void toggleBookmark() {
        if (currentQuestion.isBookmarked()) {
            currentQuestion.setBookmarked(false);
            bookmarkedQuestions.remove(currentQuestion);
            questionBottomBar.getBookmarkButton().setBackground(AppGraphicUtils.getBookmarkOff(this));
        } else {
            currentQuestion.setBookmarked(true);
            if (!bookmarkedQuestions.contains(currentQuestion)) {
                bookmarkedQuestions.add(currentQuestion);
            }
            questionBottomBar.getBookmarkButton().setBackground(AppGraphicUtils.getBookmarkOn(this));
        }
    }

    private void updateBookmarkButtonState() {
        if (currentQuestion.isBookmarked()) {
            questionBottomBar.getBookmarkButton().setBackground(AppGraphicUtils.getBookmarkOn(this));
        } else {
            questionBottomBar.getBookmarkButton().setBackground(AppGraphicUtils.getBookmarkOff(this));
        }
    }

    /**
     * Does nothing without bookmarks. Otherwise it opens the earliest bookmarked one, by bookmark
     * order, and switches prev/next to walk only the bookmark list.
     */
    private void startBookmarkReview() {
        if (bookmarkedQuestions.isEmpty()) {
            return;
        }
        isReviewMode = true;
        Question firstBookmarked = bookmarkedQuestions.get(0);
        getBaseBundle().setCurrentQuestionNumber(getBaseBundle().getTopic().getQuestionsForTest().indexOf(firstBookmarked) + 1);
        setCurrentQuestion();
        refreshLayout(Constants.Page.NEXT);
        showLastSelectedAnswerIfNotSkipped();
        questionBottomBar.setPrevQuestionButtonListener(bookmarkedReviewPrevQuestionButtonListener);
        questionBottomBar.setNextQuestionButtonListener(bookmarkedReviewNextQuestionButtonListener);
    }

    /**
     * Starts again from question 1 and restores the default listeners, which a bookmark review may
     * have replaced.
     */
    private void startReview() {
        isReviewMode = true;
        getBaseBundle().setCurrentQuestionNumber(1);
        setCurrentQuestion();
        refreshLayout(Constants.Page.NEXT);
        showLastSelectedAnswerIfNotSkipped();

        questionBottomBar.setPrevQuestionButtonListener(defaultPrevQuestionButtonListener);
        questionBottomBar.setNextQuestionButtonListener(defaultNextQuestionButtonListener);
    }

    /**
     * Rechecks every question in the test, not only later ones: each is marked skipped unless it
     * has at least its required number of selected answers. Example: needs 2 with one selected, so
     * it stays skipped.
     */
    private void markRemainingQuestionsAsSkipped() {
        for (int quesCounter = 0; quesCounter <= getBaseBundle().getTopic().getQuestionsForTest().size() - 1; quesCounter++) {
            Question question = getBaseBundle().getTopic().getQuestionsForTest().get(quesCounter);
            int numberOfAnswersToBeMarked = question.getNumberOfAnswersToMark() != null ? question.getNumberOfAnswersToMark().count : 1;
            getBaseBundle().getTopic().getQuestionsForTest().get(quesCounter).setSkipped(true);
            int answersChecked = 0;
            for (Answer answer : question.getAnswers()) {
                if (answer.isSelected()) {
                    answersChecked++;
                    if (numberOfAnswersToBeMarked == answersChecked) {
                        getBaseBundle().getTopic().getQuestionsForTest().get(quesCounter).setSkipped(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pausing first stops the timer and closes any open dialog. Continue and cancelling the dialog
     * both resume; results recomputes skipped flags before leaving; quit stops the timer and
     * finishes.
     */
    public void quitQuiz() {
        onPause();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_quit_dialog, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(UIUtils.getDisplayText(this, R.string.quit_the_test));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create();

        dialogView.findViewById(R.id.btn_continue).setOnClickListener(v -> {
            dialog.dismiss();
            onResume();
        });

        dialogView.findViewById(R.id.btn_results).setOnClickListener(v -> {
            markRemainingQuestionsAsSkipped();
            gotoResultPage();
            dialog.dismiss();
        });

        dialogView.findViewById(R.id.btn_quit).setOnClickListener(v -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ActivityTrafficController.performFinishingOperation(this);
            dialog.dismiss();
        });
        dialog.setOnCancelListener(dialogInterface -> onResume());
        dialog.show();
        currentDialog = dialog;
    }

    /**
     * The buttons depend on whether anything is bookmarked, and the click handler maps positions
     * with the same isEmpty check, so position 1 means results or bookmark review depending on
     * that list.
     */
    private void showFinishTestDialog() {
        onPause();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_finish_test_dialog, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        LinearLayout buttonsLayout = dialogView.findViewById(R.id.button_container);

        List<String> buttonTitles = new ArrayList<>();
        if (!bookmarkedQuestions.isEmpty()) {
            buttonTitles.add("Review All Questions");
            buttonTitles.add("Review Bookmarked Questions");
            buttonTitles.add("Show Results");
            buttonTitles.add("Cancel");
        } else {
            buttonTitles.add("Review All Questions");
            buttonTitles.add("Show Results");
            buttonTitles.add("Cancel");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .setOnCancelListener(dialogInterface -> onResume());
        AlertDialog dialog = builder.create();

        for (int i = 0; i < buttonTitles.size(); i++) {
            Button button = new Button(this);
            button.setText(buttonTitles.get(i));
            button.setAllCaps(false);
            button.setTextColor(getResources().getColor(android.R.color.black));
            button.setBackgroundTintList(getResources().getColorStateList(R.color.colorButton));
            button.setTypeface(null, Typeface.BOLD); // Making the text bold

            // Set layout parameters explicitly
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Space below every button except the last one
            if (i != buttonTitles.size() - 1) {
                // 12 dp is converted with the screen density; at density 2.0 this gives 24 px.
                float marginInDp = 12;
                float marginInPx = marginInDp * getResources().getDisplayMetrics().density;
                layoutParams.bottomMargin = (int) marginInPx;
            }

            button.setLayoutParams(layoutParams);

            // A final copy of the position so the click lambda can use it.
            final int optionIndex = i;
            button.setOnClickListener(v -> {
                if (bookmarkedQuestions.isEmpty()) {
                    switch (optionIndex) {
                        case 0:
                            startReview();
                            break;
                        case 1:
                            markRemainingQuestionsAsSkipped();
                            gotoResultPage();
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                    }
                } else {
                    switch (optionIndex) {
                        case 0:
                            startReview();
                            break;
                        case 1:
                            startBookmarkReview();
                            break;
                        case 2:
                            markRemainingQuestionsAsSkipped();
                            gotoResultPage();
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                    }
                }
                // Every option, Cancel included, resumes and then closes the dialog.
                onResume();
                dialog.dismiss();
            });

            buttonsLayout.addView(button);
        }
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    protected void resume() {
        questionView.setEnabled(true);
        questionBottomBar.getLessonsButtonOne().setEnabled(true);
        questionBottomBar.getLessonsButtonTwo().setEnabled(true);
        if (pausedState) {
            startNewTimer(startTime);
        }
        updateBookmarkButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        pausedState = true;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * The old timer is cancelled first so two countdowns never tick at once; the new one ticks
     * each second.
     */
    private void startNewTimer(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new QuizCountDownTimer(duration, 1000);
        countDownTimer.start();
    }

    /**
     * An inner class, so its callbacks update the activity's timer fields and bottom bar directly.
     */
    protected class QuizCountDownTimer extends CountDownTimer {

        protected QuizCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps full milliseconds for restarts, but the display and remainingTimeOnTimer use
         * truncated seconds: 12900 ms shows 12.
         */
        public void onTick(long millisUntilFinished) {
            synchronized (this) {
                startTime = millisUntilFinished;
                questionBottomBar.setTimerValue(String.valueOf(millisUntilFinished / 1000));
                remainingTimeOnTimer = (millisUntilFinished / 1000);
            }
        }

        /**
         * In review mode the elapsed time is recorded and a full new countdown starts on the same
         * question. Otherwise it advances like the next button, or on the last question records
         * the time and opens the finish dialog.
         */
        public void onFinish() {
            synchronized (this) {
                if (isReviewMode) {
                    updateTimeTakenForCurrentQuestion();
                    questionBottomBar.setTimerValue(String.valueOf(userSettingTimerValue));
                    recordedSecondsOfTimer = 0;
                    countDownTimer = new QuizCountDownTimer(userSettingTimerValue * 1000, 1000);
                    countDownTimer.start();
                } else {
                    if (getBaseBundle().getCurrentQuestionNumber() < getBaseBundle().getTopic().getQuestionsForTest().size()) {
                        updateQuestionCounter(CounterOperation.INCREMENT);
                        refreshLayout(Constants.Page.NEXT);
                    } else {
                        updateTimeTakenForCurrentQuestion();
                        showFinishTestDialog();
                    }
                }
            }
        }
    }
}
