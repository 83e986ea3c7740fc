/*
 * Read-only view of a timestamp that another class writes; this class only reads it back under the
 * same key, so the key must stay equal to the one the writer uses.
 */
package com.selritec.scanner.base;

import android.content.Context;

import clean.SpHelper;

/**
 * When the junk was last cleaned, as the junk engine records it at the end of each clean.
 */
public class CleanTimeRecorder {
    /** The key CleanManager writes the end of a clean under. */
    private static final String KEY_LAST_CLEAN = "sp_key_junk_last_clean_time";

    /** 0 when the junk was never cleaned. */
    public static long getLastCleanTime(Context context) {
        // Uses the wall-clock milliseconds the writer stored, so callers can compare the result
        // with System.currentTimeMillis.
        return SpHelper.getLong(context, KEY_LAST_CLEAN, 0L);
    }
}
