/*
 * Checks that the app_name string reads "IQ Test" and has the same id under both packages, and
 * that DateUtil formats a date ten days ahead with its days remaining and formats the long time 0
 * as expected.
 */
package com.valvara.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvara.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesOfTheOneTableAndFirstCommitCodeRunUnderRobolectric() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("IQ Test", context.getString(R.string.app_name));
        assertEquals(com.valvara.iqtest.R.string.app_name, R.string.app_name);
        // Ten days is 864,000,000 ms; adding 60,000 ms keeps the count at ten even after the few
        // milliseconds spent before formatting.
        long tenDaysAhead = System.currentTimeMillis() + 10L * 24 * 60 * 60 * 1000 + 60_000;
        assertTrue(DateUtil.getDateAsElaborateAndDaysRemaining(tenDaysAhead).toString().contains("10 days left"));
        assertEquals("01-Jan-70", DateUtil.getDateStringFromLongTime(0));
    }
}
