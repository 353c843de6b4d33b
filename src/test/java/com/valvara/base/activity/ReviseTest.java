/*
 * Walks the revise and tips screens by clicking list rows and following each activity that starts
 * through Screens. Revise topics open either a sub-topic list or a CatalogueActivity directly, and
 * clicking the catalogue's image moves to the next item. Tips topics open a list of their mistakes
 * and then the description of one mistake. A topic sent through ActivityTrafficController opens a
 * ViewPager2 carousel of its questions. Layout is checked by comparing view bounds rather than by
 * pixels.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valvara.base.Screens;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test launches its own screen chain through Screens, so the helper is reset first.
        Screens.reset();
    }

    private static void click(BaseListActivity list, int position) {
        // Passes only a position, with a null view and id 0; the tests rely on the lists acting on
        // the position alone.
        list.listView.performItemClick(null, position, 0);
    }

    /** Every row shows an icon, with its label beside it. */
    private static void assertIconsBesideLabels(BaseListActivity list) {
        // Checks only the rows laid out as children, not every adapter item. Each row needs a
        // drawable, and its label must start at or to the right of the icon's right edge; the
        // label text is used as the failure message.
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            BaseListActivity.ViewHolder row = (BaseListActivity.ViewHolder) list.listView.getChildAt(i).getTag();
            assertNotNull(row.label.getText().toString(), row.icon.getDrawable());
            assertTrue(row.label.getText().toString(), row.label.getLeft() >= row.icon.getRight());
        }
    }

    @Test
    public void reviseListsTopicsWhichOpenTheirSubTopicsOrTheCatalogueThatPagesThroughItsItems() {
        ReviseTopicListActivity topics = Screens.launch(ReviseTopicListActivity.class, new Intent(context, ReviseTopicListActivity.class));
        assertEquals(2, topics.listView.getAdapter().getCount());
        BaseListActivity.ViewHolder row = (BaseListActivity.ViewHolder) topics.listView.getChildAt(0).getTag();
        // The first row's label must start within the left quarter of the list's width.
        assertTrue(row.label.getLeft() < topics.listView.getWidth() / 4);
        click(topics, 0);
        ReviseSubTopicListActivity subTopics = Screens.follow(ReviseSubTopicListActivity.class);
        assertEquals(2, subTopics.listView.getAdapter().getCount());
        click(subTopics, 0);
        CatalogueActivity flatShapes = Screens.follow(CatalogueActivity.class);
        assertEquals("Circle", flatShapes.textView.getText().toString());
        assertNotNull(flatShapes.imageView.getDrawable());
        // Clicking the image moves the catalogue from its first item, "Circle", to the next one,
        // "Square".
        flatShapes.imageView.performClick();
        assertEquals("Square", flatShapes.textView.getText().toString());

        // Row 1 is clicked on the first topics screen, which is still held here, and goes straight
        // to a catalogue starting at "Red" without a sub-topic list in between.
        click(topics, 1);
        CatalogueActivity colours = Screens.follow(CatalogueActivity.class);
        assertEquals("Red", colours.textView.getText().toString());
    }

    @Test
    public void tipsListTopicsThenTheirMistakesThenAMistakesDescription() {
        TipsAndTricksListActivity tips = Screens.launch(TipsAndTricksListActivity.class, new Intent(context, TipsAndTricksListActivity.class));
        assertEquals(2, tips.listView.getAdapter().getCount());
        assertIconsBesideLabels(tips);
        click(tips, 1);
        TipsAndTricksSubTopicsListActivity series = Screens.follow(TipsAndTricksSubTopicsListActivity.class);
        assertIconsBesideLabels(series);
        assertTrue(series.description.getText().toString().startsWith("Most series grow"));
        assertEquals(2, series.listView.getAdapter().getCount());
        // Row 1 of the series list opens the description screen for that mistake.
        click(series, 1);
        TipsAndTricksDescriptionActivity mistake = Screens.follow(TipsAndTricksDescriptionActivity.class);
        assertEquals("Some series mix two series: look at every second number too.", mistake.description.getText().toString());
    }

    @Test
    public void theTextCarouselPagesThroughTheTopicsQuestions() throws Exception {
        SegmentedListActivity study = Screens.launch(SegmentedListActivity.class, new Intent(context, SegmentedListActivity.class));
        // Looks the topic up by its two titles and opens the carousel with the
        // SegmentedListActivity as the launching activity.
        Topic series = DataHandler.getInstance(context).getTopic("Series", "Number Series");
        ActivityTrafficController.goToCarouselActivity(study, series);
        TextCarouselActivity carousel = Screens.follow(TextCarouselActivity.class);
        // The pager is the content view's child at index 1.
        ViewPager2 pager = ((ViewPager2) ((android.view.ViewGroup) carousel.getBaseLayout().contentView).getChildAt(1));
        assertEquals(5, pager.getAdapter().getItemCount());
        String first = pageQuestion(pager);
        // Moves to page 1 without smooth scrolling, then idles so page 1 is bound before its
        // question is read.
        pager.setCurrentItem(1, false);
        Screens.idle();
        assertTrue(first.length() > 0);
        assertTrue(!first.equals(pageQuestion(pager)));
        // The activity must track the page shown: its current item must be item 1 of its own list.
        assertEquals(carousel.textCarouselItems.get(1), carousel.currentTextCarouselItem);
    }

    /**
     * Reads the question on the pager's current page. ViewPager2's first child is its
     * RecyclerView; the holder at the current position wraps a view whose first child carries a
     * BaseCarouselActivity.ViewHolder as its tag. Along the way it checks that the answer sits
     * below the question.
     */
    private static String pageQuestion(ViewPager2 pager) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        View item = ((android.view.ViewGroup) holder.itemView).getChildAt(0);
        BaseCarouselActivity.ViewHolder page = (BaseCarouselActivity.ViewHolder) item.getTag();
        assertTrue(page.answerView.getTop() >= page.questionView.getBottom());
        return page.questionView.getText().toString();
    }
}
