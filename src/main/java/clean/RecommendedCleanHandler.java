/*
 * Routes source 2, a CacheSettingsItem, to one of several cleaner screens chosen by its scanCount:
 * 0 and 6 open the rubbish clean list, and 1 to 5 open the image, video, document, audio and APK
 * tools. Each tool opener stores the item's cleanInfo, launches through the permission check
 * tagged with that tool's own source number, and logs card and recommendation events. The image
 * path first queries recycle records in the background, like ImageManagerHandler. Other sources go
 * to the next handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;
import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.AudioManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.VideoManagerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.selritec.scanner.base.RubbishCleanListActivity;

import java.util.List;
import java.util.concurrent.Callable;

public class RecommendedCleanHandler implements ActionHandler {
    @Override
    public void handle(Activity activity, CleanItem cleanItem, int source, ActionHandler handler) {
        if(source == 2) {
            // Throws ClassCastException when a source-2 item is not a CacheSettingsItem.
            CacheSettingsItem settingsItem = (CacheSettingsItem) cleanItem;
            // scanCount values outside 0 to 6 match no branch: nothing opens and the call is not
            // forwarded, so the chain stops here.
            if(settingsItem.scanCount == 0 || settingsItem.scanCount == 6) {
                // scanCount is passed as openCleanHome's source, which only uses it to pick the
                // main_from extra.
                openCleanHome(activity, settingsItem.scanCount);
            } else if(settingsItem.scanCount == 1) {
                openImageCleaner(activity, settingsItem);
            } else if(settingsItem.scanCount == 2) {
                openVideoCleaner(activity, settingsItem);
            } else if(settingsItem.scanCount == 3) {
                openDocumentCleaner(activity, settingsItem);
            } else if(settingsItem.scanCount == 4) {
                openAudioCleaner(activity, settingsItem);
            } else if(settingsItem.scanCount == 5) {
                openApkCleaner(activity, settingsItem);
            }
        } else {
            handler.handle(activity, cleanItem, source, handler);
        }
    }

    /**
     * Opens the app manager in APK mode. For example, scanCount 5 lands here, and the jump is
     * tagged 14 rather than 2, so it carries the APK tool's code instead of the card's.
     */
    private void openApkCleaner(Activity activity, CacheSettingsItem cacheSettingsItem) {
        AnalyticsTracker.logEvent("HomePage", "click_apk_home", null);
        Intent toApkManagerIntent = new Intent(activity, AppManagerActivity.class);
        toApkManagerIntent.putExtra("key_intent_from_code", 102);
        toApkManagerIntent.putExtra("main_from","from_cache");
        // cleanInfo comes straight from the item and may be null; the card event below is skipped
        // in that case.
        CleanManager.getInstance().setCleanInfo(cacheSettingsItem.cleanInfo);
        MainPermissionActivity.jumpWithPermissionCheck(activity,toApkManagerIntent,
                ((MainActivity)activity).transitionView, 14);
        if(cacheSettingsItem.cleanInfo != null) {
            AnalyticsTracker.logCardClick("HomePage", "APK Files", null, "" + cacheSettingsItem.cleanInfo.totalSize);
        }
        // The recommendation event is logged on every call, whether or not cleanInfo exists.
        AnalyticsTracker.logEvent("", "apk_cleaner_recommended", "");
    }

    /**
     * Audio path: the same from_source 2 extra as AudioManagerHandler, plus main_from, with jump
     * source 16. Unlike the other openers, it logs no click event first.
     */
    private void openAudioCleaner(Activity activity, CacheSettingsItem cacheSettingsItem) {
        Intent toAudioCleanerIntent = new Intent(activity, AudioManagerActivity.class);
        toAudioCleanerIntent.putExtra("from_source", 2);
        toAudioCleanerIntent.putExtra("main_from", "from_cache");
        CleanManager.getInstance().setCleanInfo(cacheSettingsItem.cleanInfo);
        MainPermissionActivity.jumpWithPermissionCheck(activity, toAudioCleanerIntent,
                ((MainActivity) activity).transitionView, 16);
        if (cacheSettingsItem.cleanInfo != null) {
            AnalyticsTracker.logCardClick("HomePage", "Audios Clean", null, "" + cacheSettingsItem.cleanInfo.totalSize);
        }
        AnalyticsTracker.logEvent("", "audio_cleaner_recommended", "");
    }

    /**
     * Document path, tagged with source 18, the same code DocManagerHandler matches.
     */
    private void openDocumentCleaner(Activity activity, CacheSettingsItem cacheSettingsItem) {
        AnalyticsTracker.logEvent("HomePage", "click_document_home", null);
        Intent toDocManagerIntent = new Intent(activity, DocManagerActivity.class);
        CleanManager.getInstance().setCleanInfo(cacheSettingsItem.cleanInfo);
        toDocManagerIntent.putExtra("main_from","from_cache");
        MainPermissionActivity.jumpWithPermissionCheck(activity, toDocManagerIntent,
                ((MainActivity) activity).transitionView, 18);
        if (cacheSettingsItem.cleanInfo != null) {
            AnalyticsTracker.logCardClick("HomePage", "Document Cleaner", null, "" + cacheSettingsItem.cleanInfo.totalSize);
        }
        AnalyticsTracker.logEvent("", "document_cleaner_recommended", "");
    }

    /**
     * Video path with from_source 1 and source 15, mirroring VideoManagerHandler but reading
     * cleanInfo from the settings item.
     */
    private void openVideoCleaner(Activity activity, CacheSettingsItem cacheSettingsItem) {
        AnalyticsTracker.logEvent("HomePage", "click_video_home", null);
        Intent toVideoManagerIntent = new Intent(activity, VideoManagerActivity.class);
        toVideoManagerIntent.putExtra("from_source", 1);
        CleanManager.getInstance().setCleanInfo(cacheSettingsItem.cleanInfo);
        toVideoManagerIntent.putExtra("main_from","from_cache");
        MainPermissionActivity.jumpWithPermissionCheck(activity, toVideoManagerIntent,
                ((MainActivity)activity).transitionView, 15);
        if(cacheSettingsItem.cleanInfo != null) {
            AnalyticsTracker.logCardClick("HomePage", "Videos Clean", null, "" + cacheSettingsItem.cleanInfo.totalSize);
        }
        AnalyticsTracker.logEvent("", "video_cleaner_recommended", "");
    }

    /**
     * Image path: queries recycle records off the UI thread, then on the UI thread fills
     * ImageManagerActivity.recycleList and launches with source 17. The method returns before the
     * screen opens.
     */
    private void openImageCleaner(Activity activity, CacheSettingsItem cacheSettingsItem) {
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
                    // A failed query gives null instead of a faulted task, so the continuation
                    // still runs with a null list.
                    return null;
                }
            }
        }).onSuccess(new Continuation<List<ImageRecycle>, Object>() {
            @Override
            public Object then(Task<List<ImageRecycle>> task) throws Exception {
                // Stored before the jump, so the static list matches this query.
                ImageManagerActivity.recycleList = task.getResult();
                AnalyticsTracker.logEvent("HomePage", "Image Cleaner", null);
                Intent toImageManagerIntent = new Intent(activity,ImageManagerActivity.class);
                toImageManagerIntent.putExtra("main_from", "from_cache");
                CleanManager.getInstance().setCleanInfo(cacheSettingsItem.cleanInfo);
                MainPermissionActivity.jumpWithPermissionCheck(activity, toImageManagerIntent,
                        ((MainActivity)activity).transitionView, 17);
                if(cacheSettingsItem.cleanInfo != null) {
                    AnalyticsTracker.logCardClick("HomePage", "Image Cleaner", null, "" + cacheSettingsItem.cleanInfo.totalSize);
                }
                AnalyticsTracker.logEvent("", "image_cleaner_recommended", "");
                return null;
            }}, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Opens the rubbish clean list without a permission check. For example, source 6 sets
     * main_from to from_clean, while 0, the only other value handle passes, sets from_cache.
     */
    private void openCleanHome(Activity activity, int source) {
        AnalyticsTracker.logEvent("HomePage", "clean_home", null);
        AnalyticsTracker.logEvent("", "click_clean_home", "");
        Intent toCleanIntent = new Intent(activity, RubbishCleanListActivity.class);
        toCleanIntent.putExtra("key_statistic_constants_from_source","HomePage");
        if(source == 6) {
            toCleanIntent.putExtra("main_from","from_clean");
        }else{
            toCleanIntent.putExtra("main_from","from_cache");
        }
        // This startWithTransition overload takes no source code, unlike the tool openers.
        BaseTransitionActivity.startWithTransition(activity, toCleanIntent, ((MainActivity)activity).transitionView);
    }
}
