/*
 * Pairs an exam code with a map from topic names to integer weights.
 */
package com.valvara.base.vo;

import java.util.HashMap;

public class WeightagesForAnExam {

    // <Hashmaps won't preserve the order of entry
    //please use LinkedHashMap instead
    private String examCode;
    /**
     * Starts as an empty map, so getTopicWeights returns null only after setTopicWeights(null).
     */
    private HashMap<String, Integer> topicWeights = new HashMap<>();

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public HashMap<String, Integer> getTopicWeights() {
        return topicWeights;
    }

    public void setTopicWeights(HashMap<String, Integer> topicWeights) {
        this.topicWeights = topicWeights;
    }


    /**
     * Prints the map through HashMap.toString, so the entries appear in the map's iteration order,
     * not in the order they were added.
     */
    @Override
    public String toString() {
        return "ExamWeightage{" +
                "examCode='" + examCode + '\'' +
                ", topicWeights=" + topicWeights +
                '}';
    }
}
