/*
 * Chooses the second exam in NECExamSelectionActivity and checks the syllabus screen's exam name,
 * chapter titles, weightages and total. The second test edits two weightages, follows Done to
 * NECSummaryActivity, and checks the summary text gathered from every TextView. Confirming and
 * accepting the dialog must start SettingsActivity and save the syllabus in
 * UserPreferencesManager, and a freshly launched syllabus screen must read the saved weightages
 * back.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.Screens;
import com.valvara.base.layout.NECSummaryLayout;
import com.valvara.base.layout.NECSyllabusLayout;
import com.valvara.base.provider.UserPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static NECSyllabusLayout layout(NECSyllabusActivity syllabus) {
        return (NECSyllabusLayout) syllabus.getBaseLayout();
    }

    private NECSyllabusActivity chooseStandardExam() {
        NECExamSelectionActivity exams = Screens.launch(NECExamSelectionActivity.class, new Intent(context, NECExamSelectionActivity.class));
        // The exam list is the view with id 300003; its row 0 reads "Quick IQ Test", and row 1
        // opens the standard exam's syllabus.
        ListView list = exams.findViewById(300003);
        assertEquals("Quick IQ Test", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 0);
        return Screens.follow(NECSyllabusActivity.class);
    }

    @Test
    public void choosingAnExamShowsItsChaptersAndWeightages() {
        NECSyllabusActivity syllabus = chooseStandardExam();
        assertEquals("Standard IQ Test", layout(syllabus).getExamNameView().getText().toString());
        assertEquals("1. Verbal Reasoning", layout(syllabus).getChapterTitles()[0].getText().toString());
        assertEquals("30", layout(syllabus).getChapterWeightages()[0].getText().toString());
        assertEquals("15", layout(syllabus).getChapterWeightages()[3].getText().toString());
        // The weightages shown, starting with 30 for chapter 1, add up to the total of 100.
        assertEquals("100", layout(syllabus).getWeightageText().getText().toString());
    }

    @Test
    public void aChangedSyllabusIsSummedUpSavedAndReadBackAndTheSummaryLeadsToTheSettings() {
        NECSyllabusActivity syllabus = chooseStandardExam();
        EditText[] weightages = layout(syllabus).getChapterWeightages();
        weightages[0].setText("20");
        weightages[1].setText("40");
        layout(syllabus).getDoneButton().performClick();
        NECSummaryActivity summary = Screens.follow(NECSummaryActivity.class);
        // The summary must contain chapter 1's line with its edited 20%, followed by that
        // chapter's bullet line.
        assertTrue(texts(summary.getWindow().getDecorView()).contains("Chapter 1 - Verbal Reasoning - 20%\n• 101  • 102  • 103  • 104"));

        ((NECSummaryLayout) summary.getBaseLayout()).getConfirmButton().performClick();
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = null;
        // Polls Screens.nextStarted until an intent appears or 5000 ms pass, so the settings start
        // may arrive some time after the click; the assertion below fails if none came.
        for (long end = System.currentTimeMillis() + 5000; settings == null && System.currentTimeMillis() < end; ) {
            settings = Screens.nextStarted();
        }
        assertNotNull(settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The first chapter's saved weightage must be the edited value, 20.
        assertEquals(20, UserPreferencesManager.getInstance(context).getNECExamSyllabus().structure.get(0).weightage);

        // Launched directly, with no exam chosen in this intent, the screen must read the saved
        // syllabus and show 20 and 40.
        NECSyllabusActivity reopened = Screens.launch(NECSyllabusActivity.class, new Intent(context, NECSyllabusActivity.class));
        assertEquals("20", layout(reopened).getChapterWeightages()[0].getText().toString());
        assertEquals("40", layout(reopened).getChapterWeightages()[1].getText().toString());
    }

    /**
     * Depth-first, joins the text of every TextView with a newline after each one. A search string
     * can therefore cross from one view's text into the next view's text.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
