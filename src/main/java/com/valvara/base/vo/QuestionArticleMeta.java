/*
 * Links a question id to an article number and name; its fields are public and can be changed
 * after construction.
 */
package com.valvara.base.vo;

public class QuestionArticleMeta {
    public String questionId;
    public int articleNumber;
    public String articleName;

    public QuestionArticleMeta(String questionId, int articleNumber, String articleName) {
        this.questionId = questionId;
        this.articleNumber = articleNumber;
        this.articleName = articleName;
    }
}
