/*
 * Turns a server timestamp into a countdown in milliseconds, read in the device's default time
 * zone.
 */
package com.quavovia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates come from the server as text "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds left from now until the given date: negative once it has passed, 0 when the
     * text is missing or not a date.
     */
    public static long getLeftTime(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
            // digit parsing steady on any device locale. Text one hour ahead gives about 3600000.
            long end = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
            return end - System.currentTimeMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}
