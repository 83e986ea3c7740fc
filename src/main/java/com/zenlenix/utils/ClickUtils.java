/*
 * Debounces taps by remembering the time of the last counted tap.
 */
package com.zenlenix.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClick;

    /** True when the previous tap was less than a second ago; such a tap is not counted. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means no tap yet. Taps dropped here do not move lastClick, so with taps
        // at 0, 600 and 1100 ms, only the last counts again.
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
