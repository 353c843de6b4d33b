package com.valvara.base.util;

import android.content.Context;

import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.Question;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks of the shipped data that DataHandler runs in the testing phase only.
 */
public final class Tester implements Constants {

    private Tester() {
    }

    /** Keeps only the questions that show a graphic, in the question or in an answer. */
    public static void filterGraphics(ArrayList<Question> questions) {
        // Removing through the iterator keeps the loop from failing with a
        // ConcurrentModificationException.
        Iterator<Question> iterator = questions.iterator();
        while (iterator.hasNext()) {
            Question question = iterator.next();
            boolean hasGraphic = Utils.isNotNull(question.getGraphic());
            for (Answer answer : question.getAnswers()) {
                // The rest of the answers are still looked at once a graphic is found; the result
                // is the same.
                hasGraphic |= Utils.isNotNull(answer.getGraphic());
            }
            if (!hasGraphic) {
                iterator.remove();
            }
        }
    }

    /**
     * Each question has a text or a graphic, answers, as many right answers as it asks to mark,
     * and graphics that load.
     */
    public static void introspectQuizData(ArrayList<Question> questions, Context context) throws ValvaraException {
        for (Question question : questions) {
            String qid = question.getQid();
            if (!Utils.isNotNull(question.getText()) && !Utils.isNotNull(question.getGraphic())) {
                throw new ValvaraException("Question " + qid + " has neither text nor graphic");
            }
            if (question.getAnswers() == null || question.getAnswers().isEmpty()) {
                throw new ValvaraException("Question " + qid + " has no answers");
            }
            int rightAnswers = 0;
            for (Answer answer : question.getAnswers()) {
                if (answer.isTrueanswer()) {
                    rightAnswers++;
                }
                if (Utils.isNotNull(answer.getGraphic())) {
                    // Loading is the check: the bitmap is dropped, and a missing or undecodable
                    // file throws.
                    UIUtils.getOriginalBitmap(context, answer.getGraphic(), ASSET_FOLDER_PATH_QUESTION_GRAPHICS);
                }
            }
            // Without a count one answer is to be marked; two right answers and no count fail as
            // "2 right answers, marks 1".
            int toMark = question.getNumberOfAnswersToMark() == null ? 1 : question.getNumberOfAnswersToMark().count;
            if (rightAnswers != toMark) {
                throw new ValvaraException("Question " + qid + " has " + rightAnswers + " right answers, marks " + toMark);
            }
            if (Utils.isNotNull(question.getGraphic())) {
                UIUtils.getOriginalBitmap(context, question.getGraphic(), ASSET_FOLDER_PATH_QUESTION_GRAPHICS);
            }
        }
    }

    /** Every topic of the notes plist makes a note page. */
    public static void introspectNotes(Context context) throws ValvaraException {
        SupplementDataHandler notes = SupplementDataHandler.getInstance(context);
        for (String topic : notes.prepareNotes().keySet()) {
            // An exception from any note ends the check there.
            notes.prepareNote(topic);
        }
    }
}
