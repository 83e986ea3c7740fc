/*
 * Every method reads the clock through currentTime, so day keys and day spans use the same source.
 */
package com.zenlenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock, and keys and spans counted in days.
 */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** A key that is the same all day and changes at midnight, e.g. "key_day_20240131". */
    public static String getTodayKey() {
        // Formatted in the default time zone, so the key changes at local midnight. That gives one
        // key per day for once-a-day flags.
        return "key_day_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(currentTime()));
    }

    /** Whole days from time until now. */
    public static long daysSince(long time) {
        return DateUtils.daysBetween(time, currentTime());
    }
}
