/*
 * A shared helper whose attach reports a page-enter event through FloatingAdManager.
 */
package com.ads.floating;

import android.app.Activity;

/**
 * Attaching a page to the floating ad reports the page entered under its slot; FloatingAdManager's
 * "pv_leave" reports it left.
 */
public class FloatingAdHelper {
    private static final FloatingAdHelper INSTANCE = new FloatingAdHelper();

    public static FloatingAdHelper getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, int slot) {
        // Slot 3 on a MainActivity page gives "pv_enter_3_MainActivity"; only the class's simple
        // name is used.
        FloatingAdManager.getInstance().reportEvent("pv_enter_" + slot + "_" + activity.getClass().getSimpleName());
    }
}
