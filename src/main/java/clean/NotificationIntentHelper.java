/*
 * Builds explicit intents that carry the notification's key under the extra "key_notification".
 */
package clean;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that open a screen from a notification: a new task, tagged with the notification's key
 * so the screen can report where it was opened from.
 */
public class NotificationIntentHelper {

    public static Intent createIntent(Context context, Class<?> cls, String key) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK is needed because the intent may be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_notification", key);
        return intent;
    }
}
