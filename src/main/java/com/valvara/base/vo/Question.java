/*
 * Holds one quiz question: its id, answers, explanation, marking rule, classification fields, and
 * per-attempt state such as skipped flag, time taken and bookmark. Apart from plain accessors, the
 * only logic derives a chapter key, which is the explicit topic when set and otherwise a prefix
 * cut from the qid. Both chapter methods read topic before qid, so qid must be non-null whenever
 * topic is null.
 */
package com.valvara.base.vo;

import com.valvara.base.util.Constants;

import java.util.List;

public class Question extends QuizValue {

	private static final long serialVersionUID = -4253697278765173646L;
	private String qid;
	private List<Answer> answers;
	private Explanation explanation;
	private Constants.NumberOfAnswersToMark numberOfAnswersToMark;
	private String level;
	private String paper;
	private int difficulty;
	private String topic;
	/**
	 * Starts true, so a question counts as skipped until setSkipped(false) is called; timeTaken
	 * likewise starts at zero.
	 */
	private boolean skipped = true;
	private long timeTaken = 0;
	private String instruction;
	private boolean isBookmarked = false;
	private int articleNumber =0;
	private String sectionNumber = "";


	public String getSectionNumber() {
		return sectionNumber;
	}

	public void setSectionNumber(String sectionNumber) {
		this.sectionNumber = sectionNumber;
	}

	public int getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(int articleNumber) {
		this.articleNumber = articleNumber;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	public Explanation getExplanation() {
		return explanation;
	}

	public void setExplanation(Explanation explanation) {
		this.explanation = explanation;
	}

	public Constants.NumberOfAnswersToMark getNumberOfAnswersToMark() {
		return numberOfAnswersToMark;
	}

	public void setNumberOfAnswersToMark(Constants.NumberOfAnswersToMark numberOfAnswersToMark) {
		this.numberOfAnswersToMark = numberOfAnswersToMark;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPaper() {
		return paper;
	}

	public void setPaper(String paper) {
		this.paper = paper;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public String getTopic() {
		return topic;
	}

	/**
	 * Returns topic when set, else a qid prefix: for example "Part 1 - Q3" gives "Part 1" and
	 * "Sets_4" gives "Sets"; with neither pattern it returns null.
	 */
	public String getChapterNumberOld(){

		if(topic!=null) return topic;

		// Both "Part" and " - " must appear, and the cut is at the first " - " anywhere in the
		// qid, even one before "Part".
		if(qid.indexOf("Part")!=-1 && qid.indexOf(" - ")!=-1) {
			return qid.substring(0,qid.indexOf(" - "));
		}
		if(qid.indexOf("_")!=-1){
			return qid.substring(0,qid.indexOf("_"));
		}


		return topic;
	}

	/**
	 * Like getChapterNumberOld, but it also accepts "Chapter" and looks for " - " only after the
	 * keyword.
	 */
	public String getChapterNumber(){
		// If topic is explicitly set, use it.
		if (topic != null) {
			return topic;
		}

		// Check for chapter/part patterns in the qid
		if (qid.matches(".*(Part|Chapter).*")) {
			// "Part" wins when both keywords occur; for "Chapter 2 - Part B" index points at
			// "Part", so endIndex finds no later " - ".
			int index = qid.indexOf("Part") != -1 ? qid.indexOf("Part") : qid.indexOf("Chapter");
			int endIndex = qid.indexOf(" - ", index);
			// "Part 2 - Q5" gives "Part 2"; without " - ", "Chapter3_Q1" is cut just after the
			// keyword and gives "Chapter".
			if (endIndex != -1) {
				return qid.substring(0, endIndex);
			}
			// If " - " is not found, cut right after the "Part" or "Chapter" keyword
			return qid.substring(0, index + (qid.startsWith("Part", index) ? 4 : 7));
		}

		// Fallback logic using underscore
		if (qid.indexOf("_") != -1) {
			// Reached only when neither keyword occurs, so "Ethics_12" gives "Ethics".
			return qid.substring(0, qid.indexOf("_"));
		}

		// topic is null here, so a qid with no keyword and no underscore yields null.
		return topic;
	}


	public void setTopic(String topic) {
		this.topic = topic;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public long getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public boolean isBookmarked() {
		return isBookmarked;
	}

	public void setBookmarked(boolean isBookmarked) {
		this.isBookmarked = isBookmarked;
	}
}
