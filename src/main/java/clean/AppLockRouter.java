/*
 * Handles type 23 by logging a click event and starting the app lock password screen. Any other
 * type is passed to next, with next as its own successor.
 */
package clean;

import android.app.Activity;

import com.syvidor.applock.activity.AppLockPasswordActivity;

public class AppLockRouter implements ActionHandler {

    @Override
    public void handle(Activity activity, CleanItem item, int type, ActionHandler next) {
        if (type == 23) {
            // App上锁
            AnalyticsTracker.logEvent("HomePage", "app_lock_homemiddle", null);
            AppLockPasswordActivity.start(activity);
        } else {
            next.handle(activity, item, type, next);
        }
    }
}
