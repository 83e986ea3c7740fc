/*
 * Gates an image-compress prompt behind config, stored flags and timing, and opens the
 * image-compress activity once the locker activity is not on top. showImageCompressIfNeeded either
 * launches at once or queues checkRunnable on the main handler from HandlerThreads. That handler
 * re-posts the runnable each second until the locker leaves the top. Removing pending callbacks
 * before each post keeps a single check queued.
 */
package clean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.augeapps.locker.sdk.LockerHelper;
import com.zenlenix.utils.ActivityUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.TimeGapUtils;
import com.notification.scene.ImageCompressActivity;
import com.notification.scene.SceneStore;

/**
 * 引导用户查看图片压缩
 */

public class ImageCompressTrigger {

    /**
     * Uses the shared handler from HandlerThreads. While the locker is on top, it checks again every
     * second.
     */
    private static final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isTopActivity(AppContext.getContext(), LockerHelper.getLockerActivityName())) {
                //继续check
                HandlerThreads.getMainHandler().removeCallbacks(checkRunnable);
                HandlerThreads.getMainHandler().postDelayed(checkRunnable, 1000);
            } else {
                HandlerThreads.getMainHandler().removeCallbacks(checkRunnable);
                launchImageCompress(AppContext.getContext());
            }
        }
    };

    /**
     * Returns false at the first failing check, in this order: config state 0, the first stored
     * flag set, under 100 minutes since lastPowerConnTime, the second stored flag set, or a notify
     * tip shown within the last 48 hours.
     */
    public static boolean shouldShowImageCompress(Context context) {

        if (SceneConfigReader.getImageCompressState(context) == 0) {
            return false;
        }

        boolean isInGooglePlay = SpHelper.getBoolean(context, "k_i_c_d_i_c_g_p", false);
        if (isInGooglePlay) {
            return false;
        }

        // For example, 99 minutes after the last power connection this returns false; at 100
        // minutes it moves on to the next check.
        if (TimeGapUtils.getGapInMinutes(SceneStore.SceneTimings.lastPowerConnTime) < 100) {
            return false;
        }

        boolean isImageCompressShown = SpHelper.getBoolean(context, "k_i_c_d_i_c_n_r", false);
        if (isImageCompressShown) {
            return false;
        }

        //通知栏引导提示上次展示时间小于48h
        boolean isNotifyTipShowed = SpHelper.getBoolean(context, "k_i_c_d_i_c_n_t", false);
        long lastTipShowTime = SpHelper.getLong(context, "k_i_c_d_i_c_n_t_t", System.currentTimeMillis());
        // 48*60*60*1000 = 172800000 ms, which fits in an int. A missing tip time defaults to now,
        // so a set tip flag with no stored time still blocks.
        if (isNotifyTipShowed && System.currentTimeMillis() - lastTipShowTime < 48 * 60 * 60 * 1000) {
            return false;
        }

        return true;
    }

    public static void showImageCompressIfNeeded(Context context) {
        if (ActivityUtils.isTopActivity(context, LockerHelper.getLockerActivityName())) {
            HandlerThreads.getMainHandler().removeCallbacks(checkRunnable);
            HandlerThreads.getMainHandler().postDelayed(checkRunnable, 1000);
        } else {
            launchImageCompress(context);
        }
    }

    /**
     * 跳转到图片压缩界面
     */
    private static void launchImageCompress(Context context) {
        Intent intent = new Intent(context, ImageCompressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
