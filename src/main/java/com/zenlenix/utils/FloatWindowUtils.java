/*
 * Checks the draw-over-other-apps permission and picks the window type an overlay must use on the
 * running Android version.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Overlay ("draw over other apps") permission and the window type an overlay must use.
 */
public class FloatWindowUtils {

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 the permission is granted at install, so it always reads true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return canDrawOverlays(context);
    }

    /** The window type for an overlay; a toast window when the permission is not needed. */
    @SuppressWarnings("deprecation")
    public static int getWindowType(Context context, boolean toast) {
        // From API 26, TYPE_APPLICATION_OVERLAY is the overlay type apps may use, so the toast
        // flag is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Below API 26, a toast window is chosen when toast is set, and a phone window otherwise.
        return toast ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
