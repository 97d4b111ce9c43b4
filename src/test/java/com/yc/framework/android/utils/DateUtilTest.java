/*
 * Checks DateUtil's repeated-tap rule against Robolectric's controllable clock, and checks epoch
 * seconds formatted as local date and time down to the second.
 */
package com.yc.framework.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Issue 22: the repeated-tap rule and epoch seconds shown as a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

    @Test
    public void isSelectTellsATapWithin800msOfTheLast() {
        // The clock first moves 2 s so the first tap is outside the window; 500 ms later is inside
        // it, and 900 ms more is outside.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(DateUtil.isSelect());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(DateUtil.isSelect());
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        assertTrue(DateUtil.isSelect());
    }

    @Test
    public void getStringTimeKeepsEverySecond() {
        // The seconds string is read as milliseconds times 1000 and formatted with the same
        // pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765432101000L)),
                DateUtil.getStringTime("1765432101"));
    }
}
