/*
 * Holds the intercepted notifications in a static list that is loaded lazily from SpHelper JSON on
 * first use. The whole list is rewritten after each change. Public list methods are synchronized
 * and call init first, so any entry point can come first. Two separate features are also here: a
 * recycle-bin notification for files moved away, and refresh, which shows or hides the
 * notification bar according to its switch.
 */
package com.notification.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import clean.AppContext;
import clean.NotificationPermissionUtil;
import clean.NotificationInfo;
import clean.SpHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notifications the cleaner intercepted, newest first, kept in the prefs store across runs.
 * A notification posted again under the same key replaces its older entry.
 */
public class NotificationHelper {
    /**
     * The SpHelper key holding the whole list as Gson JSON.
     */
    private static final String KEY_LIST = "key_nc_notification_list";
    /**
     * Null until init runs, after which it is the in-memory cache that every change updates and
     * saves.
     */
    private static List<NotificationInfo> notifications;

    /** Loads the stored list, once. */
    public static synchronized void init(Context context) {
        // The null check makes init run only once per process; later calls return at once.
        if (notifications != null) {
            return;
        }
        notifications = new ArrayList<>();
        // No stored JSON, or an empty string, leaves an empty list.
        String json = SpHelper.getString(context, KEY_LIST, null);
        if (!TextUtils.isEmpty(json)) {
            List<NotificationInfo> stored = new Gson().fromJson(json,
                    new TypeToken<List<NotificationInfo>>() { }.getType());
            // The launch intent is looked up again from the package manager for each restored
            // entry.
            for (NotificationInfo info : stored) {
                // a stored entry has lost its pending intent: tapping it opens its app
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
                info.launchIntent = launch;
                notifications.add(info);
            }
        }
    }

    public static synchronized List<NotificationInfo> getNotifications() {
        init(AppContext.getContext());
        // Returns a copy, so callers can iterate or change it without touching the cache.
        return new ArrayList<>(notifications);
    }

    public static synchronized void addNotification(Context context, NotificationInfo info) {
        init(context);
        // Removing the key first stops duplicates, and inserting at index 0 keeps the list newest
        // first.
        removeByKey(info.key);
        notifications.add(0, info);
        save(context);
    }

    public static synchronized void removeNotification(Context context, NotificationInfo info) {
        init(context);
        // A null info or a key that is not found changes nothing, and nothing is written.
        if (info != null && removeByKey(info.key)) {
            save(context);
        }
    }

    public static synchronized void clearAll(Context context) {
        init(context);
        notifications.clear();
        save(context);
    }

    /** The list on screen went empty: nothing intercepted is left to keep. */
    public static void onAllCleaned(Context context) {
        // Clears the whole list and writes it back.
        clearAll(context);
    }

    /**
     * Removes every entry with this key, and TextUtils.equals treats two null keys as equal.
     */
    private static boolean removeByKey(String key) {
        boolean removed = false;
        for (Iterator<NotificationInfo> it = notifications.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().key, key)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Rewrites the complete list each time, so the stored copy always matches memory.
     */
    private static void save(Context context) {
        SpHelper.putString(context, KEY_LIST, new Gson().toJson(notifications));
    }

    // ---------------------------------------------------------------- file managers' recycle bin

    private static final String RECYCLE_CHANNEL = "file_recycle";

    /**
     * Tells the user that count files of a recycle source (21 pictures, 16 videos) went to the
     * recycle bin; tapping the notification opens that bin, where they can be restored.
     */
    public static void notifyCleaned(Context context, int sourceType, int count) {
        // A count of zero or less posts nothing.
        if (count <= 0) {
            return;
        }
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The recycle channel is low importance and is created again on every call, which
            // leaves an existing channel in place.
            manager.createNotificationChannel(new android.app.NotificationChannel(RECYCLE_CHANNEL,
                    context.getString(com.miletix.filesgo.R.string.i7_recycle_channel),
                    android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // The tap opens ImageRecycleActivity for this source in a new task.
        Intent open = com.miletix.filesgo.ui.cleaner.image.ImageRecycleActivity.createIntent(context, sourceType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The source type is the request code, so picture and video taps keep separate extras.
        android.app.PendingIntent tap = android.app.PendingIntent.getActivity(context, sourceType, open,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        // The id is 9000 + source, for example 9021 for pictures, so each source has one
        // notification that a later move replaces. Auto-cancel removes it once tapped.
        manager.notify(9000 + sourceType, new androidx.core.app.NotificationCompat.Builder(context, RECYCLE_CHANNEL)
                .setSmallIcon(com.miletix.filesgo.R.drawable.ic_notification_small_icon)
                .setContentTitle(context.getResources().getQuantityString(
                        com.miletix.filesgo.R.plurals.i7_recycle_moved, count, count))
                .setContentText(context.getString(com.miletix.filesgo.R.string.i7_recycle_tap_to_restore))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    // ---------------------------------------------------------------- the notification bar (i14)

    /**
     * Brings the app's notification bar up to date: shown (afresh) while its switch is on, gone
     * otherwise. state is the heat state that asked for it, -1 when nothing changed.
     */
    public static void refresh(Context context, int state) {
        // Only the switch decides; show reposts the whole bar each time it is on.
        if (NotificationPermissionUtil.isNotificationSwitchOn(context)) {
            NotificationBarUtils.show(context);
        } else {
            NotificationBarUtils.hide(context);
        }
    }
}
