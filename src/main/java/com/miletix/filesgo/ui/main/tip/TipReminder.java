/*
 * Builds the ReminderNotification for one catalogue tip, taking the title and text from the tip's
 * resources through the given Context. Instances come only from create, which looks the type up in
 * TipStateChecker.
 */
package com.miletix.filesgo.ui.main.tip;

import android.content.Context;

import com.reminder.ReminderNotification;

/**
 * The notification of an added tip: its title and description. The id follows the reminders'
 * numbering, 12T0 00T for tip T (1201001 for tip 1), which MainActivity routes on a tap.
 */
public class TipReminder extends ReminderNotification {
    private final TipItem tip;

    private TipReminder(TipItem tip) {
        this.tip = tip;
    }

    /** The reminder of tip type, or null for an unknown type. */
    public static TipReminder create(int type) {
        // An unknown type gives null rather than an exception, so callers must check the result.
        TipItem tip = TipStateChecker.getTipItem(type);
        return tip == null ? null : new TipReminder(tip);
    }

    @Override
    public int getNotificationId() {
        // For tip 3: 1200000 + 3000 + 3 = 1203003. The ids of different tips stay distinct while
        // tip ids are below 1000.
        return 1200000 + tip.getTipId() * 1000 + tip.getTipId();
    }

    @Override
    protected CharSequence getNotificationTitle(Context context) {
        return context.getString(tip.titleRes);
    }

    @Override
    protected String getNotificationText(Context context) {
        return context.getString(tip.descRes);
    }

    @Override
    protected String getEventName() {
        // For tip 2 this gives "function_notification_tip_2".
        return "function_notification_tip_" + tip.getTipId();
    }
}
