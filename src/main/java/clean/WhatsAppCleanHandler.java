/*
 * Logs the tap, stores the whatsApp entry's clean info, and opens the same app-clean screen as the
 * other app handlers after the permission check. Other sources pass on.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

/**
 * Handles source 10. The item must be an AppCategories, and its whatsApp supplies the clean
 * info.
 */
public class WhatsAppCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 10) {
            // Logged before the cast, so even a wrong item type for source 10 records this event
            // before the exception.
            AnalyticsTracker.logEvent("HomePage", "WhatsApp Cleaner", null);
            AppCategories categories = (AppCategories) cleanItem;
            Intent weChatIntent = new Intent(activity, AppCleanActivity.class);
            CleanManager.getInstance().setCleanInfo(categories.whatsApp != null ? categories.whatsApp.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, weChatIntent,
                    ((MainActivity)activity).transitionView, source);
            // The card click needs whatsApp and its cleanInfo; totalSize travels as text.
            if(categories.whatsApp != null && categories.whatsApp.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "WhatsApp Cleaner", null, "" + categories.whatsApp.cleanInfo.totalSize);
            }
        } else {
            // In normal use handler is the HandlerChain, so this asks it for its next handler.
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
