/*
 * Opens the shared app-clean screen through the permission-checked jump, using the MainActivity
 * transition view, then logs the card click with its size. Any other source goes back to the given
 * handler, which, when it is a HandlerChain, moves on to its next step.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

/**
 * Handles source 11. The item must be an AppCategories, and its facebook supplies the clean
 * info.
 */
public class AppCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 11) {
            AppCategories categories = (AppCategories) cleanItem;
            Intent toFacebookCleanIntent = new Intent(activity, AppCleanActivity.class);
            // A missing facebook entry still leads to a setCleanInfo call, with null.
            CleanManager.getInstance().setCleanInfo(categories.facebook != null ? categories.facebook.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity,toFacebookCleanIntent,((MainActivity)activity).transitionView, source);
            // Only logged when size data exists. totalSize is turned into text by concatenation,
            // so 2048 is sent as "2048".
            if(categories.facebook != null && categories.facebook.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Facebook Cleaner", null, "" + categories.facebook.cleanInfo.totalSize);
            }
        } else {
            // HandlerChain's index only returns to 0 through reset, so a second dispatch without
            // reset starts past the handlers already tried.
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
