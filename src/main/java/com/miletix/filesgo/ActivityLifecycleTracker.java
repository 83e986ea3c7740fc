/*
 * Tracks visibility only through onActivityStarted and onActivityStopped; the other callbacks do
 * nothing. The count is static so AppSceneBridge can read it directly.
 */
package com.miletix.filesgo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import clean.SpHelper;

/**
 * Counts the app's started screens. When the last one stops, the app went to the background and
 * the time is stored ("key_app_background_time"), which the reminders read.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The number of screens started but not yet stopped. A value above zero means a screen of the
     * app is visible.
     */
    public static int activityCount = 0;

    /** Made once per process, which starts with no screens. */
    public ActivityLifecycleTracker() {
        activityCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero stops a stop without a matching start from driving the count negative,
        // which would hide later moves to the background.
        if (activityCount > 0) {
            activityCount--;
        }
        // Written on every stop that leaves the count at zero. For example, start, start, stop,
        // stop writes only once, on the second stop.
        if (activityCount == 0) {
            SpHelper.putLong(activity.getApplicationContext(), "key_app_background_time",
                    System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
