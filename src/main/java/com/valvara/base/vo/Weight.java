package com.valvara.base.vo;

/**
 * Weight: a topic to be asked and a weightage associated with it
 */
public class Weight implements java.io.Serializable {

    private String topicName;
    private int weight;

    public Weight(String topicName, int weight) {
        this.topicName = topicName;
        this.weight = weight;
    }

    /**
     * Returns the topic name given to the constructor.
     */
    public String getTopicId() {
        return topicName;
    }


    /**
     * Returns the weight given to the constructor, unchecked, so zero or negative values pass
     * through.
     */
    public int getQuestionCount() {
        return weight;
    }

    @Override
    public String toString() {
        return "Weight{" +
                "topicName='" + topicName + '\'' +
                ", weight=" + weight +
                '}';
    }
}
