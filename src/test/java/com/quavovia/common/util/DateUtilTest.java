/*
 * Checks DateUtil.getLeftTime against times formatted an hour ahead of and behind the clock, with
 * five seconds' slack for the time the call itself takes.
 */
package com.quavovia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Formats to whole seconds, so the dropped fraction is why the future case can fall just under
     * HOUR.
     */
    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    @Test
    public void getLeftTimeIsTheTimeUntilTheDateNegativeWhenPastAndZeroWithoutADate() {
        long left = DateUtil.getLeftTime(format(System.currentTimeMillis() + HOUR));
        assertTrue("left " + left, left > HOUR - 5000 && left <= HOUR);
        left = DateUtil.getLeftTime(format(System.currentTimeMillis() - HOUR));
        assertTrue("left " + left, left < -HOUR + 5000 && left >= -HOUR - 5000);
        // Null and unparsable text both give 0 rather than throwing.
        assertEquals(0, DateUtil.getLeftTime(null));
        assertEquals(0, DateUtil.getLeftTime("soon"));
    }
}
