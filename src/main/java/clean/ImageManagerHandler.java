/*
 * For source 17, looks up image recycle records on a background thread. Then, on the UI thread, it
 * stores them in ImageManagerActivity.recycleList and opens the image manager with the clean info
 * of the JunkCleanGroup's obsoleteItem. handle returns before the query finishes, so the screen
 * opens later. Other sources pass to the next handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;
import com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;

import java.util.List;
import java.util.concurrent.Callable;

public class ImageManagerHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 17) {
            // Bolts runs this Callable on its background executor, keeping the repository query
            // off the UI thread.
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return queryImageRecycles();
                }

                public List<ImageRecycle> queryImageRecycles() throws Exception {
                    try {
                        return ImageRecycleRepository.getInstance().getSourceRecycleList(21, 0L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Catching here turns a failed query into a successful task with a null
                        // result. onSuccess still runs, and recycleList becomes null.
                        return null;
                    }
                }
            }).onSuccess(new Continuation<List<ImageRecycle>, Object>() {
                @Override
                public Object then(Task<List<ImageRecycle>> task) throws Exception {
                    // Assigned before the jump, so the static field holds this query's result when
                    // the screen is launched.
                    ImageManagerActivity.recycleList = task.getResult();
                    AnalyticsTracker.logEvent(null, "click_image_home", null);
                    // activity, cleanItem and source are captured from handle, and the cast only
                    // runs once the query completes. An exception here faults the task returned by
                    // onSuccess, which handle discards.
                    JunkCleanGroup group = (JunkCleanGroup) cleanItem;
                    Intent toImageManagerIntent = new Intent(activity, ImageManagerActivity.class);
                    CleanManager.getInstance().setCleanInfo(group.obsoleteItem != null ? group.obsoleteItem.cleanInfo : null);
                    MainPermissionActivity.jumpWithPermissionCheck(activity, toImageManagerIntent,
                            ((MainActivity) activity).transitionView, source);
                    if (group.obsoleteItem != null && group.obsoleteItem.cleanInfo != null) {
                        AnalyticsTracker.logCardClick("HomePage", "click_image_home", null, "" + group.obsoleteItem.cleanInfo.totalSize);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }
}
