/*
 * Launches the audio manager for source 16 with a from_source extra of 2 and the clean info of the
 * JunkCleanGroup's mediaItem, after a permission check. Other sources are forwarded to the next
 * handler in the chain.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.miletix.filesgo.ui.cleaner.filemanager.AudioManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

public class AudioManagerHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 16) {
            // Throws ClassCastException if a source-16 item is not a JunkCleanGroup. The activity
            // must also be a MainActivity for the transitionView cast.
            JunkCleanGroup group = (JunkCleanGroup) cleanItem;
            Intent toAudioMangerIntent = new Intent(activity, AudioManagerActivity.class);
            toAudioMangerIntent.putExtra("from_source",2);
            CleanManager.getInstance().setCleanInfo(group.mediaItem != null ? group.mediaItem.cleanInfo : null);
            MainPermissionActivity.jumpWithPermissionCheck(activity,toAudioMangerIntent,((MainActivity)activity).transitionView, source);
            // The card click needs both mediaItem and its cleanInfo; otherwise no event is sent.
            if(group.mediaItem != null && group.mediaItem.cleanInfo != null) {
                AnalyticsTracker.logCardClick("HomePage", "Audios Clean", null, "" + group.mediaItem.cleanInfo.totalSize);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
