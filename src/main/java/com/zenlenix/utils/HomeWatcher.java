/*
 * Reports Home and Recents presses by listening for the broadcast the system sends when it closes
 * system dialogs, telling the two apart by its "reason" extra. startWatch and stopWatch bracket
 * one registration at a time.
 */
package com.zenlenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the user presses Home or Recents, from the system-dialogs broadcast.
 */
public class HomeWatcher {

    public interface HomeWatcherCallback {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        // The application context is used so that the registration does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void startWatch(final HomeWatcherCallback callback) {
        // Any earlier receiver is removed first, so only one callback is ever active.
        stopWatch();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Other reasons carried by the same broadcast are ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    callback.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    callback.onRecentAppsPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (receiver != null) {
            // Clearing receiver afterwards makes a repeated stopWatch do nothing instead of
            // unregistering twice.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
