package com.valvara.base.vo;

import android.graphics.drawable.Drawable;

/**
 * One tile of the results grid: the question's position in the test, its icon and the question.
 * Tiles sort by position.
 */
public class Tile implements Comparable<Tile> {

    private final int number;
    private final Drawable drawable;
    private final Question question;

    public Tile(int number, Drawable drawable, Question question) {
        this.number = number;
        this.drawable = drawable;
        this.question = question;
    }

    public int getNumber() {
        return number;
    }

    public Drawable getDrawableId() {
        return drawable;
    }

    public Question getQuestion() {
        return question;
    }

    @Override
    public int compareTo(Tile other) {
        // Integer.compare avoids the overflow that subtracting far-apart numbers could give; tiles
        // with equal numbers compare as 0.
        return Integer.compare(number, other.number);
    }
}
