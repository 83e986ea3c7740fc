/*
 * Long-running started service built on BaseMainService. onCreate creates a
 * NotificationSceneManager, registers its receivers and hooks a clipboard listener; onDestroy
 * undoes both. onStartCommand sends the app-lock action to AppLockManager and every other intent
 * to the scene manager. Each clipboard change stores its time and re-arms one delayed check on the
 * main thread, so only the last copy of a burst can lead to the clipboard-clean prompt.
 */
package com.miletix.filesgo.service;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import clean.ClipboardCleanTrigger;
import clean.SpHelper;

import com.notification.scene.NotificationSceneManager;
import com.syvidor.applock.AppLockManager;
import com.zenlenix.service.BaseMainService;

/**
 * The app's main service, started once the user agreed: it runs the scene prompts, watches the
 * clipboard for the clipboard-clean prompt, and starts the app lock's monitor when asked to.
 * Scene actions the scene bridge hands over go on to the scene manager.
 */
public class MainService extends BaseMainService {
    public static final String ACTION_ENTER_APPLOCK = "com.guardian.security.pro.enter.applock";
    /** A copy is old enough to prompt for after five minutes. */
    private static final long CLIPBOARD_CHECK_DELAY = 5 * 60 * 1000L + 1000L;

    private NotificationSceneManager sceneManager;
    private ClipboardManager clipboard;
    /**
     * Bound to the main looper, so clipboardCheck runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable clipboardCheck = new Runnable() {
        @Override
        public void run() {
            // The prompt is shown only if shouldShowClipboardDialog still agrees when the delay
            // ends.
            if (ClipboardCleanTrigger.shouldShowClipboardDialog(MainService.this)) {
                ClipboardCleanTrigger.showClipboardCleanIfNeeded(MainService.this);
            }
        }
    };

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    SpHelper.putLong(MainService.this, "key_clipboard_copy_time", System.currentTimeMillis());
                    // The pending check is removed before a new one is posted, so a burst leaves
                    // one check: copies at 0 s and 60 s give a single check at 361 s, since the
                    // delay is 300,000 ms plus 1,000 ms.
                    handler.removeCallbacks(clipboardCheck);
                    handler.postDelayed(clipboardCheck, CLIPBOARD_CHECK_DELAY);
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        sceneManager = new NotificationSceneManager(getApplicationContext());
        sceneManager.registerReceivers();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_ENTER_APPLOCK.equals(intent.getAction())) {
            AppLockManager.start(getApplicationContext());
        } else {
            // Every intent without the app-lock action goes here, including the null intent a
            // sticky restart delivers.
            sceneManager.handleScanIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The pending check is dropped first, so it cannot run after the service is gone.
        handler.removeCallbacks(clipboardCheck);
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(clipListener);
        }
        // sceneManager is set in onCreate, which always runs before onDestroy.
        sceneManager.unregisterReceivers();
        super.onDestroy();
    }
}
