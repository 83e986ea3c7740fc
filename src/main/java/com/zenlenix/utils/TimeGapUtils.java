/*
 * Measures elapsed time in whole minutes.
 */
package com.zenlenix.utils;

/**
 * How long ago a moment was.
 */
public class TimeGapUtils {

    /** Whole minutes from time (milliseconds) until now. */
    public static long getGapInMinutes(long time) {
        // Integer division drops the remainder, so 119 seconds ago gives 1. A time in the future
        // gives 0 or less.
        return (System.currentTimeMillis() - time) / (60 * 1000);
    }
}
