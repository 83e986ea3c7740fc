/*
 * For source 9, logs the click and opens the MeldaNex scan screen through the permission-checked
 * jump. Other sources pass to the next handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.meldanex.activity.MeldaNexScanActivity;

public class ShortVideoHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 9) {
            AnalyticsTracker.logEvent("HomePage", "video_clean_home", null);
            AppCategories categories = (AppCategories) cleanItem;
            Intent toVideoCleanIntent = new Intent(activity,MeldaNexScanActivity.class);
            // CleanManager is not called on this path, unlike the other AppCategories handlers.
            MainPermissionActivity.jumpWithPermissionCheck(activity,
                    toVideoCleanIntent,((MainActivity)activity).transitionView, source);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
