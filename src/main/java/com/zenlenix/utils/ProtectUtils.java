/*
 * Tells whether the app is still within a given number of hours of its first install, for holding
 * back interstitial ads.
 */
package com.zenlenix.utils;

import android.content.Context;

/**
 * The new-user period after install, during which interstitial ads are held back.
 */
public class ProtectUtils {

    /** True while fewer than hours have passed since the app was first installed. */
    public static boolean isInProtectPeriod(Context context, float hours) {
        long elapsed = System.currentTimeMillis() - CleanStatsUtils.getInstallTime(context);
        // With hours = 24 the limit is 86,400,000 ms. A negative elapsed time, from a clock set
        // before the install time, reads as outside the period.
        return elapsed >= 0 && elapsed < hours * 60 * 60 * 1000L;
    }
}
