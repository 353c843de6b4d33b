/*
 * Tests SettingsActivity opened from the main screen's options menu. A changed timer, feedback
 * switch and exam date must still be shown after reopening, a past exam date must be refused with
 * a toast, and choosing a date must enqueue the reminder as unique work in WorkManager. A quiz
 * launched afterwards must apply the saved timer. The class also checks that reset progress clears
 * the stats kept by StatsHandler once the user confirms, and runs ExamReminderWorker directly
 * against exam dates saved through UserPreferencesManager to see when it posts a notification.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;

import com.valvara.base.Screens;
import com.valvara.base.schedulers.ExamReminderWorker;
import com.valvara.base.layout.SettingsLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    private MainActivity mainScreen() {
        return Screens.launch(MainActivity.class, new Intent(context, MainActivity.class));
    }

    private static Switch feedbackSwitch(SettingsActivity settings) {
        // The feedback switch is the child at index 1 of the group with id 120032.
        return (Switch) ((ViewGroup) settings.findViewById(120032)).getChildAt(1);
    }

    private SettingsActivity settingsFromTheMenu() {
        // Selecting the menu item with id 1 on the main screen starts settings, which is then
        // followed.
        mainScreen().onOptionsItemSelected(new RoboMenuItem(1));
        return Screens.follow(SettingsActivity.class);
    }

    @Test
    public void changedSettingsAreKeptTheReminderIsScheduledAndTheQuizUsesThem() throws Exception {
        SettingsActivity settings = settingsFromTheMenu();
        android.view.View rows = ((ViewGroup) settings.getBaseLayout().contentView).getChildAt(1);
        assertTrue(rows instanceof android.widget.ScrollView);
        // The second child of the content view must be a ScrollView whose bottom is at or above
        // the footer bar's top, so no row sits behind the footer.
        assertTrue(rows.getBottom() <= settings.getBaseLayout().footerBar.getTop());
        SeekBar timer = settings.findViewById(120057);
        // After reopening, progress 1 reads back as "Timer per question: 60", and the quiz below
        // relies on that 60-second limit.
        timer.setProgress(1);
        feedbackSwitch(settings).setChecked(false);
        // Clicking the exam date row opens a DatePickerDialog; setting a date and pressing the
        // positive button saves it.
        settings.findViewById(SettingsLayout.SettingItems.examDate.value).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, Calendar.MARCH, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Exactly one work entry must exist under the unique name EXAM_REMINDER_WORK.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork(SettingsActivity.EXAM_REMINDER_WORK).get().size());
        // Finishing the screen means the next menu selection builds a new SettingsActivity that
        // reads the saved values.
        settings.finish();

        SettingsActivity reopened = settingsFromTheMenu();
        assertEquals(1, reopened.<SeekBar>findViewById(120057).getProgress());
        assertEquals("Timer per question: 60", reopened.<TextView>findViewById(120017).getText().toString());
        assertFalse(feedbackSwitch(reopened).isChecked());
        assertTrue(reopened.<TextView>findViewById(SettingsLayout.SettingItems.examDate.value).getText().toString().startsWith("14th March 2031"));
        reopened.findViewById(SettingsLayout.SettingItems.examDate.value).performClick();
        // Uses a date three days before today. One is subtracted from the month because
        // DatePickerDialog counts months from zero while LocalDate.getMonthValue counts from 1 to
        // 12.
        java.time.LocalDate past = java.time.LocalDate.now().minusDays(3);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(past.getYear(), past.getMonthValue() - 1, past.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("The exam date can't be in the past", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused date is not saved, so the date chosen earlier is still shown.
        assertTrue(reopened.<TextView>findViewById(SettingsLayout.SettingItems.examDate.value).getText().toString().startsWith("14th March 2031"));

        // Builds a two-question topic by hand and passes it in a BaseBundle under "BUNDLE_KEY", so
        // the quiz has a known length of two.
        Topic wordAnalogy = new Topic("Word Analogy", "Word Analogy");
        wordAnalogy.setAllQuestionIds(new ArrayList<>(java.util.List.of("analogy_word_1", "analogy_word_2")));
        com.valvara.base.vo.BaseBundle bundle = new com.valvara.base.vo.BaseBundle();
        bundle.setTopic(wordAnalogy);
        bundle.setQuestionIdsForTest(wordAnalogy.getUnfilteredQuestionIdsForAdminUse());
        Intent quizIntent = new Intent(context, QuizActivity.class).putExtra("BUNDLE_KEY", bundle);
        QuizActivity quiz = Screens.launch(QuizActivity.class, quizIntent);
        // Tapping the cell with id 0 answers the first question and moves on, so the counter reads
        // "2 of 2".
        Screens.tap(quiz.getCellLayout().findViewById(0));
        assertEquals("2 of 2", quiz.questionNumberTextView.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // Timing check with the 60-second limit: after 35 s no new dialog has appeared, and after
        // another 30 s (65 s in total, past 60) a new one has.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertSame(before, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetProgressClearsTheTopicListsProgressAfterAConfirmation() throws Exception {
        Topic wordAnalogy = DataHandler.getInstance(context).getTopicsListFromTopicsMap().get(0);
        // Marks the first two relevant question ids as correct and records one test with
        // addTestStats, so there is progress to clear.
        wordAnalogy.setCorrectQuestionIds(new ArrayList<>(wordAnalogy.getRelevantQuestionIds(context).subList(0, 2)));
        StatsHandler.getInstance(context).addTestStats(wordAnalogy, 0);

        SettingsActivity settings = settingsFromTheMenu();
        settings.findViewById(SettingsLayout.SettingItems.resetProgress.value).performClick();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // The reset only happens after the positive button of the confirmation dialog is pressed.
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        ArrayList<Topic> topics = new ArrayList<>(java.util.List.of(wordAnalogy));
        // Reloads the question ids from the stored statistics into the topic; an empty correct
        // list and zero tests taken show the stats were cleared.
        StatsHandler.getInstance(context).setQuestionIdsFromTestStatistics(topics);
        assertTrue(wordAnalogy.getCorrectQuestionIds().isEmpty());
        assertEquals(0, StatsHandler.getInstance(context).getNumberOfTestsTakenUntilNow(wordAnalogy));
    }

    @Test
    public void theReminderNotifiesAWeekBeforeTheExamAndNotAfterIt() throws Exception {
        // Grants POST_NOTIFICATIONS to the application so the worker is allowed to post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The exam is set seven days plus one hour ahead, and the extra hour keeps more than seven
        // full days left while the test runs.
        UserPreferencesManager.getInstance(context).saveExamDate(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7) + TimeUnit.HOURS.toMillis(1));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        runReminder();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Your exam is in 7 days!", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // Clears the first notification so the empty check below sees only what the second run
        // posts.
        notifications.cancelAll();
        // With the exam a day in the past, the worker still succeeds but posts nothing.
        UserPreferencesManager.getInstance(context).saveExamDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        runReminder();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private void runReminder() {
        // Runs the worker synchronously on the calling thread, using parameters from Screens, and
        // requires it to return success.
        assertEquals(ListenableWorker.Result.success(), new ExamReminderWorker(context, Screens.workerParameters()).doWork());
    }
}
