package com.valvara.base.vo;

/**
 * WeightOfATopic a topic to be asked and a weightage associated with it
 */
public class WeightOfATopic {

    private String topicName;
    private int weight;

    public WeightOfATopic(String topicName, int weight) {
        this.topicName = topicName;
        this.weight = weight;
    }

    public String getTopicName() {
        return topicName;
    }


    public int getWeight() {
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
