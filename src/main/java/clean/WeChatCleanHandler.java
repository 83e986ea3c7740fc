/*
 * Sets the weChat entry's clean info, opens the shared app-clean screen through the permission
 * check, and logs the visit. Any other source goes back to the chain, which tries its next
 * handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

/**
 * Handles source 7. The item must be an AppCategories, and its weChat supplies the clean info.
 */
public class WeChatCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 7) {
            AppCategories categories = (AppCategories) cleanItem;
            Intent weChatIntent = new Intent(activity,AppCleanActivity.class);
            // A missing weChat entry still leads to setCleanInfo, with null, before the jump.
            CleanManager.getInstance().setCleanInfo(categories.weChat != null ? categories.weChat.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, weChatIntent,
                    ((MainActivity)activity).transitionView, source);
            // With weChat size data present, both a card click and an ad event are logged; without
            // it, neither is.
            if(categories.weChat != null && categories.weChat.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "WeChat Cleaner", null, "" + categories.weChat.cleanInfo.totalSize);
                AnalyticsTracker.logAdEvent("weChatClean", null, "weChatCleanFoot","weChatad");
            }
            // Logged on every source-7 call, after the jump request.
            AnalyticsTracker.logEvent("HomePage", "wechat_clean_home", null);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
