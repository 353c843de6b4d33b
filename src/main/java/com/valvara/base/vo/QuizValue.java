package com.valvara.base.vo;

/**
 * What a question, an answer and an explanation share: their text, an optional graphic, and
 * whether the text is HTML (and holds MathML images) to be shown in a web view.
 */
public class QuizValue extends BaseVO {

    private static final long serialVersionUID = 1L;

    private String text;
    /**
     * Stays null until set, including for items without a graphic, so readers check before use.
     */
    private String graphic;
    /**
     * Both flags default to false, meaning plain text, until the setters are called.
     */
    private boolean containsHTML;
    private boolean containsMathML;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGraphic() {
        return graphic;
    }

    public void setGraphic(String graphic) {
        this.graphic = graphic;
    }

    public boolean isContainsHTML() {
        return containsHTML;
    }

    public void setContainsHTML(boolean containsHTML) {
        this.containsHTML = containsHTML;
    }

    public void setContainsMathML(boolean containsMathML) {
        this.containsMathML = containsMathML;
    }
}
