package com.valvara.base.vo;

import java.util.LinkedHashMap;

/**
 * One tips and tricks topic of Tips.plist: its description and its common mistakes, each a name
 * with a description, in the file's order.
 */
public class TipsAndTricks {

    private final String name;
    private final String description;
    /**
     * Insertion order follows the file. A repeated mistake name overwrites the earlier description
     * but keeps its first position.
     */
    private final LinkedHashMap<String, String> mistakes = new LinkedHashMap<>();

    public TipsAndTricks(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void addMistake(String mistakeName, String mistakeDescription) {
        mistakes.put(mistakeName, mistakeDescription);
    }

    public LinkedHashMap<String, String> getMistakes() {
        return mistakes;
    }
}
