package com.valvara.base.vo;

/**
 * The explanation of a question's right answer, shown after the answer and in the review.
 */
public class Explanation extends QuizValue {

    /**
     * Adds nothing to QuizValue, but its id must still stay fixed for stored objects to read back.
     */
    private static final long serialVersionUID = 1L;
}
