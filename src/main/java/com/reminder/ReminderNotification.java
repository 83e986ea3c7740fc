/*
 * Subclasses supply the id, title, text, event name and, if they like, a layout and extra view
 * binding. show builds the custom view from these and makes sure the reminder channel exists. It
 * then posts a notification whose tap intent comes from ReminderManager for this instance, and
 * logs a show event under the subclass's event name. onClick is what runs once the tap is routed
 * back, so a subclass can override it to open something other than the default route.
 */
package com.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miletix.filesgo.R;

import clean.AnalyticsTracker;

/**
 * One kind of reminder notification: its id, title, text and layout. show posts it; a tap on it
 * reaches onClick through ReminderManager, and by default opens the app's route for the id.
 */
public abstract class ReminderNotification {

    /**
     * One channel id shared by every reminder; show creates the channel on every call, and
     * creating an existing channel again leaves its importance as it is.
     */
    static final String CHANNEL_ID = "reminder";

    public abstract int getNotificationId();

    protected abstract CharSequence getNotificationTitle(Context context);

    protected abstract String getNotificationText(Context context);

    protected abstract String getEventName();

    /**
     * An override must return a layout that holds views with the ids notify_title and
     * notify_content, because show always sets text on both.
     */
    protected int getLayoutId() {
        return R.layout.layout_reminder_notification;
    }

    /** Fills the layout's own views beyond the title and text. */
    protected void bindContentViews(RemoteViews remoteViews) {
    }

    public void onClick(Context context) {
        context.startActivity(ReminderManager.getInstance().createIntent(getNotificationId()));
    }

    /**
     * Posts the notification. data carries the analytics source of the showing under "a_r_a_i".
     */
    public void show(Context context, Bundle data) {
        CharSequence title = getNotificationTitle(context);
        String text = getNotificationText(context);
        // The title and text are put into the custom view here and are also set on the builder
        // below, so both places carry the same strings.
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.notify_title, title);
        views.setTextViewText(R.id.notify_content, text);
        // Runs after the title and text are set, so a subclass can fill further views or overwrite
        // those two.
        bindContentViews(views);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from Android O; on older versions the channel id handed to the
        // builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once it is tapped, so a reminder never stays
        // after being acted on.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setCustomContentView(views)
                .setAutoCancel(true)
                .setContentIntent(ReminderManager.getInstance().createClickIntent(context, this))
                .build();
        // Posting again under the same id replaces a reminder of this kind that is still showing
        // instead of adding a second one.
        manager.notify(getNotificationId(), notification);
        // The analytics source is null when no Bundle is passed or when the Bundle lacks the key.
        AnalyticsTracker.logEvent(getEventName(), "show", data == null ? null : data.getString("a_r_a_i"));
    }
}
