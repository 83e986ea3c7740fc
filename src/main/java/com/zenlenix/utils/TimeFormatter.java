/*
 * Formats epoch milliseconds as a calendar day in the device's default time zone.
 */
package com.zenlenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class TimeFormatter {

    /** The day of a time in milliseconds, e.g. "2024-01-31". */
    public static String formatDate(long time) {
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
