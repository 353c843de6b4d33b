/*
 * Holds the state of a move from one screen to the next in one object. Every field is a plain
 * value with a getter and setter, and no setter checks or copies its argument. The topic and the
 * lists are stored and returned as the same objects, so later changes made through a kept
 * reference show in the bundle. Unset fields stay null, or 0 for the ints, except
 * currentQuestionNumber, which starts at 1.
 */
package com.valvara.base.vo;

import com.valvara.base.util.Constants;

import java.util.ArrayList;

/**
 * What one screen hands on to the next under "BUNDLE_KEY": the topic, the test's questions and
 * the position in them, and the titles that the notes, revise and tips screens open.
 */
public class BaseBundle extends BaseVO {

    /**
     * A fixed version value for the serialized form of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until a screen sets it; stored as given.
     */
    private Topic topic;
    // one-based: the first question of a test is number 1
    private int currentQuestionNumber = 1;
    /**
     * Ids of the test's questions; because the current question number starts at 1, question n is
     * at index n - 1 of this list.
     */
    private ArrayList<String> questionIdsForTest;
    /**
     * Positions stored as Integer objects, separate from the id list above; null until set.
     */
    private ArrayList<Integer> questionPositionsForReview;
    /**
     * Name of the PDF linked to the current screen; null when none is set.
     */
    private String currentAssociatedPDFName;
    /**
     * Titles of the topics merged into one list; subTopicTitleForMergedTopics names that merged
     * entry.
     */
    private ArrayList<String> mergedTopics;
    private String subTopicTitleForMergedTopics;
    private String reviseMainTitle;
    private String reviseSubTitle;
    private String tipsAndTricksMainTitle;
    private String tipsAndTricksSubTitle;
    private String tipsAndTricksDescription;
    /**
     * The maximum and position of a seek bar carried across the move; both 0 until set.
     */
    private int seekBarMax;
    private int seekBarProgress;
    /**
     * Which kind of questions was chosen, as a ResultType from Constants; null until set.
     */
    private Constants.ResultType choosenQuestionsType;
    /**
     * Index of the chosen topic; 0 until set, which is also a valid first index.
     */
    private int selectedTopicPosition;

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public int getCurrentQuestionNumber() {
        return currentQuestionNumber;
    }

    /**
     * No range check: values below 1, or past the end of the test, are stored as given.
     */
    public void setCurrentQuestionNumber(int currentQuestionNumber) {
        this.currentQuestionNumber = currentQuestionNumber;
    }

    public ArrayList<String> getQuestionIdsForTest() {
        return questionIdsForTest;
    }

    /**
     * The list itself is kept, so later changes by the caller show in the bundle.
     */
    public void setQuestionIdsForTest(ArrayList<String> questionIdsForTest) {
        this.questionIdsForTest = questionIdsForTest;
    }

    public ArrayList<Integer> getQuestionPositionsForReview() {
        return questionPositionsForReview;
    }

    public void setQuestionPositionsForReview(ArrayList<Integer> questionPositionsForReview) {
        this.questionPositionsForReview = questionPositionsForReview;
    }

    public String getCurrentAssociatedPDFName() {
        return currentAssociatedPDFName;
    }

    public void setCurrentAssociatedPDFName(String currentAssociatedPDFName) {
        this.currentAssociatedPDFName = currentAssociatedPDFName;
    }

    public ArrayList<String> getMergedTopics() {
        return mergedTopics;
    }

    public void setMergedTopics(ArrayList<String> mergedTopics) {
        this.mergedTopics = mergedTopics;
    }

    public String getSubTopicTitleForMergedTopics() {
        return subTopicTitleForMergedTopics;
    }

    public void setSubTopicTitleForMergedTopics(String subTopicTitleForMergedTopics) {
        this.subTopicTitleForMergedTopics = subTopicTitleForMergedTopics;
    }

    public String getReviseMainTitle() {
        return reviseMainTitle;
    }

    public void setReviseMainTitle(String reviseMainTitle) {
        this.reviseMainTitle = reviseMainTitle;
    }

    public String getReviseSubTitle() {
        return reviseSubTitle;
    }

    public void setReviseSubTitle(String reviseSubTitle) {
        this.reviseSubTitle = reviseSubTitle;
    }

    public String getTipsAndTricksMainTitle() {
        return tipsAndTricksMainTitle;
    }

    public void setTipsAndTricksMainTitle(String tipsAndTricksMainTitle) {
        this.tipsAndTricksMainTitle = tipsAndTricksMainTitle;
    }

    public String getTipsAndTricksSubTitle() {
        return tipsAndTricksSubTitle;
    }

    public void setTipsAndTricksSubTitle(String tipsAndTricksSubTitle) {
        this.tipsAndTricksSubTitle = tipsAndTricksSubTitle;
    }

    public String getTipsAndTricksDescription() {
        return tipsAndTricksDescription;
    }

    public void setTipsAndTricksDescription(String tipsAndTricksDescription) {
        this.tipsAndTricksDescription = tipsAndTricksDescription;
    }

    public int getSeekBarMax() {
        return seekBarMax;
    }

    public void setSeekBarMax(int seekBarMax) {
        this.seekBarMax = seekBarMax;
    }

    public int getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(int seekBarProgress) {
        this.seekBarProgress = seekBarProgress;
    }

    public Constants.ResultType getChoosenQuestionsType() {
        return choosenQuestionsType;
    }

    public void setChoosenQuestionsType(Constants.ResultType choosenQuestionsType) {
        this.choosenQuestionsType = choosenQuestionsType;
    }

    public int getSelectedTopicPosition() {
        return selectedTopicPosition;
    }

    public void setSelectedTopicPosition(int selectedTopicPosition) {
        this.selectedTopicPosition = selectedTopicPosition;
    }
}
