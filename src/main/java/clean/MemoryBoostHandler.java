/*
 * Starts the notification boost screen for source 3 and records the launch in a static flag. Other
 * sources are forwarded.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.main.MainActivity;

public class MemoryBoostHandler implements ActionHandler {
    /**
     * Set to true on each launch; nothing in this class clears it.
     */
    public static boolean boostStarted = false;

    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 3){
            AnalyticsTracker.logEvent("HomePage", "memory_speed_home", null);
            Intent toBoostIntent = new Intent(activity, NotificationBoostActivity.class);
            boostStarted = true;
            // Uses startWithTransition directly, so this path has no permission check, no clean
            // info and no cast of cleanItem.
            BaseTransitionActivity.startWithTransition(activity, toBoostIntent, ((MainActivity)activity).transitionView, source);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
