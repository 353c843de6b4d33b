/*
 * Robolectric tests run with the extra-large portrait qualifier, where the topic list is a
 * fragment activity that shows a begin-test fragment in its detail container. The tests open the
 * analogy tile from the main grid and pick a sub-topic, which fills the pane, and start a quiz
 * from it. They also check that topics loaded after the screen is stopped appear once it resumes,
 * and that the notes button and the menu start their screens.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valvara.base.Screens;
import com.valvara.base.provider.DataHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port")
public class BigScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Grid position 1 is the analogy tile. Tapping its image must start the fragment-based topic
     * list.
     */
    private TopicListFragmentActivity analogyTopics() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(context, MainActivity.class));
        Screens.tap(((MainActivity.ViewHolder) main.gridView.getChildAt(1).getTag()).imageView);
        return Screens.follow(TopicListFragmentActivity.class);
    }

    /**
     * Lets pending work run before the lookup, so the fragment placed by the list click is already
     * in the detail container.
     */
    private static BeginTestFragment beginTestPane(TopicListFragmentActivity topics) {
        Screens.idle();
        return (BeginTestFragment) topics.getSupportFragmentManager().findFragmentById(topics.getDetailFragmentID());
    }

    @Test
    public void aSubTopicFillsTheBeginTestPaneWhoseStartOpensTheQuiz() {
        TopicListFragmentActivity topics = analogyTopics();
        ListView list = topics.getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        BeginTestFragment pane = beginTestPane(topics);
        assertEquals("Word Analogy", pane.getBaseBundle().getTopic().getTitle());
        assertEquals("Word Analogy", topics.getSubTitleView().getText().toString());
        // The seek bar is zero-based: progress 2 gives the three-question quiz asserted below.
        pane.getSeekBar().setProgress(2);
        pane.getStartButton().performClick();
        QuizActivity quiz = Screens.follow(QuizActivity.class);
        assertEquals(3, quiz.getBaseBundle().getTopic().getQuestionsForTest().size());
    }

    @Test
    public void topicsThatLoadAfterTheScreenIsStoppedShowWhenItComesBack() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(context, MainActivity.class));
        Screens.tap(((MainActivity.ViewHolder) main.gridView.getChildAt(1).getTag()).imageView);
        Intent intent = Screens.nextStarted();
        ActivityController<TopicListFragmentActivity> controller;
        // The topics wait for the data handler, which the test holds until the screen is stopped
        synchronized (DataHandler.class) {
            // The activity is created, paused, saved and stopped while the DataHandler class lock
            // is held. Any load that needs that lock therefore cannot finish before stop.
            controller = Screens.setUp(TopicListFragmentActivity.class, intent);
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        // Once the lock is released the load can finish. The test waits for it, then restarts,
        // starts and resumes the screen, and the pane must show the first sub-topic.
        Screens.waitForLoad();
        controller.restart().start().resume();
        Screens.idle();
        assertEquals("Word Analogy", beginTestPane(controller.get()).getBaseBundle().getTopic().getTitle());
    }

    @Test
    public void theNotesButtonAndTheMenuOpenTheirScreens() {
        TopicListFragmentActivity topics = analogyTopics();
        assertEquals(View.VISIBLE, topics.getBtnNotes().getVisibility());
        Screens.tap(topics.getBtnNotes());
        assertEquals(NotesActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // On this screen, menu item 1 must report itself handled and start settings.
        assertTrue(topics.onOptionsItemSelected(new RoboMenuItem(1)));
        assertEquals(SettingsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
