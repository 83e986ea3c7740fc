/*
 * Two static hooks that run before a junk scan: one clears CleanManager's earlier results, the
 * other initialises AppUtils. Neither uses its context beyond passing it on, and prepareCache does
 * not use it at all.
 */
package com.selritec.scanner.base;

import android.content.Context;

import com.zenlenix.utils.AppUtils;

import clean.CleanManager;

/**
 * Readies the junk screen's scan.
 */
public class RubbishScanSetup {

    /** Forgets the results of earlier scans, so the screen shows only what its own scan finds. */
    public static void prepareCache(Context context) {
        CleanManager.reset();
    }

    /** Keeps the app names the list shows current while apps are installed or removed. */
    public static void prepare(Context context) {
        AppUtils.init(context);
    }
}
