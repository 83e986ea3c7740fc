/*
 * Handles type 14 and passes every other type to next. It first hands the attached APK scan result
 * to the clean manager singleton. It then opens the app manager screen with origin code 102
 * through a permission-checked jump, and logs the APK total size when there is one.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class ApkRouter implements ActionHandler {

    @Override
    public void handle(Activity activity, CleanItem item, int type, ActionHandler next) {
        if (type == 14) {
            AnalyticsTracker.logEvent("HomePage", "click_apk_home", null);
            // The item must be an AppManagerItem and the activity a MainActivity, or these casts
            // throw ClassCastException.
            AppManagerItem managerItem = (AppManagerItem) item;
            Intent t = new Intent(activity, AppManagerActivity.class);
            t.putExtra("key_intent_from_code", 102);
            // This is set before the jump. It passes null when the manager item has no APK card,
            // or when that card has no scan result.
            CleanManager.getInstance().setCleanInfo(managerItem.apkItem != null ? managerItem.apkItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, t, ((MainActivity) activity).transitionView, item.getType());
            // The size is logged only when both the APK card and its scan result exist. Without
            // this guard, reading totalSize would throw.
            if (managerItem.apkItem != null && managerItem.apkItem.cleanInfo != null) {
                AnalyticsTracker.logValue("HomePage", "APK Files", null, managerItem.apkItem.cleanInfo.totalSize + "");
            }
        } else {
            next.handle(activity, item, type, next);
        }
    }
}
