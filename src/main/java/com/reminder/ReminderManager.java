/*
 * Keeps one instance for the process. register turns a type and an "HH:mm" time into a daily
 * repeating RTC_WAKEUP alarm that broadcasts ACTION_FIRE to Receiver. fire shows the matching
 * reminder, and each shown reminder gets a click pending intent through createClickIntent, which
 * records it in memory. A tap broadcasts ACTION_CLICK, and click either hands it to the recorded
 * reminder or opens MainActivity with the id.
 */
package com.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miletix.filesgo.ui.main.tip.TipReminder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import clean.AppContext;
import clean.WeatherRainReminder;

/**
 * Schedules the daily reminders and routes their taps. A reminder type is registered with the
 * time of day it fires ("HH:mm"); the alarm then brings its notification every day at that time.
 * Type 4 is the rain reminder, which posts only when the weather service expects rain; the other
 * types are the reminder tips.
 */
public class ReminderManager {

    public static final String DEFAULT_TIME = "08:00";
    /**
     * Both actions go to Receiver, which tells alarms and taps apart by action alone.
     */
    static final String ACTION_FIRE = "com.reminder.action.FIRE";
    static final String ACTION_CLICK = "com.reminder.action.CLICK";

    /**
     * Created eagerly, so Receiver and callers always share the same map of shown reminders.
     */
    private static final ReminderManager instance = new ReminderManager();

    /** The reminders posted in this process, by notification id, for their taps. */
    private final Map<Integer, ReminderNotification> shown = new HashMap<>();

    public static ReminderManager getInstance() {
        return instance;
    }

    public void register(int type) {
        register(type, null);
    }

    /**
     * Sets the daily alarm of the type at param ("HH:mm"), or at DEFAULT_TIME without one. A later
     * call for the same type replaces its alarm.
     */
    public void register(int type, String param) {
        Context context = AppContext.getContext();
        // "21:30" splits into hour 21 and minute 30. A string without a colon or with non-digits
        // throws from parseInt or the array access.
        String[] time = (TextUtils.isEmpty(param) ? DEFAULT_TIME : param).split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time already passed today moves to tomorrow: registering "08:00" at 09:15 first fires
        // at 08:00 the next day.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, Receiver.class).setAction(ACTION_FIRE).putExtra("type", type);
        // The type is the request code, so registering the same type again finds the same pending
        // intent, and setRepeating replaces its alarm.
        PendingIntent operation = PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android 4.4 and later repeating alarms are inexact, so the reminder may come somewhat
        // after the set minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
    }

    /**
     * The app's entry for a tapped reminder: MainActivity opens the feature of the notification
     * id.
     */
    public Intent createIntent(int notificationId) {
        // MainActivity is named as a string class name.
        Intent intent = new Intent().setClassName(AppContext.getContext(), "com.miletix.filesgo.ui.main.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_notification", notificationId);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        return intent;
    }

    /**
     * The notification id is both the request code and the map key, so each reminder's tap carries
     * its own id.
     */
    PendingIntent createClickIntent(Context context, ReminderNotification reminder) {
        int id = reminder.getNotificationId();
        // The map lives only in memory; after the process restarts a tap finds nothing and falls
        // back to createIntent.
        shown.put(id, reminder);
        Intent intent = new Intent(context, Receiver.class).setAction(ACTION_CLICK).putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void fire(Context context, int type) {
        // The rain reminder loads the weather itself and posts only when rain is forecast.
        if (type == 4) {
            new WeatherRainReminder().loadWeatherInfo(context);
            return;
        }
        // A type with no tip reminder gets null and nothing is shown.
        TipReminder reminder = TipReminder.create(type);
        if (reminder != null) {
            Bundle data = new Bundle();
            // The reminder's data carries "type_" plus the type, for example "type_2".
            data.putString("a_r_a_i", "type_" + type);
            reminder.show(context, data);
        }
    }

    void click(Context context, int id) {
        // Removed when used, so each recorded reminder handles a tap once.
        ReminderNotification reminder = shown.remove(id);
        if (reminder != null) {
            reminder.onClick(context);
        } else {
            // The tap still opens the app, with the id as the notification key.
            context.startActivity(createIntent(id));
        }
    }

    /** Receives the reminders' alarms and the taps on their notifications. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FIRE.equals(intent.getAction())) {
                // A missing extra gives -1, which is not 4 and goes to TipReminder.create.
                getInstance().fire(context, intent.getIntExtra("type", -1));
            } else if (ACTION_CLICK.equals(intent.getAction())) {
                getInstance().click(context, intent.getIntExtra("id", -1));
            }
        }
    }
}
