/*
 * Runs the app lock as a singleton listener. start connects it to ForegroundNotifier and starts
 * AppMonitor, and each foreground change then reaches onAppSwitchedWhileEnabled. There the app is
 * let through, skipped or locked. Locking records the package in AppLockSessionManager and then
 * posts the lock screen to the main thread; onUnlocked turns that session into a let-through. All
 * of these use the context stored by start, so start must run before any callback arrives.
 */
package com.syvidor.applock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syvidor.applock.activity.AppLockPasswordActivity;
import com.syvidor.applock.activity.AppLockPasswordInitActivity;
import com.syvidor.applock.activity.AppLockScreenActivity;
import com.syvidor.applock.share.LockedAppStore;
import com.syvidor.applock.utils.AppMonitor;
import com.syvidor.applock.utils.ForegroundNotifier;
import com.zenlenix.utils.HandlerThreads;

/**
 * Locks apps as they come to the front. start (called by the main service) runs AppMonitor,
 * which reports the foreground app from the usage events; when it is a locked app and a
 * password is set, the lock screen comes up over it in a lock session.
 */
public class AppLockManager implements ForegroundNotifier.ForegroundListener {

    private static final AppLockManager INSTANCE = new AppLockManager();
    private Context context;

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    public static void start(Context context) {
        // The application context is stored, so the singleton does not hold an Activity for the
        // life of the process.
        INSTANCE.context = context.getApplicationContext();
        ForegroundNotifier.getInstance(INSTANCE.context).addListener(INSTANCE);
        AppMonitor.UsagePermissionProvider.getPermission(INSTANCE.context).requestPermission();
        AppMonitor.getInstance(INSTANCE.context).start();
    }

    /** The lock screen was passed: the locked app it was shown for is let through. */
    public void onUnlocked() {
        if (context != null) {
            AppLockSessionManager.getInstance(context).unlockSession();
        }
    }

    @Override
    public void onAppSwitched(ComponentName cn) {
        // this app's own screens, the lock screen among them, never lock
    }

    @Override
    public void onAppSwitchedWhileEnabled(ComponentName cn, boolean enabled) {
        if (!enabled || cn == null) {
            return;
        }
        final String packageName = cn.getPackageName();
        AppLockSessionManager session = AppLockSessionManager.getInstance(context);
        // isLetThrough runs first in every call, and it clears a let-through whenever a different
        // app is in front; after visiting another app, returning to an unlocked one locks it
        // again.
        if (session.isLetThrough(packageName) || !AppLockPasswordInitActivity.isLoginSet(context)
                || !LockedAppStore.isLocked(context, packageName)) {
            return;
        }
        // The session is recorded on the calling thread before the post, so the package is already
        // set when the lock screen can be unlocked.
        session.startSession(packageName);
        HandlerThreads.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AppLockScreenActivity.class);
                // NEW_TASK is needed because the start comes from the application context, not
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("extra_from", "app_monitor");
                intent.putExtra(AppLockPasswordActivity.EXTRA_TO, packageName);
                context.startActivity(intent);
            }
        });
    }
}
