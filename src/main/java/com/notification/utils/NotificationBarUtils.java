/*
 * Builds one ongoing notification from a custom RemoteViews layout whose five buttons each carry
 * their own pending intent. Every intent is the app's launch intent with NEW_TASK and three
 * extras: the marker 100, the action type and a statistics name. show creates the low-importance
 * channel on API 26 and later and posts under a fixed id, and hide cancels that id.
 */
package com.notification.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miletix.filesgo.R;

/**
 * The app's notification bar: an ongoing notification with shortcuts to boost, clean, cool
 * down, scan for viruses and the settings. Each opens the app's start screen with
 * extra_from_activity_stack_navigator 100 and its extra_action_type, which MainActivity routes;
 * a tap elsewhere on the bar opens the app.
 */
public class NotificationBarUtils {

    /**
     * A fixed id, so show replaces the bar in place and hide removes it.
     */
    static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "notification_bar";

    public static void show(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_notification_bar);
        views.setOnClickPendingIntent(R.id.bar_boost, action(context, 1, "boost"));
        views.setOnClickPendingIntent(R.id.bar_clean, action(context, 5, "clean"));
        views.setOnClickPendingIntent(R.id.bar_cpu, action(context, 2, "cpu"));
        views.setOnClickPendingIntent(R.id.bar_virus, action(context, 11, "antivirus"));
        views.setOnClickPendingIntent(R.id.bar_setting, action(context, 12, "setting"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not add a second one, so show can run on
        // every refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_setting_bar), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe the bar away; only hide removes it.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setCustomContentView(views)
                .setOngoing(true)
                .setContentIntent(action(context, -1, "logo"))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void hide(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * The request code 100 + type keeps the shortcuts apart: boost gets 101, settings 112 and the
     * logo 99. With one shared code, FLAG_UPDATE_CURRENT would leave them all with the same
     * extras.
     */
    private static PendingIntent action(Context context, int type, String name) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The marker 100 and the action type are what the start screen reads to decide where to
        // go.
        intent.putExtra("extra_from_activity_stack_navigator", 100);
        intent.putExtra("extra_action_type", type);
        intent.putExtra("key_statistic_constants_name", name);
        return PendingIntent.getActivity(context, 100 + type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
