/*
 * Handles type 13 by logging a click and opening the app manager screen with origin code 101
 * through a permission-checked jump. Other types go to next, with next as its own successor.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class ResetRouter implements ActionHandler {

    @Override
    public void handle(Activity activity, CleanItem item, int type, ActionHandler next) {
        if (type == 13) {
            // Software Reset
            AnalyticsTracker.logEvent("HomePage", "software_reset_home", null);
            Intent t = new Intent(activity, AppManagerActivity.class);
            t.putExtra("key_intent_from_code", 101);
            // The activity must be a MainActivity, or this cast throws. Unlike the APK handler,
            // this one does not touch the clean manager.
            MainPermissionActivity.jumpWithPermissionCheck(activity, t, ((MainActivity) activity).transitionView, item.getType());
        } else {
            next.handle(activity, item, type, next);
        }
    }
}
