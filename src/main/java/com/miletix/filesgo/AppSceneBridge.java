/*
 * Gives the scene engine what it needs from the app: foreground state from
 * ActivityLifecycleTracker, the last background time from SpHelper, battery heat, memory use, and
 * an Intent for each scene key. Every create*Intent method funnels into createSceneIntent, so all
 * of them give the same screen for the same key. Scene actions travel as a service start to
 * MainService rather than as a direct call. The bridge holds only the application context, so it
 * can outlive any screen.
 */
package com.miletix.filesgo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Parcelable;

import clean.NotificationCleanerLauncher;
import clean.SpHelper;

import com.miletix.filesgo.service.MainService;
import com.notification.nc.NCIntroActivity;
import com.notification.nc.NotificationCleanActivity;
import com.notification.scene.SceneBridge;
import com.notification.scene.SceneDialogs;
import com.notification.scene.SceneManager;
import com.zenlenix.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the scene engine: whether the app is in front, the device readings the
 * prompts quote, and for each scene key the screen its prompt opens.
 */
public class AppSceneBridge implements SceneBridge {
    private final Context context;

    public AppSceneBridge(Context context) {
        // Keeps the application context so the bridge, set once in App.onCreate, never holds on to
        // a screen.
        this.context = context.getApplicationContext();
    }

    /** A screen of the app is in front: prompts wait until the user leaves it. */
    @Override
    public boolean isAppInFront(Context context) {
        return ActivityLifecycleTracker.activityCount > 0;
    }

    /** The device's heat in degrees Celsius, as the battery reports it. */
    @Override
    public int getSceneCount(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without listening. The extra is in tenths of a degree, so 365 gives 36 by integer
        // division; with no broadcast the result is 0.
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    /** Drops the scenes queued under this key. */
    @Override
    public void clearScene(String key) {
        SceneManager.getInstance().removeScene(key);
    }

    @Override
    public void cancelScene(Context context, String key) {
        // Same as clearScene; the context isn't used.
        clearScene(key);
    }

    /** When the app last went to the background. */
    @Override
    public long getSceneLastTime(Context context) {
        return SpHelper.getLong(context, "key_app_background_time", 0L);
    }

    /** Hands the scene action to the main service, which passes it to the scene manager. */
    @Override
    public void sendSceneBroadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, MainService.class).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A refused start drops the action, and nothing retries it.
        try {
            context.startService(intent);
        } catch (RuntimeException ignored) {
            // background start refused (Android 8.0 on)
        }
    }

    @Override
    public boolean isSceneShowing(Context context) {
        return SceneDialogs.dialogShowing;
    }

    /** Share of memory in use, in percent. */
    @Override
    public float getSceneProgress(Context context) {
        long total = MemoryUtils.getTotalMemory();
        // Guards the division: a total of zero or less gives 0. For example, a total of 4000 with
        // 1000 available gives 75.0.
        if (total <= 0) {
            return 0;
        }
        return (total - MemoryUtils.getAvailableMemory()) * 100f / total;
    }

    @Override
    public Intent createTargetIntent(String key) {
        // Uses the stored application context because this overload receives none.
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createClickIntent(Context context, String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createPendingIntent(Context context, String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createDeepLinkIntent(String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createActionIntent(String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createDismissIntent(String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createCancelIntent(Context context, String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createRemindIntent(String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createOpenIntent(Context context, String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createSettingsIntent(String key) {
        return createSceneIntent(context, key);
    }

    @Override
    public Intent createLaunchIntent(Context context, String key) {
        return createSceneIntent(context, key);
    }

    /** The screen the scene's prompt opens, tagged with the scene key. */
    @Override
    public Intent createSceneIntent(Context context, String key) {
        Intent intent = new Intent();
        // Switching on a null String throws NullPointerException, so callers must pass a key.
        switch (key) {
            case "key_scene_nc":
            case "key_notify_msg_guide":
                // Opens the notification cleaner directly once notification access is granted, and
                // its intro screen otherwise.
                intent.setClass(context, NotificationCleanerLauncher.isNlsPermissionEnable(context)
                        ? NotificationCleanActivity.class : NCIntroActivity.class);
                break;
            case "key_scene_uninstall":
            case "key_scene_rubbish":
                // Screens outside this module are named by string, so a renamed or missing class
                // only shows up when the intent is started.
                intent.setClassName(context, "com.selritec.scanner.base.RubbishCleanListActivity");
                break;
            case "key_scene_anti":
            case "key_new_anti_virus_data":
                intent.setClassName(context, "com.dranetix.av.ui.activity.AntivirusFullScanActivity");
                break;
            case "key_rt_av_safe_check":
                intent.setClassName(context, "com.dranetix.av.ui.activity.AntiVirusFastScanActivity");
                break;
            case "key_scene_mem_speed":
            case "key_rt_mem_speed":
            case "key_rt_mem_speed_no_value":
                intent.setClassName(context, "com.miletix.filesgo.ui.boost.NotificationBoostActivity");
                break;
            case "key_scene_cpu":
            case "key_rt_cpu_cooler":
                intent.setClassName(context, "com.miletix.filesgo.ui.ui.CpuScanActivity");
                break;
            case "key_scene_savepower":
            case "key_scene_power_conn":
            case "key_rt_save_battery":
                intent.setClassName(context, "com.batterysave.activity.SavePowerActivity");
                break;
            // Any unknown key opens the splash screen, so every intent has a target.
            default:
                intent.setClassName(context, "com.miletix.filesgo.ui.splash.SplashActivity");
                break;
        }
        // NEW_TASK lets the intent start from a non-Activity context, such as the stored
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key travels with the intent, so the opened screen can tell which scene sent it.
        intent.putExtra("key_notification", key);
        return intent;
    }

    /** The safe-apps check; the apps found safe go along. */
    @Override
    public Intent createSceneIntentWithList(Context context, List items, String key) {
        Intent intent = createSceneIntent(context, key);
        // The raw list is copied into a new ArrayList. Its items must be Parcelable for the intent
        // to be sent.
        intent.putParcelableArrayListExtra("safe_app_list", new ArrayList<Parcelable>(items));
        return intent;
    }
}
