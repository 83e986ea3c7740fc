/*
 * Keeps one process-wide instance built on the application context, so it holds no activity.
 * showGuide marks a guide type as shown before trying to open the system settings page, so a
 * failed launch still uses up that type's one try. A guide that is not shown, because
 * notifications are on or the type was already used, reports onCancel alone.
 */
package clean;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The guide that takes the user to the app's notification settings while its notifications are
 * off, at most once per guide type. When no guide is due the listener hears at once that none was
 * taken.
 */
public class NotificationManagerHelper {

    private static NotificationManagerHelper instance;
    private final Context context;

    private NotificationManagerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManagerHelper(context);
        }
        return instance;
    }

    public void showGuide(int type) {
        showGuide(type, null);
    }

    public void showGuide(int type, JunkEventListener listener) {
        // Each type has its own flag; for example, type 2 uses "key_notification_guide_shown_2".
        String key = "key_notification_guide_shown_" + type;
        // Skipping because notifications are enabled does not set the flag, so the guide can still
        // show if they are turned off later.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled() || SpHelper.getBoolean(context, key, false)) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        SpHelper.putBoolean(context, key, true);
        if (listener != null) {
            listener.onStart();
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is required because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean opened = true;
        // If no activity can take the intent, startActivity throws, and the guide is reported as
        // declined.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            opened = false;
        }
        if (listener != null) {
            if (opened) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
            listener.onFinish();
        }
    }
}
