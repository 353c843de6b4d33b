/*
 * Loads a topic's chosen questions and, as each page is bound, fills that page with the question
 * text and the text of its right answers. setCarouselItemsToStudy must fill textCarouselItems
 * before any page is bound, because binding indexes that list by page position.
 */
package com.valvara.base.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;

/**
 * A carousel of a topic's questions: each page shows a question and its right answer.
 */
public class TextCarouselActivity extends BaseCarouselActivity {

    @Override
    public void setCarouselItemsToStudy() {
        try {
            // The questions loaded are those of the bundle's topic title, limited to the ids
            // chosen for the test.
            textCarouselItems = DataHandler.getInstance(this)
                    .populateQuestions(getBaseBundle().getTopic().getTitle(), getBaseBundle().getQuestionIdsForTest());
        } catch (ValvaraException e) {
            // A failed load leaves textCarouselItems as it was and passes the error to handleMe on
            // the UI thread.
            runOnUiThread(() -> e.handleMe(this));
        }
    }

    @Override
    public void setCurrentCarouselItem(BaseCarouselActivity.ViewHolder holder, int position) {
        RelativeLayout page = (RelativeLayout) holder.itemView;
        page.removeAllViews();
        // Each page takes the first carousel item view; the tag on that view carries the holder
        // whose question and answer views are filled below.
        View item = getCarouselItems().get(0);
        page.addView(item);
        BaseCarouselActivity.ViewHolder itemHolder = (BaseCarouselActivity.ViewHolder) item.getTag();
        currentTextCarouselItem = textCarouselItems.get(position);
        itemHolder.questionView.setText(currentTextCarouselItem.getText());
        StringBuilder rightAnswers = new StringBuilder();
        for (Answer answer : currentTextCarouselItem.getAnswers()) {
            if (answer.isTrueanswer()) {
                // Right answers are joined by line breaks, with none before the first: answers A
                // (right), B and C (right) give "A\nC". With no right answer the answer view is
                // left empty.
                rightAnswers.append(rightAnswers.length() == 0 ? "" : "\n").append(answer.getText());
            }
        }
        itemHolder.answerView.setText(rightAnswers);
    }

    @Override
    protected void resume() {
    }
}
