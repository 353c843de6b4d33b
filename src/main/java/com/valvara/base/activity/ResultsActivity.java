/*
 * Builds the end-of-test results screen for the questions of the topic held in the base bundle.
 * loadUI first runs createResultLayout, which puts each question into a correct, incorrect or
 * skipped tile list, counts the score, updates the topic's correct and incorrect id lists and
 * records test stats. It then sets the layout, writes the list sizes on the four filter buttons,
 * shows every tile and writes the score line. The segmented radio group switches the grid between
 * the lists through loadGridView and setGridView. setGridView also stores the shown question
 * numbers in the bundle, and a tile tap hands its grid position to
 * ActivityTrafficController.reviewQuiz.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvara.base.R;
import com.valvara.base.layout.ResultsLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.AppHelper;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Tile;
import com.valvara.widget.CenteredRadioImageButton;
import com.valvara.widget.SegmentedRadioGroup;
import com.valvara.widget.TilesAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @class ResultsActivity
 * <p/>
 * <b>Responsible for</b><br/>
 * 1. It shows the statistics on the Test taken by the Student,
 * and helps the student to review the correct incorrect and Skipped Answers.
 */
public class ResultsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        Constants {

    /**
     * The four filter buttons of the segmented group; onCheckedChanged matches checkedId against
     * their ids, and loadUI sets their text to the size of each list.
     */
    private CenteredRadioImageButton allQuestionsButton, correctQuestionsButton, incorrectQuestionsButton,
            skippedQuestionsButton;
    private TextView scoreText;
    private SegmentedRadioGroup segmentText;
    private GridView resultTypeGridView;
    /**
     * Rebuilt from scratch by createResultLayout; the ALL view merges them into a new list, so
     * these three lists are never merged into one another.
     */
    ArrayList<Tile> correctQuestionsTiles, incorrectQuestionsTiles, skippedQuestionsTiles;

    /**
     * Number of fully correct questions; createResultLayout resets it to 0 and counts it before
     * setScore reads it.
     */
    int score;

    @Override
    protected void loadData() throws ValvaraException {

    }

    @Override
    protected void loadUI(Bundle savedInstanceState) throws ValvaraException {

        // Must run before the counts below are read, because it creates the three tile lists and
        // computes the score.
        createResultLayout();

        ResultsLayout resultsLayout = new ResultsLayout();
        setLayout(resultsLayout);

        // segmentText is assigned in this class only through setSegmentText, so it must have been
        // supplied by the time setLayout returns.
        segmentText.setOnCheckedChangeListener(this);

        // Set the values ...

        allQuestionsButton.setText(" " + getBaseBundle().getTopic().getQuestionsForTest().size());
        correctQuestionsButton.setText(" " + correctQuestionsTiles.size());
        incorrectQuestionsButton.setText(" " + incorrectQuestionsTiles.size());
        skippedQuestionsButton.setText(" " + skippedQuestionsTiles.size());

        // Tablet layout

        if (UIUtils.isScreenLayoutSizeBig(ResultsActivity.this)) {
            allQuestionsButton.setTextSize(20);
            correctQuestionsButton.setTextSize(20);
            incorrectQuestionsButton.setTextSize(20);
            skippedQuestionsButton.setTextSize(20);
        }

        // Starts on the full list; setGridView also records the question numbers used for review.
        loadGridView(ResultType.ALL);
        setScore();
    }

    /**
     * On a change such as rotation the layout re-sizes each radio button; the cast relies on
     * loadUI having set a ResultsLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((ResultsLayout) getBaseLayout()).adjustRadioButtons(ResultsActivity.this, allQuestionsButton);
        ((ResultsLayout) getBaseLayout()).adjustRadioButtons(ResultsActivity.this, correctQuestionsButton);
        ((ResultsLayout) getBaseLayout()).adjustRadioButtons(ResultsActivity.this, incorrectQuestionsButton);
        ((ResultsLayout) getBaseLayout()).adjustRadioButtons(ResultsActivity.this, skippedQuestionsButton);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Calculates the Score of the test, and sets the message on the screen .
     */
    private void setScore() {

        long seconds;
        // Sums each question's getTimeTaken, treated below as seconds, and writes the total back
        // to the topic.
        long totalTime = 0;

        for (int i = 0; i < getBaseBundle().getTopic().getQuestionsForTest().size(); i++) {

            totalTime += getBaseBundle().getTopic().getQuestionsForTest().get(i).getTimeTaken();
        }

        getBaseBundle().getTopic().setTimeTaken(totalTime);

        // Example: a total of 125 gives 2 minutes and 5 seconds, shown as "02 m :05 s " after the
        // zero padding below.
        long minutes = totalTime / 60;

        seconds = totalTime % 60;

        // Format the string with the min and sec

        String min = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String sec = seconds < 10 ? "0" + seconds : String.valueOf(seconds);

        String timeStr = min + " m :" + sec + " s ";

        // Score and total are each padded to two digits, so 7 of 20 becomes "07/20"; values of 10
        // or more are shown unchanged.
        String scoreStr = (score < 10 ? ("0" + score) : String.valueOf(score)) + "/" +
                (getBaseBundle().getTopic().getQuestionsForTest().size() < 10 ? ("0" +
                        getBaseBundle().getTopic().getQuestionsForTest().size()) : String.valueOf
                        (getBaseBundle
                                ().getTopic()
                                .getQuestionsForTest().size()));

        // The float division avoids integer division to 0, and the int cast drops the fraction: 2
        // of 3 gives 66.66… and shows 66. With no questions, 0/0f is NaN, which the cast turns
        // into 0.
        int percentage = (int) ((score / (float) getBaseBundle().getTopic().getQuestionsForTest().size()) * 100);

        String scoreLine = UIUtils.getDisplayText(this, R.string.score) + "  : " + scoreStr + " (" + percentage + "%)     " + UIUtils.getDisplayText(this, R.string.time) + " " + timeStr;
        // Set the scores ...

        String scoreMessage = AppHelper.getScore(scoreLine, getBaseBundle().getTopic().getQuestionsForTest().size(),
                this.score, getBaseBundle().getTopic().getTitle());
        scoreText.setTypeface(UIUtils.getFont(this.getAssets(), "fonts/Roboto-Regular.ttf"));
        scoreText.setText(scoreMessage);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Only the navigation bar's home button is handled; clicks from any other view do nothing.
        if (v.getId() == getBaseLayout().navigationBar.btnHome.getId()) {

            // Finishing the mock test topic in either of these two app types starts MainActivity
            // before this screen closes; in every other case the screen just finishes and returns
            // to the activity beneath it.
            if ((ApplicationDetails.getApplicationType().equals(TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN) &&
                    getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName())) ||
                    (ApplicationDetails.getApplicationType().equals
                            (TypeOfApp.APP_WITH_MAIN_SCREEN)
                            && getBaseBundle().getTopic().getTitle().equals(ApplicationDetails.getMockTestTopicName())
                    )) {

                startActivity(new Intent(ResultsActivity.this, MainActivity.class));
                this.finish();
            } else {
                this.finish();
            }
        }
    }

    /*
     * (OnCheckedChangeListener)
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the segmented filter group is acted on; an id matching none of the four buttons
        // leaves the grid as it is.
        if (group == segmentText) {

            if (checkedId == allQuestionsButton.getId()) {

                loadGridView(ResultType.ALL);
            } else if (checkedId == correctQuestionsButton.getId()) {

                loadGridView(ResultType.CORRECT);
            } else if (checkedId == incorrectQuestionsButton.getId()) {

                loadGridView(ResultType.INCORRECT);
            } else if (checkedId == skippedQuestionsButton.getId()) {

                loadGridView(ResultType.UNATTEMPTED);
            }
        }
    }

    /**
     * Loads the grid View Based on the Type of Result Passed as parameter.
     *
     * @param resultType: Type of the Result.
     */
    private void loadGridView(ResultType resultType) {

        // ALL is a new list sorted by Tile's natural order, so tiles from the three lists
        // interleave. Passing no message means an empty test shows an empty grid rather than a
        // toast.
        if (ResultType.ALL == resultType) {

            ArrayList<Tile> allQuestionsTiles = new ArrayList<Tile>();
            allQuestionsTiles.addAll(skippedQuestionsTiles);
            allQuestionsTiles.addAll(correctQuestionsTiles);
            allQuestionsTiles.addAll(incorrectQuestionsTiles);
            Collections.sort(allQuestionsTiles);
            setGridView(allQuestionsTiles, null);
        } else if (ResultType.CORRECT == resultType) {

            setGridView(correctQuestionsTiles, UIUtils.getDisplayText(this, R.string.no_correct_answers_selected));
        } else if (ResultType.INCORRECT == resultType) {

            setGridView(incorrectQuestionsTiles, UIUtils.getDisplayText(this, R.string.no_wrong_answers_selected));
        } else if (ResultType.UNATTEMPTED == resultType) {

            setGridView(skippedQuestionsTiles, UIUtils.getDisplayText(this, R.string.no_questions_skipped));
        }
    }

    /**
     * Loads the Grid view and adds the onclick listener, when one of the radios is clicked.
     *
     * @param tiles                    Tiles for which the grid will be populated.
     * @param noQuestionsErrorMessage: In case of no Question, this message will be displayed as a toast.
     */
    private void setGridView(ArrayList<Tile> tiles, String noQuestionsErrorMessage) {

        // An empty filtered list clears the grid and shows a centred short toast. The stored
        // review positions then keep the values from the previous view.
        if (tiles.isEmpty() && noQuestionsErrorMessage != null) {

            resultTypeGridView.setAdapter(null);

            // Question answers message toast to be shown...

            Toast toast = Toast.makeText(
                    ResultsActivity.this,
                    noQuestionsErrorMessage,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            resultTypeGridView.setAdapter(new TilesAdapter(ResultsActivity.this, tiles));
            resultTypeGridView.startLayoutAnimation();
            resultTypeGridView.setOnItemClickListener(gridViewListener);

            // Numbers are collected in the same order as the adapter's tiles, so the grid position
            // passed by gridViewListener lines up with an index into this list.
            ArrayList<Integer> questionPositions = new ArrayList<Integer>();
            for (Tile tile : tiles) {

                questionPositions.add(tile.getNumber());
            }
            getBaseBundle().setQuestionPositionsForReview(questionPositions);
        }
    }

    /**
     * Passes the tapped grid position, not a question number, to the review flow.
     */
    private final AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ActivityTrafficController.reviewQuiz(ResultsActivity.this, position);
        }
    };

    /**
     * Creates the Results Layouts from the QuestionPaper
     *
     * @throws ValvaraException
     */
    private void createResultLayout() throws ValvaraException {

        // The lists and the score are recreated on each call, so a repeat call does not count
        // anything twice.
        correctQuestionsTiles = new ArrayList<Tile>();
        incorrectQuestionsTiles = new ArrayList<Tile>();
        skippedQuestionsTiles = new ArrayList<Tile>();

        score = 0;

        for (int i = 0; i < getBaseBundle().getTopic().getQuestionsForTest().size(); i++) {

            Question question = getBaseBundle().getTopic().getQuestionsForTest().get(i);

            int correctAnswers = 0;
            // n is how many correct answers the question needs. It is 1 unless the question gives
            // a count.
            int n = 1;

            if (!question.isSkipped()) {

                if (question.getNumberOfAnswersToMark() != null) {

                    n = question.getNumberOfAnswersToMark().count;
                }

                // A wrong selection anywhere in the list keeps the question from scoring.
                boolean wrongAnswerSelected = false;
                // Worked case: n is 2 and the student picks both true answers plus one false one.
                // This flag becomes true, so reaching two correct picks scores nothing, and the
                // false pick files the question as incorrect.
                for (Answer answer : question.getAnswers()) {
                    wrongAnswerSelected |= !answer.isTrueanswer() && answer.isSelected();
                }

                for (Answer answer : question.getAnswers()) {

                    if (answer.isTrueanswer() && answer.isSelected()) {

                        // Count the selected correct answers until the required number is reached

                        ++correctAnswers;

                        // Scores the moment exactly n correct picks have been counted. Further
                        // correct picks push the counter past n and never match again, so each
                        // question adds at most 1.
                        if (n == correctAnswers && !wrongAnswerSelected) {

                            score += 1;
                            correctQuestionsTiles.add(new Tile(i, AppGraphicUtils.getTileImage(ResultType.CORRECT,
                                    this), question));
                            // A correct result moves the question id from the topic's incorrect
                            // ids to its correct ids; the contains check keeps duplicates out.
                            getBaseBundle().getTopic().getIncorrectQuestionIds().remove(question.getQid());
                            if (!(getBaseBundle().getTopic().getCorrectQuestionIds().contains(question.getQid()))) {

                                getBaseBundle().getTopic().getCorrectQuestionIds().add(question.getQid());
                            }
                        }
                    } else if (!answer.isTrueanswer() && answer.isSelected()) {

                        // The first wrong selection marks the question as incorrect
                        incorrectQuestionsTiles.add(new Tile(i, AppGraphicUtils.getTileImage(ResultType
                                .INCORRECT,
                                ResultsActivity.this), question));
                        // The reverse move for an incorrect result. The break below stops at the
                        // first wrong pick, so the question gets exactly one incorrect tile.
                        getBaseBundle().getTopic().getCorrectQuestionIds().remove(question.getQid());
                        if (!(getBaseBundle().getTopic().getIncorrectQuestionIds().contains(question.getQid()))) {

                            getBaseBundle().getTopic().getIncorrectQuestionIds().add(question.getQid());
                        }
                        break;
                    }
                }
            } // end if
            else {

                // The tile index i is the question's position in getQuestionsForTest.
                skippedQuestionsTiles.add(new Tile(i, AppGraphicUtils.getTileImage(ResultType.UNATTEMPTED, this),
                        question));
            }
        } // end for
        // Called after the loop so the skipped count is final.
        StatsHandler.getInstance(this).addTestStats(getBaseBundle().getTopic(), skippedQuestionsTiles.size());
    }

    /**
     * @return the resultTypeGridView
     */
    public GridView getResultTypeGridView() {

        return resultTypeGridView;
    }

    /**
     * @param resultTypeGridView the resultTypeGridView to set
     */
    public void setResultTypeGridView(GridView resultTypeGridView) {

        // These setters are the only assignments of the view fields in this class. loadUI reads
        // the fields right after setLayout, so they must be set by then.
        this.resultTypeGridView = resultTypeGridView;
    }

    /**
     * @return the segmentText
     */
    public SegmentedRadioGroup getSegmentText() {

        return segmentText;
    }

    /**
     * @param segmentText the segmentText to set
     */
    public void setSegmentText(SegmentedRadioGroup segmentText) {

        this.segmentText = segmentText;
    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void resume() {

    }

    /**
     * @return the allQuestionsButton
     */
    public CenteredRadioImageButton getAllQuestionsButton() {

        return allQuestionsButton;
    }

    /**
     * @param allQuestionsButton the allQuestionsButton to set
     */
    public void setAllQuestionsButton(CenteredRadioImageButton allQuestionsButton) {

        this.allQuestionsButton = allQuestionsButton;
    }

    /**
     * @return the correctQuestionsButton
     */
    public CenteredRadioImageButton getCorrectQuestionsButton() {

        return correctQuestionsButton;
    }

    /**
     * @param correctQuestionsButton the correctQuestionsButton to set
     */
    public void setCorrectQuestionsButton(CenteredRadioImageButton correctQuestionsButton) {

        this.correctQuestionsButton = correctQuestionsButton;
    }

    /**
     * @return the incorrectQuestionsButton
     */
    public CenteredRadioImageButton getIncorrectQuestionsButton() {

        return incorrectQuestionsButton;
    }

    /**
     * @param incorrectQuestionsButton the incorrectQuestionsButton to set
     */
    public void setIncorrectQuestionsButton(CenteredRadioImageButton incorrectQuestionsButton) {

        this.incorrectQuestionsButton = incorrectQuestionsButton;
    }

    /**
     * @return the skippedQuestionsButton
     */
    public CenteredRadioImageButton getSkippedQuestionsButton() {

        return skippedQuestionsButton;
    }

    /**
     * @param skippedQuestionsButton the skippedQuestionsButton to set
     */
    public void setSkippedQuestionsButton(CenteredRadioImageButton skippedQuestionsButton) {

        this.skippedQuestionsButton = skippedQuestionsButton;
    }

    /**
     * @return the scoreText
     */
    public TextView getScoreText() {

        return scoreText;
    }

    /**
     * @param scoreText the scoreText to set
     */
    public void setScoreText(TextView scoreText) {

        this.scoreText = scoreText;
    }

}
