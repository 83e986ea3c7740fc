/*
 * Reports whether the deep clean has to go through the accessibility service. The answer depends
 * only on the running Android version.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Build;

/**
 * Whether the deep clean needs the accessibility service.
 */
public class AccessibilityUtils {

    /** From Android 8.0 on, other apps' caches can only be cleared through the settings screens,
     * which the accessibility service operates. */
    public static boolean isRequired(Context context) {
        // VERSION_CODES.O is API level 26. The context is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
