/*
 * Opens the downloaded-files cleaner for source 20, reading clean info from the FileCleanGroup's
 * logItem and starting it through the permission check. Any other source continues down the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerNewActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class DownloadCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 20) {
            AnalyticsTracker.logEvent("HomePage", "click_download_files_home", null);
            // A wrong item type for source 20 throws here: after the first event is logged but
            // before anything is launched.
            FileCleanGroup group = (FileCleanGroup) cleanItem;
            Intent tDownloadCleanerIntent = new Intent(activity, DownLoadCleanerNewActivity.class);
            CleanManager.getInstance().setCleanInfo(group.logItem != null ? group.logItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, tDownloadCleanerIntent,
                    ((MainActivity) activity).transitionView, source);
            // With logItem present, totalSize is sent as its decimal text; for example, 5000
            // becomes "5000".
            if (group.logItem != null && group.logItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Downloaded Cleaner", null, "" + group.logItem.cleanInfo.totalSize);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
