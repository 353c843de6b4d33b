package com.valvara.base.vo;

/**
 * One answer of a question: whether it is a right one, and whether the user has selected it.
 */
public class Answer extends QuizValue {

    private static final long serialVersionUID = 1L;

    /**
     * Both flags start false: an answer is neither right nor selected until its setter says so.
     */
    private boolean trueanswer;
    private boolean selected;

    public boolean isTrueanswer() {
        return trueanswer;
    }

    public void setTrueanswer(boolean trueanswer) {
        this.trueanswer = trueanswer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
