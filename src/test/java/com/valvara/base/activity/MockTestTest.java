/*
 * Robolectric tests of the IQ test tile's mock test screen, run in native graphics mode so views
 * really draw. Past tests are written straight into the stats store. The chart is then drawn to a
 * bitmap and its pixels in the correct and incorrect colours are counted, which checks both what
 * it draws and how it scrolls under a drag. Other checks run and quit a new mock test to see its
 * score and test count recorded, and test how the weighted selection builds its question list.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.valvara.base.R;
import com.valvara.base.Screens;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MockTestTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Records one finished test. The first `correct` relevant ids count as right, the next
     * `incorrect` as wrong, and `skipped` is passed through as given. With 10, 6, 10, ids 0–9 are
     * correct and 10–15 incorrect. subList throws IndexOutOfBoundsException if the topic has fewer
     * than correct + incorrect relevant ids.
     */
    private static void recordTest(Topic topic, int correct, int incorrect, int skipped) throws Exception {
        ArrayList<String> ids = topic.getRelevantQuestionIds(RuntimeEnvironment.getApplication());
        topic.setCorrectQuestionIds(new ArrayList<>(ids.subList(0, correct)));
        topic.setIncorrectQuestionIds(new ArrayList<>(ids.subList(correct, correct + incorrect)));
        StatsHandler.getInstance(RuntimeEnvironment.getApplication()).addTestStats(topic, skipped);
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and counts the pixels that equal the
     * colour exactly, so blended edge pixels don't count. It also writes the drawing as a PNG
     * under target/screens, overwriting it on every call. A view of zero width or height makes
     * createBitmap throw.
     */
    private static int pixelsOf(View view, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/mock-test-chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Grid position 0 is the IQ test tile, which must open the mock test screen.
     */
    private static MockTestActivity iqTestTile() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.tap(((MainActivity.ViewHolder) main.gridView.getChildAt(0).getTag()).imageView);
        return Screens.follow(MockTestActivity.class);
    }

    @Test
    public void theIqTestTileChartsThePastTestsAndRunsAndRecordsANewOne() throws Exception {
        Topic iqTest = DataHandler.getInstance(RuntimeEnvironment.getApplication()).getTopic("IQ Test", "IQ Test");
        recordTest(iqTest, 10, 6, 10);
        recordTest(iqTest, 16, 4, 6);

        MockTestActivity mockTest = iqTestTile();
        View chart = mockTest.getTopFrame().getChildAt(0);
        // Both recorded tests had right and wrong answers, so each result colour must cover more
        // than 100 pixels.
        assertTrue(pixelsOf(chart, Color.parseColor(Constants.ResultType.CORRECT.getColor())) > 100);
        assertTrue(pixelsOf(chart, Color.parseColor(Constants.ResultType.INCORRECT.getColor())) > 100);
        assertEquals("BEGIN THE TEST 26/65", mockTest.getMockTestStartButton().getText().toString().toUpperCase());

        mockTest.getMockTestStartButton().performClick();
        QuizActivity quiz = Screens.follow(QuizActivity.class);
        assertEquals(26, quiz.getBaseBundle().getTopic().getQuestionsForTest().size());
        // The test is quit at once and its results requested. With nothing answered the score must
        // end at an IQ of 70, and the stats must count three tests, the two recorded above plus
        // this one.
        Screens.tap(quiz.questionBottomBar.getQuitButton());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_results).performClick();
        ResultsActivity results = Screens.follow(ResultsActivity.class);
        assertTrue(results.getScoreText().getText().toString().endsWith("IQ score: 70"));
        assertEquals(3, StatsHandler.getInstance(results).getNumberOfTestsTakenUntilNow(iqTest));
    }

    /**
     * Sends down, one move and up at the chart's mid height, 10 ms apart, which gives a horizontal
     * drag from fromX to toX.
     */
    private static void drag(View chart, float fromX, float toX) {
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void theChartFillsItsFrameAndADragBringsTheLaterTestsIntoViewWithinTheLimits() throws Exception {
        Topic iqTest = DataHandler.getInstance(RuntimeEnvironment.getApplication()).getTopic("IQ Test", "IQ Test");
        // Six tests with no right answers come first and two with 16 right come last. The opening
        // view therefore shows few correct-colour pixels, and the later tests add many.
        for (int i = 0; i < 6; i++) {
            recordTest(iqTest, 0, 6, 20);
        }
        recordTest(iqTest, 16, 4, 6);
        recordTest(iqTest, 16, 4, 6);
        MockTestActivity mockTest = iqTestTile();
        android.widget.LinearLayout frame = mockTest.getTopFrame();
        View chart = frame.getChildAt(0);
        // The chart must take the frame's full height inside its padding.
        assertEquals(frame.getHeight() - frame.getPaddingTop() - frame.getPaddingBottom(), chart.getHeight());
        int correct = Color.parseColor(Constants.ResultType.CORRECT.getColor());
        int firstSix = pixelsOf(chart, correct);

        // Dragging from right to left must bring the later tests into view, adding more than 1000
        // correct-colour pixels.
        drag(chart, chart.getWidth() * 0.9f, chart.getWidth() * 0.1f);
        int lastTests = pixelsOf(chart, correct);
        assertTrue(lastTests > firstSix + 1000);
        // A second drag the same way must change nothing, since the chart is already at its limit.
        drag(chart, chart.getWidth() * 0.9f, chart.getWidth() * 0.1f);
        assertEquals(lastTests, pixelsOf(chart, correct));
        // Two drags the other way must stop at the start and restore exactly the opening pixel
        // count.
        drag(chart, 0, chart.getWidth());
        drag(chart, 0, chart.getWidth());
        assertEquals(firstSix, pixelsOf(chart, correct));
    }

    @Test
    public void theWeightedTestTakesEachTopicsShareOfItsOwnQuestionsOnce() throws Exception {
        DataHandler data = DataHandler.getInstance(RuntimeEnvironment.getApplication());
        Topic iqTest = data.getTopic("IQ Test", "IQ Test");
        // The weighted selection for the IQ test must give 26 distinct ids, all among the topic's
        // relevant questions, with exactly two from each of the four prefixes checked.
        ArrayList<String> ids = data.getQuestionIdsForMockTest(iqTest);
        assertEquals(26, ids.size());
        assertEquals(26, new HashSet<>(ids).size());
        assertTrue(iqTest.getRelevantQuestionIds(RuntimeEnvironment.getApplication()).containsAll(ids));
        for (String prefix : new String[]{"analogy", "series", "visual", "venn"}) {
            assertEquals(prefix, 2, ids.stream().filter(id -> id.startsWith(prefix)).count());
        }

        // With an empty weight list no topic gets a share, so the selection is empty.
        iqTest.setWeights(new ArrayList<>());
        assertTrue(data.getQuestionIdsForMockTest(iqTest).isEmpty());
    }
}
