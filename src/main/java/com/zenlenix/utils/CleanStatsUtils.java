/*
 * Keeps the running total of cleaned bytes in private SharedPreferences and derives the day count
 * and install time from the package's first-install time. getInstallTime is package-private and is
 * also what ProtectUtils measures from.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The totals the app shows about itself: bytes cleaned so far and days since it was installed.
 */
public class CleanStatsUtils {

    private static final String PREFS = "clean_stats";
    private static final String KEY_CLEANED = "key_accumulated_clean";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Adds a clean's size to the total; zero and negative sizes are ignored. */
    public static void addCleanedSize(Context context, long size) {
        if (size <= 0) {
            return;
        }
        // The class lock keeps the read, add and write from interleaving between threads of this
        // process, so no addition is lost.
        synchronized (CleanStatsUtils.class) {
            SharedPreferences sp = prefs(context);
            // apply writes to disk in the background. The in-memory value is updated at once, so
            // the next read sees the sum.
            sp.edit().putLong(KEY_CLEANED, sp.getLong(KEY_CLEANED, 0) + size).apply();
        }
    }

    /** Bytes cleaned since install. */
    public static long getAccumulatedClean(Context context) {
        return prefs(context).getLong(KEY_CLEANED, 0);
    }

    /** Days since the app was first installed, the install day counting as day 1. */
    public static long getAccumulatedDays(Context context) {
        // An app installed 36 hours ago gives daysBetween = 1, and adding one shows 2.
        return DateUtils.daysBetween(getInstallTime(context), System.currentTimeMillis()) + 1;
    }

    static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package info cannot be found, the current time stands in. The day count
            // then reads 1, and the protect period counts from now.
            return System.currentTimeMillis();
        }
    }
}
