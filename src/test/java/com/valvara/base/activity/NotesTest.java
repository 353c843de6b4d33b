/*
 * Robolectric tests of the notes reached from the begin-test screen and from the study lists. A
 * sub-topic with notes shows them in a web view, and one with a PDF lesson starts a view intent
 * for a file that must exist under the cache's lessons folder. A merged topic lists its parts, and
 * their notes swipe to the next and previous part. The study list and the sectioned list must open
 * their lessons' PDFs the same way.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.valvara.base.Screens;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /** The begin-test screen of a sub-topic, as its topic list starts it. */
    private BeginTestActivity beginTest(String mainTitle, String subTopic) throws Exception {
        Topic topic = DataHandler.getInstance(context).getTopic(mainTitle, subTopic);
        BaseBundle bundle = new BaseBundle();
        bundle.setTopic(topic);
        // The topic goes to the begin-test screen inside a BaseBundle under the BUNDLE_KEY extra.
        return Screens.launch(BeginTestActivity.class, new Intent(context, BeginTestActivity.class).putExtra("BUNDLE_KEY", bundle));
    }

    /**
     * Requires a VIEW intent for a PDF whose content URI names the file with spaces
     * percent-encoded ("Number Series.pdf" becomes Number%20Series.pdf), with read permission
     * granted. It then reads the shared copy from the cache as ISO-8859-1, so every byte maps to
     * one char, and expects a text-drawing operator with the base name, such as "(Number Series)
     * Tj".
     */
    private static void assertOpensPdf(Intent intent, String fileName) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("content://com.valvara.iqtest.fileprovider/lessons/" + fileName.replace(" ", "%20"), intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.io.File shared = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "lessons/" + fileName);
        String text = new String(java.nio.file.Files.readAllBytes(shared.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("(" + fileName.replace(".pdf", "") + ") Tj"));
    }

    @Test
    public void theNotesButtonShowsTheSubTopicsNotesOrItsPdf() throws Exception {
        Screens.tap(beginTest("Analogy", "Word Analogy").getBaseLayout().navigationBar.btnNotes);
        NotesActivity notes = Screens.follow(NotesActivity.class);
        // The last HTML loaded into the notes web view must contain the sub-topic's note text.
        String page = shadowOf(notes.getNoteViewForWithoutMergedTopics()).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Find how the first pair is related."));

        Screens.tap(beginTest("Series", "Number Series").getBaseLayout().navigationBar.btnNotes);
        assertOpensPdf(Screens.nextStarted(), "Number Series.pdf");
    }

    @Test
    public void mergedTopicsListTheirNotesWhichSwipeToTheNextAndPrevious() throws Exception {
        Screens.tap(beginTest("Logical Reasoning", "Syllogisms").getBaseLayout().navigationBar.btnNotes);
        MergedNotesActivity merged = Screens.follow(MergedNotesActivity.class);
        // Syllogisms belongs to a merged topic of two parts. Clicking the first part opens its
        // notes at "1 of 2".
        assertEquals(2, merged.listView.getAdapter().getCount());
        merged.listView.performItemClick(null, 0, 0);
        NotesActivity notes = Screens.follow(NotesActivity.class);
        assertEquals("Syllogisms", notes.navigationBar.titleTextView.getText().toString());
        assertEquals("1 of 2", notes.navigationBar.navigationQuestionNumberTextView.getText().toString());
        // Swiping forward must show the second part, with its notes in the second web view.
        // Swiping back returns to the first part.
        Screens.swipe(notes, true);
        assertEquals("Ordering", notes.navigationBar.titleTextView.getText().toString());
        assertTrue(shadowOf(notes.getNoteViewTwo()).getLastLoadDataWithBaseURL().data.contains("Write the items in a line"));
        Screens.swipe(notes, false);
        assertEquals("Syllogisms", notes.navigationBar.titleTextView.getText().toString());
    }

    @Test
    public void theStudyListsListTheirLessonsAndOpenTheirPdfs() throws Exception {
        StudyListActivity study = Screens.launch(StudyListActivity.class, new Intent(context, StudyListActivity.class));
        // The study list has two lessons, and position 1 must open Puzzle Skills.pdf.
        assertEquals(2, study.listView.getAdapter().getCount());
        study.listView.performItemClick(null, 1, 0);
        assertOpensPdf(Screens.nextStarted(), "Puzzle Skills.pdf");

        SegmentedListActivity sections = Screens.launch(SegmentedListActivity.class, new Intent(context, SegmentedListActivity.class));
        ListView list = sections.listView;
        // The sectioned list has six rows. Row 3's item is the plain title string, and row 5 must
        // open Directions.pdf.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Puzzle Skills", list.getAdapter().getItem(3));
        list.performItemClick(null, 5, 0);
        assertOpensPdf(Screens.nextStarted(), "Directions.pdf");
    }
}
