/*
 * Broadcasts a package-only intent on connection. For each posted notification it first passes the
 * raw event to any registered callback, then filters. A kept notification is copied into a
 * NotificationInfo with key, package, post time, title, text and content intent. It is saved
 * through NotificationHelper, cancelled from the status bar, and announced on NotificationEventBus
 * so the cleaner list can refresh.
 */
package com.notification.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import clean.NotificationCleanerLauncher;
import clean.NotificationEventBus;
import clean.NotificationInfo;
import clean.NotificationPostedEvent;

import com.lib.notification.NotificationCallbackHolder;
import com.notification.utils.NotificationHelper;

/**
 * The notification listener. Once connected it tells the intro screen that access is on; while
 * the cleaner is on, each clearable notification of another app is stored for the cleaner list
 * and taken off the status bar.
 */
public class NotiLService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent("BROADCAST_NOTIFICATION_ACCESS_ENABLED").setPackage(getPackageName()));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The callback hears every notification, including those the filter below then skips.
        NotificationCallbackHolder.NotificationCallback callback = NotificationCallbackHolder.getCallback();
        if (callback != null) {
            callback.onNotificationPosted(sbn);
        }
        // Skipped: null events, this app's own notifications, ones the user cannot clear, and
        // everything while the cleaner is off.
        if (sbn == null || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()
                || !NotificationCleanerLauncher.isCleanerEnabled(this)) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationInfo info = new NotificationInfo();
        info.key = sbn.getKey();
        info.packageName = sbn.getPackageName();
        info.time = sbn.getPostTime();
        // Title and content stay null when the notification has no extras or those fields.
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            info.title = title == null ? null : title.toString();
            info.content = text == null ? null : text.toString();
        }
        // Kept so a tap in the cleaner list can fire the original action.
        info.pendingIntent = notification.contentIntent;
        NotificationHelper.addNotification(getApplicationContext(), info);
        // Cancelled only after the entry is stored, so the notification stays reachable in the
        // list.
        cancelNotification(sbn.getKey());
        // Posts event code 1001 after every stored notification.
        NotificationEventBus.getInstance().post(new NotificationPostedEvent(1001));
    }
}
