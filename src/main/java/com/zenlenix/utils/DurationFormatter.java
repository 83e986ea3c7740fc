/*
 * Formats a length in seconds as a clock string.
 */
package com.zenlenix.utils;

import java.util.Locale;

/**
 * Play lengths as a clock: "mm:ss", or "h:mm:ss" from an hour up.
 */
public class DurationFormatter {

    /** seconds is the length in whole seconds; a negative one shows as "00:00". */
    public static String format(long seconds) {
        long s = Math.max(seconds, 0);
        if (s >= 3600) {
            // 3725 seconds gives 1, 2 and 5, shown as "1:02:05". The hour field is not padded.
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        // 3599 seconds shows as "59:59".
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
