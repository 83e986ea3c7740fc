/*
 * Each time a result page shows, the count stored for that feature goes up by one and the show
 * time is stamped, both through SpHelper under keys built from the feature number, and then the
 * show is logged.
 */
package com.selritec.scanner.base;

import android.content.Context;

import clean.AnalyticsTracker;
import clean.SpHelper;

/**
 * Keeps a record of the result pages shown: per feature, how many times, and when last.
 */
public class CleanResultHelper {

    public static void onResultShown(Context context, int feature) {
        // Example: feature 3 uses the keys "sp_result_shown_3_count" and "sp_result_shown_3_time".
        String key = "sp_result_shown_" + feature;
        SpHelper.putInt(context, key + "_count", SpHelper.getInt(context, key + "_count", 0) + 1);
        SpHelper.putLong(context, key + "_time", System.currentTimeMillis());
        AnalyticsTracker.logShow("ResultPage", feature);
    }
}
