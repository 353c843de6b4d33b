package com.valvara.base.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One revise topic: its level ("Super" when it has sub-topics) and, for each sub-topic (or the
 * topic itself), the items that its catalogue pages through.
 */
public class Revise {

    private final String title;
    private final String level;
    /**
     * LinkedHashMap keeps sub-topics in insertion order. Adding a title again replaces its items
     * but keeps its first position.
     */
    private final LinkedHashMap<String, ArrayList<String>> subTopics = new LinkedHashMap<>();

    public Revise(String title, String level) {
        this.title = title;
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void addSubTopics(String subTopicTitle, ArrayList<String> items) {
        // Stores the caller's list itself, so later changes to that list show here.
        subTopics.put(subTopicTitle, items);
    }

    public LinkedHashMap<String, ArrayList<String>> getSubTopics() {
        return subTopics;
    }
}
