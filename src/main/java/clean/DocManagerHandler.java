/*
 * For source 18, logs the document click and opens the document manager with the clean info of the
 * JunkCleanGroup's cacheItem, behind a permission check. Other sources are forwarded down the
 * chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class DocManagerHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 18) {
            AnalyticsTracker.logEvent("HomePage", "click_document_home", null);
            JunkCleanGroup group = (JunkCleanGroup) cleanItem;
            Intent toDocManagerIntent = new Intent(activity, DocManagerActivity.class);
            // A missing cacheItem yields setCleanInfo(null) rather than skipping the call.
            CleanManager.getInstance().setCleanInfo(group.cacheItem != null ? group.cacheItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toDocManagerIntent,
                    ((MainActivity) activity).transitionView, source);
            // Only the card-click event needs a size, so it alone is guarded. The
            // click_document_home event above fires either way.
            if (group.cacheItem != null && group.cacheItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Document Cleaner", null, "" + group.cacheItem.cleanInfo.totalSize);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
