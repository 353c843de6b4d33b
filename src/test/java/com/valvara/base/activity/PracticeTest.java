/*
 * Robolectric tests of the practice path: the analogy tile's topic list, the begin-test seek bar,
 * and the quiz screen with its answer feedback, navigation, per-question timer and quit dialog.
 * They also cover the results screen with its filters and review, and how a test is recorded in
 * the stats. The helpers chain the screens: analogyTopics opens the list, quiz starts the first
 * sub-topic with a chosen length, and results plays a fixed five-question quiz through to results.
 * seriesQuiz instead launches a quiz directly with chosen question ids, to test multi-answer
 * scoring and the timer around the finish dialogs.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.Screens;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.TopicListHelper;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * On the default screen size, grid position 1 must start the single-pane topic list.
     */
    private TopicListActivity analogyTopics() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.tap(((MainActivity.ViewHolder) main.gridView.getChildAt(1).getTag()).imageView);
        return Screens.follow(TopicListActivity.class);
    }

    /**
     * Builds a fresh row from the adapter instead of reading the ListView's children, so it works
     * even before the list has laid out any rows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Seek bar progress is the question count minus one, so quiz(5) sets progress 4.
     */
    private QuizActivity quiz(int questions) {
        ListView list = analogyTopics().getListView();
        list.performItemClick(row(list, 0), 0, 0);
        BeginTestActivity begin = Screens.follow(BeginTestActivity.class);
        begin.getSeekBar().setProgress(questions - 1);
        begin.getStartButton().performClick();
        return Screens.follow(QuizActivity.class);
    }

    /**
     * Returns the index of the first answer whose right flag equals `right`. answer() uses this
     * index as the answer cell's view id. Fails the test if no answer matches.
     */
    private static int answerIndex(QuizActivity quiz, boolean right) {
        for (int i = 0; i < quiz.currentQuestion.getAnswers().size(); i++) {
            if (quiz.currentQuestion.getAnswers().get(i).isTrueanswer() == right) {
                return i;
            }
        }
        throw new AssertionError();
    }

    private static void answer(QuizActivity quiz, boolean right) {
        Screens.tap(quiz.getCellLayout().findViewById(answerIndex(quiz, right)));
    }

    /**
     * Finds the button with exactly this label in the latest dialog's button container, and fails
     * with the label if none matches.
     */
    private static Button dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout buttons = dialog.findViewById(R.id.button_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) buttons.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    /** One right, one wrong, the rest skipped, then the results. */
    private ResultsActivity results() {
        // After the wrong answer on question 2, four Next taps follow. Three of them move on to
        // question 5, and the last, on question 5, opens the finish dialog. The expected score is
        // one of five, 20%.
        QuizActivity quiz = quiz(5);
        answer(quiz, true);
        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        answer(quiz, false);
        for (int i = 0; i < 4; i++) {
            Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        }
        dialogButton("Show Results").performClick();
        return Screens.follow(ResultsActivity.class);
    }

    @Test
    public void aTopicTileListsItsSubTopicsWithProgressAndALockedOneLeadsToThePurchaseScreen() {
        TopicListActivity topics = analogyTopics();
        // Opening the topic list must request the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(topics).getLastRequestedPermission().requestedPermissions[0]);
        ListView list = topics.getListView();
        assertEquals(2, list.getAdapter().getCount());
        TopicListHelper.ViewHolder open = (TopicListHelper.ViewHolder) row(list, 0).getTag();
        assertEquals("Word Analogy", open.label.getText().toString());
        // An open sub-topic's meter starts with a percent label, 0% before any test. A locked one
        // has no text there, and clicking it must start the purchase screen.
        assertEquals("0%", ((TextView) open.progressMeter.getChildAt(0)).getText().toString());
        TopicListHelper.ViewHolder locked = (TopicListHelper.ViewHolder) row(list, 1).getTag();
        assertEquals("Number Analogy", locked.label.getText().toString());
        assertFalse(locked.progressMeter.getChildAt(0) instanceof TextView);

        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(GoogleInAppPurchaseActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSeekBarChoosesHowManyQuestionsTheQuizHas() {
        QuizActivity quiz = quiz(3);
        // quiz(3) sets progress 2, so the quiz holds three questions and starts at "1 of 3".
        assertEquals(3, quiz.getBaseBundle().getTopic().getQuestionsForTest().size());
        assertEquals("1 of 3", quiz.questionNumberTextView.getText().toString());
    }

    @Test
    public void theQuizShowsFeedbackMovesBetweenQuestionsTimesOutAndQuits() {
        QuizActivity quiz = quiz(5);
        // A wrong answer must tag the right cell CORRECT_ANSWER and show the explanation.
        answer(quiz, false);
        View right = quiz.getCellLayout().findViewById(answerIndex(quiz, true));
        assertEquals("CORRECT_ANSWER", right.getTag());
        assertEquals(View.VISIBLE, quiz.explanationTextView.getVisibility());

        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        assertEquals("2 of 5", quiz.questionNumberTextView.getText().toString());
        Screens.tap(quiz.questionBottomBar.getPrevQuestionButton());
        assertEquals("1 of 5", quiz.questionNumberTextView.getText().toString());

        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        // After one second the timer must read 29. After 30 more seconds the unanswered question 2
        // must have timed out: the quiz is on question 3 and question 2 (index 1) is marked
        // skipped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("29", quiz.questionBottomBar.getTimer().getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("3 of 5", quiz.questionNumberTextView.getText().toString());
        assertTrue(quiz.getBaseBundle().getTopic().getQuestionsForTest().get(1).isSkipped());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Screens.tap(quiz.questionBottomBar.getQuitButton());
        // Continuing must resume the countdown. Over 3.5 idle seconds it must drop by 3 or 4,
        // which allows for where the resumed ticks fall within a second.
        int stopped = Integer.parseInt(quiz.questionBottomBar.getTimer().getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        int counted = stopped - Integer.parseInt(quiz.questionBottomBar.getTimer().getText().toString());
        assertTrue(String.valueOf(counted), counted == 3 || counted == 4);

        // Quitting again and confirming with Quit must finish the quiz.
        Screens.tap(quiz.questionBottomBar.getQuitButton());
        Dialog quitDialog = ShadowDialog.getLatestDialog();
        assertEquals("Quit the Test?", ((TextView) quitDialog.findViewById(R.id.dialog_title)).getText().toString());
        quitDialog.findViewById(R.id.btn_quit).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void theResultsShowTheScoreFilterTheTilesAndOpenTheReview() {
        ResultsActivity results = results();
        String score = results.getScoreText().getText().toString();
        // results() leaves one right, one wrong and three skipped. So the score reads 01/05 (20%),
        // and the all, correct, incorrect and skipped filters show 5, 1, 1 and 3 tiles.
        assertTrue(score, score.startsWith("Score  : 01/05 (20%)"));
        assertEquals(5, results.getResultTypeGridView().getAdapter().getCount());
        results.getSegmentText().check(results.getCorrectQuestionsButton().getId());
        assertEquals(1, results.getResultTypeGridView().getAdapter().getCount());
        results.getSegmentText().check(results.getIncorrectQuestionsButton().getId());
        assertEquals(1, results.getResultTypeGridView().getAdapter().getCount());
        results.getSegmentText().check(results.getSkippedQuestionsButton().getId());
        assertEquals(3, results.getResultTypeGridView().getAdapter().getCount());

        results.getSegmentText().check(results.getAllQuestionsButton().getId());
        // Tile 1 is question 2, the one answered wrongly. The review must open on it with the
        // chosen wrong answer and its explanation shown.
        results.getResultTypeGridView().performItemClick(null, 1, 0);
        QuizDetailsActivity review = Screens.follow(QuizDetailsActivity.class);
        assertEquals("2 of 5", review.questionBottomBar.questionNumberTextView.getText().toString());
        Answer chosen = review.currentQuestion.getAnswers().get(selectedAnswer(review));
        assertFalse(chosen.isTrueanswer());
        assertEquals(View.VISIBLE, review.explanationTextView.getVisibility());
        Screens.swipe(review, true);
        assertEquals("3 of 5", review.questionBottomBar.questionNumberTextView.getText().toString());
        Screens.swipe(review, false);
        assertEquals("2 of 5", review.questionBottomBar.questionNumberTextView.getText().toString());

        int[] answerOnScreen = new int[2];
        review.getCellLayout().findViewById(1).getLocationOnScreen(answerOnScreen);
        // The swipe passes a y 10 pixels below the top of answer cell 1. A swipe that starts over
        // an answer must still change the question.
        Screens.swipe(review, true, answerOnScreen[1] + 10);
        assertEquals("3 of 5", review.questionBottomBar.questionNumberTextView.getText().toString());
    }

    /**
     * Returns the index of the first selected answer, and fails if none is selected.
     */
    private static int selectedAnswer(QuizDetailsActivity review) {
        for (int i = 0; i < review.currentQuestion.getAnswers().size(); i++) {
            if (review.currentQuestion.getAnswers().get(i).isSelected()) {
                return i;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void theTestIsRecordedAndTheTopicListShowsTheNewProgress() throws Exception {
        // An empty stats file, as an earlier failed write leaves it, is started afresh
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getDir("data", android.content.Context.MODE_PRIVATE), "testStats.txt").createNewFile());
        // The recorded stats must count one test with exactly one correct and one incorrect id.
        // The three skipped questions are in neither list.
        ResultsActivity results = results();
        Topic topic = results.getBaseBundle().getTopic();
        StatsHandler stats = StatsHandler.getInstance(results);
        assertEquals(1, stats.getNumberOfTestsTakenUntilNow(topic));
        assertEquals(1, stats.getCorrectQuestionIdsFromTestStatistics(topic).size());
        assertEquals(1, stats.getIncorrectQuestionIdsFromTestStatistics(topic).size());

        ListView list = analogyTopics().getListView();
        TopicListHelper.ViewHolder row = (TopicListHelper.ViewHolder) row(list, 0).getTag();
        // The percent label is the meter's last child. 20% matches one right answer of five.
        TextView percent = (TextView) row.progressMeter.getChildAt(row.progressMeter.getChildCount() - 1);
        assertEquals("20%", percent.getText().toString());
        assertNotNull(stats.getTestStats(topic));
    }

    /**
     * Builds a Number Series topic by hand and puts the given ids in the bundle, so the quiz
     * launches without the topic list or the begin-test screen.
     */
    private static QuizActivity seriesQuiz(String... questionIds) {
        Topic series = new Topic("Series", "Number Series");
        com.valvara.base.vo.BaseBundle bundle = new com.valvara.base.vo.BaseBundle();
        bundle.setTopic(series);
        bundle.setQuestionIdsForTest(new java.util.ArrayList<>(java.util.List.of(questionIds)));
        return Screens.launch(QuizActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class).putExtra("BUNDLE_KEY", bundle));
    }

    @Test
    public void theFinishDialogsCancelAndReviewCountEachSecondOnce() {
        // With one question, Next opens the finish dialog. Five seconds before and five after
        // cancelling it must give 10 seconds, or 11 at a tick boundary, so stopping and restarting
        // the timer counts each second once.
        QuizActivity quiz = seriesQuiz("series_number_1");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        dialogButton("Cancel").performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        long timeTaken = quiz.currentQuestion.getTimeTaken();
        assertTrue(String.valueOf(timeTaken), timeTaken == 10 || timeTaken == 11);

        // Reviewing keeps timing the same question. 30.5 more seconds must add only 29 or 30.
        dialogButton("Review All Questions").performClick();
        ShadowLooper.idleMainLooper(30500, TimeUnit.MILLISECONDS);
        long reviewTime = quiz.currentQuestion.getTimeTaken() - timeTaken;
        assertTrue(String.valueOf(reviewTime), reviewTime >= 29 && reviewTime <= 30);
    }

    @Test
    public void aPartlyAnsweredQuestionKeepsItsCountWhenTheQuizComesBackToIt() {
        // series_number_5 has two right answers, as the last test relies on. The quiz may order
        // the two ids either way, so the test checks which came first and moves to it before
        // marking cell 0.
        QuizActivity quiz = seriesQuiz("series_number_5", "series_number_1");
        boolean twoAnswersFirst = quiz.currentQuestion.getQid().equals("series_number_5");
        View next = quiz.questionBottomBar.getNextQuestionButton();
        View previous = quiz.questionBottomBar.getPrevQuestionButton();
        if (!twoAnswersFirst) {
            Screens.tap(next);
        }
        // One mark on the two-answer question leaves it skipped. Leaving it and coming back must
        // keep that mark, so one more tap on cell 1 is enough to make it answered.
        Screens.tap(quiz.getCellLayout().findViewById(0));
        Screens.tap(twoAnswersFirst ? next : previous);
        Screens.tap(twoAnswersFirst ? previous : next);
        assertTrue(quiz.currentQuestion.isSkipped());
        Screens.tap(quiz.getCellLayout().findViewById(1));
        assertFalse(quiz.currentQuestion.isSkipped());
    }

    @Test
    public void aQuestionWithAWrongAnswerMarkedBesideTheRightOnesScoresNothing() {
        QuizActivity quiz = seriesQuiz("series_number_5");
        // The wrong answer is moved to the end and selected along with every right answer. The
        // score must still be 00/01, with the question counted incorrect and not correct.
        java.util.List<Answer> answers = quiz.currentQuestion.getAnswers();
        Answer wrong = answers.remove(answerIndex(quiz, false));
        answers.add(wrong);
        for (Answer answer : answers) {
            answer.setSelected(answer.isTrueanswer() || answer == wrong);
        }
        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        dialogButton("Show Results").performClick();
        ResultsActivity results = Screens.follow(ResultsActivity.class);
        assertTrue(results.getScoreText().getText().toString().startsWith("Score  : 00/01"));
        assertEquals(1, results.getBaseBundle().getTopic().getIncorrectQuestionIds().size());
        assertEquals(0, results.getBaseBundle().getTopic().getCorrectQuestionIds().size());
    }

    @Test
    public void aTwoAnswerQuestionIsAnsweredAndRightOnlyWithBothRightAnswersMarked() {
        QuizActivity quiz = seriesQuiz("series_number_5");
        // Tapping the first right answer alone leaves the question skipped. Only after the
        // remaining right answers are tapped is it answered, and it then scores 01/01.
        int first = answerIndex(quiz, true);
        Screens.tap(quiz.getCellLayout().findViewById(first));
        assertTrue(quiz.currentQuestion.isSkipped());
        for (int i = first + 1; i < quiz.currentQuestion.getAnswers().size(); i++) {
            if (quiz.currentQuestion.getAnswers().get(i).isTrueanswer()) {
                Screens.tap(quiz.getCellLayout().findViewById(i));
            }
        }
        assertFalse(quiz.currentQuestion.isSkipped());
        Screens.tap(quiz.questionBottomBar.getNextQuestionButton());
        dialogButton("Show Results").performClick();
        ResultsActivity results = Screens.follow(ResultsActivity.class);
        assertTrue(results.getScoreText().getText().toString().startsWith("Score  : 01/01"));
    }
}
