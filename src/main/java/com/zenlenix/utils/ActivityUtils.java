/*
 * Checks whether a given activity class is on top of the front task, using the activity manager's
 * running-task list.
 */
package com.zenlenix.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Which screen is in front.
 */
public class ActivityUtils {

    /** True when the front task's top activity is className (the app's own tasks only, from Android 5.0). */
    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            // Asking for one task returns at most the front task. From Android 5.0, only the
            // caller's own tasks are returned.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                // The comparison is on the full class name, so className must be fully qualified.
                return top != null && className.equals(top.getClassName());
            }
        } catch (SecurityException ignored) {
        }
        // Reached when there is no task, the call is refused with a SecurityException, or the list
        // comes back empty.
        return false;
    }
}
