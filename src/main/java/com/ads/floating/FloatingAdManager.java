/*
 * A single shared reporter at which every event sent by the floating ad classes ends.
 */
package com.ads.floating;

import android.util.Log;

/**
 * Reports the floating ad's page events (page entered and left, ad shown and hidden).
 */
public class FloatingAdManager {
    private static final FloatingAdManager INSTANCE = new FloatingAdManager();

    public static FloatingAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the event string to the Android log at info level under the tag "FloatingAd".
     */
    public void reportEvent(String event) {
        Log.i("FloatingAd", event);
    }
}
