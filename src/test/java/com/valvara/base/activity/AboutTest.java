/*
 * Robolectric tests of the about screen, opened from the main activity's options menu. The single
 * test walks its three tabs: it clicks an entry in the other-apps list and expects a store link,
 * checks the help tab's content, then reads the about tab's text and touches the support link to
 * get a mail intent.
 */
package com.valvara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.Screens;
import com.valvara.widget.HelpTabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order, each followed
     * by a newline. A TextView's own children are not searched, and any other non-group view gives
     * an empty string. The about-tab check depends on this joining: a title view and a version
     * view yield "IQ Test\nVersion 1-1.0\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void aboutOpensFromTheMenuSwitchesTabsAndOpensTheMarketAndTheMail() {
        MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Selecting the menu item with id 2 must start the about screen, which follow then
        // returns.
        main.onOptionsItemSelected(new RoboMenuItem(2));
        AboutActivity about = Screens.follow(AboutActivity.class);

        // The first tab's first child is the other-apps list, with two entries. Clicking position
        // 1 must start a store details link.
        ListView otherApps = (ListView) about.getCurrentTab().getChildAt(0);
        assertEquals(2, otherApps.getAdapter().getCount());
        otherApps.performItemClick(null, 1, 0);
        assertEquals("market://details?id=com.valvara.mathtrainer", Screens.nextStarted().getDataString());

        // Checking a segment button switches the current tab. The help tab wraps its content in a
        // ScrollView.
        about.getSegmentText().check(about.getHelpButton().getId());
        View help = ((ScrollView) about.getCurrentTab().getChildAt(0)).getChildAt(0);
        assertTrue(help instanceof HelpTabView);
        assertTrue(texts(help).contains("Answering"));

        about.getSegmentText().check(about.getAboutButton().getId());
        String aboutText = texts(about.getCurrentTab());
        assertTrue(aboutText, aboutText.contains("IQ Test\nVersion 1-1.0\n"));
        assertTrue(aboutText.contains("Copyright © Valvara"));
        // A single ACTION_UP at the origin is enough to trigger the support link, which must start
        // a SENDTO mail intent.
        about.getSupportUrl().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent mail = Screens.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@valvara.com", mail.getDataString());
    }
}
