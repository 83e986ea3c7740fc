/*
 * Handles source 21: logs the duplicate-files click, stores the clean info of the FileCleanGroup's
 * tempItem, and opens the duplicate cleaner through the permission check. Unmatched sources go
 * back to the given handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.duplicateclean.DuplicateCleanerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class DuplicateCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 21) {
            AnalyticsTracker.logEvent("HomePage", "click_duplicate_files_home", null);
            FileCleanGroup group = (FileCleanGroup) cleanItem;
            // The clean info is stored before the jump, and is null when tempItem is missing.
            CleanManager.getInstance().setCleanInfo(group.tempItem != null ? group.tempItem.cleanInfo : null);
            Intent toDupliccateCleanerIntent = new Intent(activity, DuplicateCleanerActivity.class);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toDupliccateCleanerIntent,
                    ((MainActivity)activity).transitionView, source);
            if(group.tempItem != null && group.tempItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Duplicate Files", null, "" + group.tempItem.cleanInfo.totalSize);
            }
        } else {
            // In a HandlerChain, handler is the chain itself, so this call advances its index to
            // the next registered handler.
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
