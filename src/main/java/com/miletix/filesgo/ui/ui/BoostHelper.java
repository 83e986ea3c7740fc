/*
 * Answers by calling NotificationBoostActivity.loadApps and testing whether the list is non-empty,
 * so each call repeats the full load.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Context;

import com.miletix.filesgo.ui.boost.NotificationBoostActivity;

/**
 * Whether a memory boost has anything to do: some app is running that the boost may stop.
 */
public class BoostHelper {

    public static boolean isBoostAvailable(Context context) {
        return !NotificationBoostActivity.loadApps(context).isEmpty();
    }
}
