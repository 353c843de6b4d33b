/*
 * Immutable holder for one article number, fixed in the constructor.
 */
package com.valvara.base.vo;

public class QuestionArticleMap {




    private  final int articleNumber;



    public QuestionArticleMap(int articleNumber) {
        this.articleNumber = articleNumber;

    }



    public int getArticleNumber() {
        return articleNumber;
    }




}
