/*
 * Thin checks over PermissionChecker and NotificationCleanerLauncher, plus a launcher for the
 * notification listener settings that adds a new-task flag when the context is not an activity.
 */
package com.tbu.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import clean.NotificationCleanerLauncher;

/**
 * Checks of the special permissions features depend on, and the settings screen for
 * notification access.
 */
public class PermissionUtils {

    public static boolean hasUsageStatsPermission(Context context) {
        return PermissionChecker.hasPermission(context, PermissionChecker.USAGE_ACCESS);
    }

    /** App lock needs usage access to see the app in front and the overlay to cover it. */
    public static boolean hasRequiredPermissions(Context context) {
        // Both must be held; usage access is checked first, and the overlay only if usage access
        // is held.
        return hasUsageStatsPermission(context) && PermissionChecker.hasPermission(context, PermissionChecker.OVERLAY);
    }

    /** Whether this app's listener service holds notification access. */
    public static boolean isNotificationEnabled(Context context) {
        // Goes through NotificationCleanerLauncher rather than PermissionChecker's
        // notification-access check.
        return NotificationCleanerLauncher.isNlsPermissionEnable(context);
    }

    public static void openNotificationAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
