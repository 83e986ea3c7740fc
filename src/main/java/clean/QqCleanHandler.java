/*
 * Opens the shared app-clean screen through the permission check, then logs the card click and a
 * qq_clean_home event. Unmatched sources go back to the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

/**
 * Handles source 8. The item must be an AppCategories, and its qq supplies the clean info.
 */
public class QqCleanHandler implements ActionHandler {

    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 8) {
            AppCategories categories = (AppCategories) cleanItem;
            Intent toQqCleanIntent = new Intent(activity,AppCleanActivity.class);
            // A missing qq entry still produces a setCleanInfo call, with null.
            CleanManager.getInstance().setCleanInfo(categories.qq != null ? categories.qq.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toQqCleanIntent,
                    ((MainActivity)activity).transitionView, source);
            // The card click needs qq and its cleanInfo. The qq_clean_home event below is logged
            // on every source-8 call, even when they are null.
            if(categories.qq != null && categories.qq.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Card QQ Cleaner", null, "" + categories.qq.cleanInfo.totalSize);
            }
            AnalyticsTracker.logEvent("HomePage", "qq_clean_home", null);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
