/*
 * Describes one topic and the question-id lists tracked for it: all, correct, incorrect, filtered
 * and merged. The id is derived from the titles, optionally prefixed with the main title depending
 * on an application flag. Static helpers turn a topic name into a drawable resource name and strip
 * accents. The relevant question ids come from the full list or the filtered list, depending on
 * the app and the user's chosen exam syllabus.
 */
package com.valvara.base.vo;

import android.content.Context;

import com.valvara.base.provider.UserPreferencesManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Topic extends BaseVO {

	private static final long serialVersionUID = -8265077253079890717L;
	

	private String mainTitle;

	private String title;

	private int fullVersionQuestionCount;
	
	// id is a calculated value based on mainTitle and title
	private String id;

	private String associatedPDF;

	private String displayTitle;

	private String description;

	private float timeTaken;
	private int requiredQuestions;

	private boolean hasLessons;
	private boolean hasNotes;
	private String level;

	private String AchievementID;
	
	public Topic(){}
	
	/**
	 * With mainTitle "Algebra" and title "Linear", id becomes "Linear", or "Algebra_Linear" when
	 * appendMainTopicForProgress() is true.
	 */
	public Topic(String mainTitle,String title) {
		this.mainTitle = mainTitle;
		this.title = title;
		this.id = title;
		if(ApplicationDetails.appendMainTopicForProgress()){
			this.id = mainTitle + "_" + title;
		}
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Rewrites the name into a drawable resource name and looks it up in the app package;
	 * Resources.getIdentifier returns 0 when no such resource exists. For example, "3D Shapes &
	 * Solids" becomes "three_d_shapes_and_solids".
	 */
	public static int getTopicIconId(Context context,String topicName){
		if(ApplicationDetails.hasTopicNameContainsSpecialCharacters()){
			topicName = deAccent(topicName);
		}

		// Lowercasing first lets the later "2d" and "3d" patterns match names written as "2D" or
		// "3D".
		topicName = topicName.toLowerCase();
		topicName = topicName.replaceAll(" ","_");
		topicName = topicName.replaceAll("&","and");
		topicName = topicName.replaceAll(",","");
		topicName = topicName.replaceAll("\\(","");
		topicName = topicName.replaceAll("\\)","");
		// This runs before "-" is turned into "_", so "a - b" becomes "a_b" rather than "a___b".
		topicName = topicName.replaceAll("_-_","_");
		topicName = topicName.replaceAll("2d","two_d");
		topicName = topicName.replaceAll("3d","three_d");
		topicName = topicName.replaceAll("-","_");
		topicName = topicName.replaceAll("'","");
		topicName = topicName.replaceAll("/","");

		int imageId = 0;

		String imageName = "drawable/"+topicName;
		imageId = context.getResources().getIdentifier(imageName, null, context.getPackageName());

		return  imageId;
	}

	/**
	 * NFD splits accented letters into base letter plus combining mark, and the regex then drops
	 * the marks, so "é" becomes "e".
	 */
	public static String deAccent(String str) {
		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}
	
	public ArrayList<String> getMergedTopics() {
		return mergedTopics;
	}

	public void setMergedTopics(ArrayList<String> mergedTopics) {
		this.mergedTopics = mergedTopics;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Recomputes id the same way as the constructor, reading the current mainTitle.
	 */
	public void setTitle(String title) {
		this.title = title;
		this.id = title;
		if(ApplicationDetails.appendMainTopicForProgress()){
			this.id = mainTitle + "_" + title;
		}
	}
	
	/**
	 * @return the displayTitle
	 */
	public String getDisplayTitle() {
		return displayTitle;
	}

	/**
	 * @param displayTitle the displayTitle to set
	 */
	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	private ArrayList<Question> questionsForTest = new ArrayList<Question>();

	public ArrayList<Question> getQuestionsForTest() {
		return questionsForTest;
	}

	public void setQuestionsForTest(ArrayList<Question> questionsForTest) {
		this.questionsForTest = questionsForTest;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public ArrayList<String> mergedTopics = new ArrayList<String>();

	public void setAllQuestionIds(ArrayList<String> allQuestionIds) {
		this.allQuestionIds = allQuestionIds;
	}

	private ArrayList<String> allQuestionIds = new ArrayList<String>();

	public ArrayList<String> getCorrectQuestionIds() {
		return correctQuestionIds;
	}

	public void setCorrectQuestionIds(ArrayList<String> correctQuestionIds) {
		this.correctQuestionIds = correctQuestionIds;
	}

	private ArrayList<String> correctQuestionIds = new ArrayList<String>();

	public ArrayList<String> getIncorrectQuestionIds() {
		return incorrectQuestionIds;
	}

	public void setIncorrectQuestionIds(ArrayList<String> incorrectQuestionIds) {
		this.incorrectQuestionIds = incorrectQuestionIds;
	}

	private ArrayList<String> incorrectQuestionIds = new ArrayList<String>();

	public float getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(float timeTaken) {
		this.timeTaken = timeTaken;
	}

	public int getRequiredQuestions() {
		return requiredQuestions;
	}

	public void setRequiredQuestions(int requiredQuestions) {
		this.requiredQuestions = requiredQuestions;
	}

	private int exampleImage;

	public int getExampleImage() {
		return exampleImage;
	}

	public void setExampleImage(int exampleImage) {
		this.exampleImage = exampleImage;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	/**
	 * id is not recomputed here, so set mainTitle before calling setTitle when the id should
	 * include it.
	 */
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean getHasLessons() {
		return hasLessons;
	}

	public void setHasLessons(boolean hasLesson) {
		this.hasLessons = hasLesson;
	}

	public boolean isHasNotes() {
		return hasNotes;
	}

	public void setHasNotes(boolean hasNotes) {
		this.hasNotes = hasNotes;
	}

	public String getAssociatedPDF() {
		return associatedPDF;
	}

	public void setAssociatedPDF(String associatedPDF) {
		this.associatedPDF = associatedPDF;
	}

	/**
	 * Works only on its arguments, not on this topic's lists, and leaves them unchanged. With all
	 * [a,b,c,d], correct [b] and incorrect [d], it returns [a,c].
	 */
	public ArrayList<String> getUnattemptedQuestionIds(ArrayList<String> all,ArrayList<String> correctIds,ArrayList<String> incorrectIds){

		ArrayList<String> unattempted = new ArrayList<String>(all);

		for(int i=0;i<correctIds.size();i++){
			// ArrayList.remove(Object) drops only the first equal entry, so duplicates in all
			// survive once per extra copy; ids missing from all are ignored.
			unattempted.remove(correctIds.get(i));
		}
		for(int i=0;i<incorrectIds.size();i++){
			unattempted.remove(incorrectIds.get(i));
		}

		return unattempted;
	}

	public void setAchievementID(String achievementID) {
		AchievementID = achievementID;
	}

	public String getAchievementID() {
		return AchievementID;
	}

	public int getFullVersionQuestionCount() {
		return fullVersionQuestionCount;
	}

	public void setFullVersionQuestionCount(int fullVersionQuestionCount) {
		this.fullVersionQuestionCount = fullVersionQuestionCount;
	}

	private java.util.ArrayList<Weight> weights;

	public java.util.ArrayList<Weight> getWeights() {
		return weights;
	}

	public void setWeights(java.util.ArrayList<Weight> weights) {
		this.weights = weights;
	}


	private List<String> filteredQuestionIds =  new ArrayList<String>();

	/**
	 * Copies the argument, so later changes to the caller's list do not affect this topic.
	 */
	public void setFilteredQuestionIds(java.util.ArrayList<String> questionIds) {
		this.filteredQuestionIds = new ArrayList<String>(questionIds);
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to the result alter this topic.
	 */
	public ArrayList<String> getUnfilteredQuestionIdsForAdminUse(){

		return allQuestionIds;

	}

	// returns the list of qids to be used for test, bookmarks and stats
	public ArrayList<String> getRelevantQuestionIds(Context context){


		// means no filtering required
		if(!ApplicationDetails.isNECApp() || (ApplicationDetails.isNECApp() && (UserPreferencesManager.getInstance(context).getNECExamSyllabus() == null ||
				UserPreferencesManager.getInstance(context).getNECExamSyllabus()!=null && UserPreferencesManager.getInstance(context).getNECExamSyllabus().examName.isEmpty()
					)
			)
		){
			// Reached for non-NEC apps, or for NEC apps whose syllabus is null or has an empty
			// examName; a copy is returned, so callers may modify it freely.
			return new ArrayList<String>(allQuestionIds);
		}else{
			// Only an NEC app with a syllabus naming an exam gets the filtered ids; the result is
			// again a copy.
			return new ArrayList<String>(filteredQuestionIds);
		}


	}
	
}
