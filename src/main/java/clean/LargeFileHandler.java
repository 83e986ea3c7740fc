/*
 * Source 19 opens the large-files screen with the clean info of the FileCleanGroup's thumbnailItem
 * after a permission check. Everything else is forwarded to the next chain handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.largefiles.LargeFileNewActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class LargeFileHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 19) {
            // The cast comes before any logging, so a wrong item type for source 19 throws with
            // nothing recorded.
            FileCleanGroup group = (FileCleanGroup) cleanItem;
            AnalyticsTracker.logEvent("HomePage", "click_large_files_home", null);
            Intent toLargeFilesIntent = new Intent(activity, LargeFileNewActivity.class);
            CleanManager.getInstance().setCleanInfo(group.thumbnailItem != null ? group.thumbnailItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toLargeFilesIntent,
                    ((MainActivity) activity).transitionView, source);
            // The card click carries totalSize only when thumbnailItem and its cleanInfo both
            // exist; otherwise no card event is logged.
            if(group.thumbnailItem != null && group.thumbnailItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Large Files", null, "" + group.thumbnailItem.cleanInfo.totalSize);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
