/*
 * For source 12, opens the app manager, flags that uninstall was started, and logs the click, with
 * usage details when usage-stats access is granted. Other sources go on down the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.tbu.lib.permission.PermissionUtils;

public class UninstallHandler implements ActionHandler {
    /**
     * Set to true before the launch and never cleared in this class.
     */
    public static boolean uninstallStarted = false;

    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 12){
            Intent toUninstallIntent = new Intent(activity, AppManagerActivity.class);
            uninstallStarted = true;
            AppManagerItem item = (AppManagerItem) cleanItem;
            // This jump overload is called without a source code.
            MainPermissionActivity.jumpWithPermissionCheck(activity,toUninstallIntent,((MainActivity)activity).transitionView);
            // With usage-stats access, item.uninstallItem must be non-null, and its timestamp and
            // flags are sent as text along with "1". Without access, "0" is sent with null
            // details. A plain click event follows in both cases, so each tap logs two events.
            if(PermissionUtils.hasUsageStatsPermission(activity)) {
                AnalyticsTracker.logEventWithDetails("HomePage", "click_uninstall_home", null, item.uninstallItem.timestamp + "", "1", item.uninstallItem.flags + "");
            } else {
                AnalyticsTracker.logEventWithDetails("HomePage", "click_uninstall_home", null, null, "0", null);
            }
            AnalyticsTracker.logEvent("HomePage", "click_uninstall_home", null);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
