/*
 * Decides whether a permission is held by the form of its name, and adapts a PermissionRequest to
 * two listener styles. hasPermission checks the overlay through Settings, the notification-access
 * names through the enabled listener packages, any other "android:" name as an app op for this uid
 * and package, and everything else as a runtime permission. isSpecial uses the same name rules to
 * keep the settings-only kinds out of the dialog.
 */
package com.tbu.lib.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests permissions. Besides runtime permissions it knows the special ones that are
 * granted in the system settings: the overlay ("android:system_alert_window"), other app ops such
 * as usage access ("android:get_usage_stats"), and notification access
 * ("enabled_notification_listeners", also asked for as "notify_handle_permission").
 */
public class PermissionChecker {

    static final String OVERLAY = "android:system_alert_window";
    static final String USAGE_ACCESS = "android:get_usage_stats";
    private static final String NOTIFICATION_ACCESS = "enabled_notification_listeners";
    private static final String NOTIFICATION_HANDLE = "notify_handle_permission";

    public static boolean hasPermission(Context context, String permission) {
        if (OVERLAY.equals(permission)) {
            // Before Android M the overlay needs no grant, so it always counts as held.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        if (NOTIFICATION_ACCESS.equals(permission) || NOTIFICATION_HANDLE.equals(permission)) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
        // Order matters: the overlay is tested before this catch-all app-op branch, which would
        // otherwise take it as well.
        if (permission.startsWith("android:")) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts; any other mode is treated as not held.
            return appOps != null && appOps.checkOpNoThrow(permission, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Special permissions are granted only in the system settings, never in a dialog. */
    static boolean isSpecial(String permission) {
        return permission.startsWith("android:") || NOTIFICATION_ACCESS.equals(permission)
                || NOTIFICATION_HANDLE.equals(permission);
    }

    public static void requestPermissions(Activity activity, PermissionListener listener, PermissionRequest request) {
        request.start(activity, listener);
    }

    public static void request(Context context, final PermissionCallback callback, PermissionRequest request) {
        request.start(context, new PermissionListener() {
            @Override
            public void onPermissionDenied(String permission, boolean showRationale) {
                callback.onPermissionRationale(permission, showRationale);
                if (showRationale) {
                    callback.onPermissionDenied(permission);
                }
            }

            @Override
            public boolean onSettingsRequired(PermissionItem item) {
                // The item counts as denied only when the callback did not send the user to the
                // settings.
                if (callback.onItemResult(item)) {
                    return true;
                }
                callback.onPermissionDenied(item.name);
                return false;
            }

            @Override
            public void onAllGranted() {
                callback.onAllGranted();
            }
        });
    }
}
