/*
 * Counts whole days between two millisecond timestamps.
 */
package com.zenlenix.utils;

/**
 * Day counts between two moments.
 */
public class DateUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Whole days from start to end in milliseconds, rounded down; 36 hours gives 1. */
    public static int daysBetween(long start, long end) {
        // Integer division truncates toward zero, so a start 36 hours after the end gives −1.
        return (int) ((end - start) / DAY);
    }
}
