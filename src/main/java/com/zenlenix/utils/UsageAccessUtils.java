/*
 * Answers whether this app holds the usage-stats app-op, checking the OS level first.
 * hasUsageAccess returns false rather than failing whenever the check can't be made.
 */
package com.zenlenix.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Usage access ("apps with usage access" in the system settings), which app usage and
 * foreground-app checks need.
 */
public class UsageAccessUtils {

    /** The setting exists from Android 5.0 on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * checkOpNoThrow is deprecated from API 29 but still answers there.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasUsageAccess(Context context) {
        if (!isSupported()) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // The op is checked for this process's uid and package. The NoThrow variant returns a mode
        // instead of throwing on a mismatch.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Only MODE_ALLOWED counts. MODE_DEFAULT, which leaves the decision to the usage-stats
        // permission, reads as no access here.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
