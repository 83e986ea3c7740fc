/*
 * Builds the intent that a tap on the reminder notification opens, tagged with the source extra.
 */
package clean;

import android.content.Context;
import android.content.Intent;

import com.miletix.filesgo.ui.boost.NotificationBoostActivity;

/**
 * Where the boost reminder (tip 2, notification 1202002) leads: the memory boost.
 */
public class NotificationRouter {

    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, NotificationBoostActivity.class);
        // Marks the launch source as "Notification" for whatever reads this key.
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        return intent;
    }
}
