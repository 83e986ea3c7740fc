/*
 * Reads the navigation bar height once at construction, for the given orientation.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The system navigation bar's height, when the device shows one.
 */
public class NavigationBarHelper {

    private final int navigationBarHeight;

    public NavigationBarHelper(Context context, boolean portrait, boolean hasNavigationBar) {
        Resources res = context.getResources();
        // Portrait and landscape use different framework dimen names.
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");
        // The height is 0 when the caller says there is no bar, or when the framework lacks the
        // dimen.
        navigationBarHeight = hasNavigationBar && id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }
}
