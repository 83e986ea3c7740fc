/*
 * Decides from stored preferences and scene config whether a clipboard-clean prompt may show, and
 * opens the clipboard-clean activity once the locker activity is not on top.
 * showClipboardCleanIfNeeded either launches at once or queues checkRunnable on a static Handler.
 * The runnable re-posts itself every second while the locker stays on top and launches when the
 * locker leaves. Both paths remove pending callbacks before posting, so at most one check waits in
 * the queue.
 */
package clean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.augeapps.locker.sdk.LockerHelper;
import com.zenlenix.utils.ActivityUtils;
import com.zenlenix.utils.TimeUtils;
import com.notification.scene.ClipBoardCleanActivity;
import com.notification.scene.SceneDialogs;

/**
 * 触发剪切板清理
 */

public class ClipboardCleanTrigger {

    /**
     * Created with the no-argument constructor when the class loads, so it uses the Looper of the
     * thread that loads the class.
     */
    private static Handler handler = new Handler();
    private static Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isTopActivity(AppContext.getContext(), LockerHelper.getLockerActivityName())) {
                //继续check
                handler.removeCallbacks(checkRunnable);
                handler.postDelayed(checkRunnable, 1000);
            } else {
                handler.removeCallbacks(checkRunnable);
                launchClipboardClean(AppContext.getContext());
            }
        }
    };

    /**
     * 是否显示剪切板清理引导
     */
    public static boolean shouldShowClipboardDialog(Context context) {
        // With no stored copy time this defaults to now, so the gap is 0 and the five-minute test
        // below fails.
        long lastCopyTime = SpHelper.getLong(context, "key_clipboard_copy_time", TimeUtils.currentTime());
        int currentCopyCount = SpHelper.getInt(context, TimeUtils.getTodayKey(), 0);
        boolean isNoticeEnabled = SpHelper.getBoolean(context, "key_dialog_clipboard_clean", true);
        int showLimit = SceneConfigReader.getClipboardDialogLimit(context);
        int state = SceneConfigReader.getClipboardDialogState(context);
        // When getClipboardCleanOperation is false, the stored switch is overridden: only config
        // state 1 enables the prompt, and any other state disables it.
        if (!SceneDialogs.getClipboardCleanOperation(context)) {
            isNoticeEnabled = state == 1;
        }
        //是否满足上次拷贝时间
        boolean isReachedClipboardInterval = TimeUtils.currentTime() - lastCopyTime >= 5 * 60 * 1000;
        //是否满足单日最大弹窗控制
        boolean isReachedPopupLimit = currentCopyCount < showLimit;

        // The interval is 5*60*1000 = 300000 ms. With the default limit of 3, a count of 2 passes
        // and 3 fails. A stored copy time of 0 always blocks.
        return isReachedClipboardInterval &&
                isReachedPopupLimit &&
                isNoticeEnabled &&
                lastCopyTime != 0;
    }

    /**
     * 锁屏界面在最上层时每秒重新检查，否则直接打开剪切板清理页面
     */
    public static void showClipboardCleanIfNeeded(Context context) {
        if (ActivityUtils.isTopActivity(context, LockerHelper.getLockerActivityName())) {
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, 1000);
        } else {
            launchClipboardClean(context);
        }
    }

    /**
     * 跳转到剪切板清理页面
     */
    public static void launchClipboardClean(Context context) {
        Intent intent = new Intent(context, ClipBoardCleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
