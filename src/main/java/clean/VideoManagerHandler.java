/*
 * Source 15 logs the video click and opens the video manager with from_source 1 and the clean info
 * of the JunkCleanGroup's bigFileItem, using the permission check. Other sources are forwarded.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.filemanager.VideoManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class VideoManagerHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 15) {
            AnalyticsTracker.logEvent("HomePage", "click_video_home", null);
            JunkCleanGroup group = (JunkCleanGroup) cleanItem;
            Intent toVideoManagerIntent = new Intent(activity, VideoManagerActivity.class);
            toVideoManagerIntent.putExtra("from_source", 1);
            // A null bigFileItem means setCleanInfo(null); the jump still happens.
            CleanManager.getInstance().setCleanInfo(group.bigFileItem != null ? group.bigFileItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity, toVideoManagerIntent,
                    ((MainActivity)activity).transitionView, source);
            // For example, a bigFileItem whose totalSize is 300 logs the card click with "300";
            // without bigFileItem, no card click is sent.
            if(group.bigFileItem != null && group.bigFileItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Videos Clean", null, "" + group.bigFileItem.cleanInfo.totalSize);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
