/*
 * Handles source 22 by opening the low-image screen, using the clean info of the FileCleanGroup's
 * emptyFolderItem and the permission-checked jump. Other sources pass along the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.lowimageclean.LowImageActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class LowImageHandler implements ActionHandler{

    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 22) {
            AnalyticsTracker.logEvent("HomePage", "click_fuzzy_image_home", null);
            FileCleanGroup group = (FileCleanGroup) cleanItem;
            Intent toLowImageIntent = new Intent(activity, LowImageActivity.class);
            // A null emptyFolderItem still results in a setCleanInfo call, with null.
            CleanManager.getInstance().setCleanInfo(group.emptyFolderItem != null ? group.emptyFolderItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toLowImageIntent,
                    ((MainActivity) activity).transitionView, source);
            if(group.emptyFolderItem != null && group.emptyFolderItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Duplicate Files", null, "" + group.emptyFolderItem.cleanInfo.totalSize);
            }
        } else {
            // Passing handler as both the target and the argument lets a HandlerChain hand itself
            // on again for the following step.
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
