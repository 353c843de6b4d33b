/*
 * Launches SplashActivity and checks that it starts nothing until the main looper has idled for
 * SplashActivity.SPLASH_MILLIS. After that, the MainActivity it started must show a 15-tile grid
 * with known labels at indices 0, 11 and 14, and a second tile labelled Analogy that has an image.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;

import com.valvara.base.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void splashStartsTheMainScreenWithTheTopicTiles() {
        Screens.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Right after launch, no activity has been started yet.
        assertNull(Screens.nextStarted());
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);

        MainActivity main = Screens.follow(MainActivity.class);
        GridView grid = main.gridView;
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals("IQ Test", grid.getAdapter().getItem(0));
        assertEquals("Statements & Conclusions", grid.getAdapter().getItem(11));
        assertEquals("More Apps", grid.getAdapter().getItem(14));
        MainActivity.ViewHolder tile = (MainActivity.ViewHolder) grid.getChildAt(1).getTag();
        assertEquals("Analogy", tile.textView.getText().toString());
        assertNotNull(tile.imageView.getDrawable());
    }
}
