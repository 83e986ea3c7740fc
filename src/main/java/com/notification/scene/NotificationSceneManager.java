/*
 * Turns system broadcasts and the app's own scene broadcasts into out-of-app popups,
 * notifications, listener callbacks and shared-store updates. The broadcasts include screen
 * on/off, power changes, the home and recents keys, package installs and removals, antivirus
 * results and CPU temperature. The receiver records power state and home-key presses in fields,
 * then posts message 7, which reads them 300 ms later to show the out-app scene and resets the
 * power state. The constructor seeds first-run records, registerReceivers must run before any
 * events arrive, and unregisterReceivers stops them. A listener set through setSceneListener is
 * called after a configurable delay that follows each screen-on.
 */
package com.notification.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import clean.AppInfoUtils;
import clean.NotifyModel;
import clean.NotifyRecordStore;
import clean.NotifyTimeUnit;
import clean.SpHelper;
import clean.PropFlagConfig;
import clean.SceneConfigReader;
import clean.AnalyticsTracker;

import com.dranetix.av.lib.bean.AvInfo;
import com.miletix.filesgo.R;
import com.notification.utils.NCUtils;

import java.util.List;

public class NotificationSceneManager {
    /**
     * Used for every preference read, string lookup, notification and activity start; the receiver
     * uses its own context only for the two real-time-protect property reads.
     */
    private final Context appContext;

    /**
     * Set to 100 on power connect and 101 on disconnect, and -1 otherwise; message 7 passes it to
     * showOutAppScene and then resets it to -1.
     */
    public int powerState = -1;

    public boolean screenOn = false;

    SceneConfigReader sceneConfig = null;

    /**
     * Cleared at the start of every broadcast and set only by the home-key reason, so message 7
     * sees true only if no other broadcast arrived during its 300 ms delay.
     */
    private boolean homeKeyPressed = false;

    /**
     * Latches on the first message 1, so the antivirus scene is canceled at most once per
     * instance, even though every screen-off and package removal queues another message 1.
     */
    private boolean delayedCheckDone = false;
    public interface SceneListener {
        void onSceneEvent();
    }
    private SceneListener sceneListener;
    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs this
     * manager; the receiver only posts to it, and all delayed work happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    if (!delayedCheckDone) {
                        delayedCheckDone = true;
                        // Arrives 30 s after a screen-off or package removal.
                        SceneManager.cancelAntiVirusScene(appContext);
                    }
                    break;
                case 2:

                    // Messages 2 and 5 only act as timers: delivering one drops any other queued
                    // copies.
                    removeMessages(2);
                    break;
                case 5:

                    removeMessages(5);
                    break;
                case 6:

                    if (sceneListener != null) {
                        sceneListener.onSceneEvent();
                    }
                    break;
                case 7:

                    // Only the package-removed path sets obj, to the removed package name; the
                    // other senders leave it null, so the name stays empty.
                    Object obj = msg.obj;
                    String pkgName = "";
                    if (obj != null && obj instanceof String) {
                        pkgName = (String) obj;
                    }
                    SceneDialogs.showOutAppScene(appContext, powerState, homeKeyPressed, pkgName);
                    // Reset so that a later message 7 caused by a screen-on or home key does not
                    // reuse a stale connect/disconnect value.
                    powerState = -1;
                    break;
                case 8:

                    SceneDialogs.showDisturbScene(appContext);
                    break;
            }
        }
    };
    private BroadcastReceiver sceneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            homeKeyPressed = false;
            // Application context, used only for the two real-time-protect switch reads below.
            Context context2 = context.getApplicationContext();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                powerState = 100;
                SceneStore.SceneTimings.lastPowerConnTime = System.currentTimeMillis();
                // If the save-power out-app flag is already set, records that it should show again
                // after discharge.
                if (SpHelper.getBoolean(appContext, "sp_key_out_save_power_is_show", false)) {
                    SpHelper.putBoolean(appContext, "key_save_power_dicharge_after_show", true);
                }
                // The 300 ms delay lets powerState and homeKeyPressed settle before message 7
                // reads them.
                handler.sendEmptyMessageDelayed(7, 300);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                powerState = 101;
                handler.sendEmptyMessageDelayed(7, 300);
            }

            // A second chain that is independent of the power checks above: power connect also
            // reaches the branch that sends message 3, and disconnect reaches the final else.
            if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // The data string is "package:<name>", so the last piece after splitting on
                    // ':' is the name, e.g. "package:com.example.app" gives "com.example.app".
                    String[] splits = intent.getData().toString().split(":");
                    String packageName = splits[splits.length - 1];
                    Message msg = Message.obtain();
                    msg.obj = packageName;
                    msg.what = 7;
                    handler.sendMessageDelayed(msg, 300);

                }
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handler.sendEmptyMessageDelayed(2, 120 * 1000);
                screenOn = true;
                handler.sendEmptyMessageDelayed(7, 300);
                // Dropping any pending message 6 makes repeated screen-ons restart the countdown
                // instead of stacking listener calls.
                handler.removeMessages(6);
                // Defaults to 10,000 ms; a negative configured value is clamped to 0, so the
                // listener fires at once.
                long mi = PropFlagConfig.getLong(appContext, "func_notification.prop", "notification_delay_after_screen_on", 10 * 1000L);
                if (mi < 0) {
                    mi = 0;
                }
                handler.sendEmptyMessageDelayed(6, mi);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Only the "homekey" and "recentapps" reasons are acted on; a missing reason is
                // ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        handler.sendEmptyMessageDelayed(5, 30 * 1000);
                        screenOn = false;
                        homeKeyPressed = true;
                        handler.sendEmptyMessageDelayed(7, 300);
                    } else if (reason.equals("recentapps")) {
                        handler.sendEmptyMessage(8);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Strips the 8-character "package:" prefix, e.g. "package:com.example.app" gives
                // "com.example.app".
                String packageName = intent.getDataString().substring(8);
                SceneManager.getBridge().clearScene(packageName);
                // EXTRA_REPLACING is true for updates; only fresh installs of packages other than
                // this app can open the new-app screen.
                boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!TextUtils.isEmpty(packageName) && !packageName.equals(appContext.getPackageName())) {
                    if (!isUpdate) {

                        long lastInstallTime = SpHelper.getLong(appContext, "key_scene_install_interval_time", 0L);
                        // The interval defaults to 1,800,000 ms (30 min) and is read as an int,
                        // then widened to long.
                        long home = PropFlagConfig.getInt(appContext, "out_app_pop_dialog.prop", "newapp_interval", 1800000);
                        boolean right = System.currentTimeMillis() - lastInstallTime > home;//距离上一次弹出已超过间隔
                        if (shouldShowNewAppDialog(appContext)) {
                            if (!TextUtils.isEmpty(packageName)) {
                                if (packageName.equals("wifi_func")) {
                                    return;
                                }
                                if (!right) return;
                                Intent intent2 = new Intent(appContext, NewInstallAppActivity.class);
                                if (!TextUtils.isEmpty(packageName)) {
                                    intent2.putExtra("packageName", packageName);
                                }
                                // Needed because the activity is started from an application
                                // context, not from an activity.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent2);
                                // Stored after the start, so the next interval is measured from
                                // this dialog.
                                SpHelper.putLong(appContext, "key_scene_install_interval_time", System.currentTimeMillis());
                            }

                        }

                    }

                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                handler.sendEmptyMessage(3);
            } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                handler.sendEmptyMessage(3);
            } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                handler.sendEmptyMessage(4);
            } else if ("com.notification.scene.av_safe_app".equals(action)) {
                // Both the user switch (default on) and the remote property (default "1") must
                // allow real-time protection notifications.
                if (!SpHelper.getBoolean(appContext, "key_nc_out_protect_switch", true)) {
                    return;
                }
                if (!"1".equals(PropFlagConfig.getString(context2, "notify_manager.prop", "real_time_protect_notify_switch", "1"))) {
                    return;
                }
                List<AvInfo> list = intent.getParcelableArrayListExtra("safe_app_list");
                if (list == null || list.isEmpty()) {
                    return;
                }
                int priority = SceneManager.getPriority(appContext, 0, 1);
                // The subtitle names the last app in the list, and the value carries the list
                // size.
                String pkgName = list.get(list.size() - 1).packageName;
                Intent msgIntent = SceneManager.getBridge().createSceneIntentWithList(appContext, list, "key_rt_av_safe_check");
                msgIntent.putExtra("key_statistic_constants_from_source", "Notification");
                // Both intervals are 0, and this notification is shown directly rather than
                // queued.
                NotifyModel sceneMode = new NotifyModel.Builder<>().setKey("key_rt_av_safe_check")
                        .setIcon(R.drawable.ic_notification_virus_safe).setIntervalFun(0).setIntervalNotify(0)
                        .setPriority(priority)
                        .setValue(String.valueOf(list.size()))
                        .setBigTitle(appContext.getString(R.string.string_rtp_safety_notify_title))
                        .setSubTitle(appContext.getString(R.string.string_rtp_safety_notify_content, pkgName))
                        .setButtonText(appContext.getString(R.string.string_click_2_check))
                        .setNotificationId(2004).setIntent(msgIntent).build();
                AnalyticsTracker.logEvent("function_notification_protect_safe", "", "function_notification");
                NCUtils.showNotification(appContext, sceneMode);
            } else if ("com.notification.scene.av_unsafe_app".equals(action)) {
                if (!SpHelper.getBoolean(appContext, "key_nc_out_protect_switch", true)) {
                    return;
                }
                if (!"1".equals(PropFlagConfig.getString(context2, "notify_manager.prop", "real_time_protect_notify_switch", "1"))) {
                    return;
                }
                AvInfo unSafeApp = intent.getParcelableExtra("unsafe_app");
                if (unSafeApp == null) {
                    return;
                }
                int priority = SceneManager.getPriority(appContext, 0, 1);
                int care = 1;
                // Defaults to 1 when threats is null or empty, otherwise the threat count; it
                // fills both the title and content format arguments.
                if (unSafeApp.threats != null && !unSafeApp.threats.isEmpty()) {
                    care = unSafeApp.threats.size();
                }
                Intent msgIntent = SceneManager.getBridge().createSceneIntent(appContext, "key_rt_av_safe_check");
                msgIntent.putExtra("key_statistic_constants_from_source", "Notification");
                NotifyModel sceneMode = new NotifyModel.Builder<>().setKey("key_rt_av_safe_check")
                        .setIcon(R.drawable.ic_notification_virus_unsafe).setIntervalFun(0).setIntervalNotify(0)
                        .setPriority(priority)
                        .setBigTitle(appContext.getString(R.string.string_rtp_unsafety_notify_title, care))
                        .setSubTitle(appContext.getString(R.string.string_rtp_unsafety_notify_content, care))
                        .setButtonText(appContext.getString(R.string.string_click_2_handle))
                        .setNotificationId(2005).setIntent(msgIntent).build();
                AnalyticsTracker.logEvent("function_notification_protect_unsafe", "", "function_notification");
                NCUtils.showNotification(appContext, sceneMode);
            } else if ("com.notification.scene.av_new_virus".equals(action)) {
                if (NotifyRecordStore.getInstance().isSecurityNotifyEnabled(appContext)) {
                    // Both intervals default to 24 and are paired with a value of
                    // NotifyTimeUnit.HOURS.
                    int fun = PropFlagConfig.getInt(appContext,
                            "notification_scene_global.prop",
                            "virus.have.new.version.fun", 1 * 24);
                    int noti = PropFlagConfig.getInt(appContext,
                            "notification_scene_global.prop",
                            "virus.have.new.version.notification", 1 * 24);
                    int priority = SceneManager.getPriority(appContext, 23, 24);
                    NotifyModel sceneMode = new NotifyModel.Builder()
                            .setKey("key_new_anti_virus_data")
                            .setPriority(priority)
                            .setHandsUp(0)
                            .setIntervalFun(fun)
                            .setIntervalNotify(noti)
                            .setValue(NotifyTimeUnit.HOURS)
                            .setBigTitle(appContext.getString(R.string.db_update_dialog_title_update_available))
                            .setOriBigTitleRes(R.string.db_update_dialog_title_update_available)
                            .setButtonText(appContext.getString(R.string.string_update_now))
                            .setIntent(SceneManager.getBridge().createSceneIntent(appContext, "key_new_anti_virus_data"))
                            .setNotificationId(2002).build();
                    // Queued through SceneManager rather than shown immediately, unlike the two
                    // real-time-protect notifications.
                    SceneManager.queueScene(sceneMode);
                }

            } else if ("com.notification.scene.av_updated_virus".equals(action)) {
                SceneStore.SceneActions.onSceneCanceled(appContext);

            } else if ("com.notification.scene.av_dangerous".equals(action)) {
                // A missing "dang_num" extra gives -1; only a positive count creates the scene.
                SceneStore.SceneFlags.sceneState = intent.getIntExtra("dang_num", -1);
                if (SceneStore.SceneFlags.sceneState > 0) {
                    SceneStore.SceneActions.onSceneCreated(appContext);
                }
            } else if ("com.notification.scene.ACTION_CUP_TEMP_PROP".equals(action)) {
                SceneStore.SceneActions.reportSceneEvent(appContext, intent.getStringExtra("CPU_TEMP"),
                        intent.getStringExtra("CPU_TEMP_UNIT"),
                        intent.getStringExtra("CPU_TEMP_AND_UNIT"));
            } else {
                // Reached by registered actions that no branch names, such as power disconnect,
                // package replaced and the two wifi actions.
                handler.sendEmptyMessageDelayed(2, 0);
            }
        }
    };

    /**
     * Writes the first-seen time only when none is stored (value <= 0), so it survives later
     * constructions.
     */
    public NotificationSceneManager(Context appContext) {
        this.appContext = appContext;

        if (SpHelper.getLong(appContext, "key_notification_scene_time", 0L) <= 0) {
            SpHelper.putLong(appContext, "key_notification_scene_time", System.currentTimeMillis());
        }
        initScanRecord(appContext);
    }

    /**
     * Both entry points send the scene broadcast through the bridge; the bundle may be null.
     */
    public static void startScene(Context context, String param) {
        startSceneWithExtras(context, param, null);
    }

    public static void startSceneWithExtras(Context context, String param, Bundle bundle) {
        SceneManager.getBridge().sendSceneBroadcast(context, param, bundle);
    }

    /**
     * A stored reminder state of -1 (unset) defers to the remote "newapp_op" flag (default 1 =
     * on), 1 forces the dialog on, and any other value turns it off.
     */
    private static boolean shouldShowNewAppDialog(Context context) {
        boolean newApp_op = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "newapp_op", 1) == 1;
        int remionderState = getDialogReminderState(context);
        if (remionderState == -1) {
            return newApp_op;
        } else if (remionderState == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static int getDialogReminderState(Context context) {
        return SpHelper.getInt(context, "key_dialog_remionder_open", -1);
    }

    /**
     * If "key_all" has no recorded time (0), seeds it with a seconds-based time 90 minutes in the
     * past, e.g. now = 10,000 s gives 10,000 - 5,400 = 4,600.
     */
    private void initScanRecord(Context context) {
        long allTime = NotifyRecordStore.getInstance().getNotifyTime(context, "key_all");
        long delTime = (System.currentTimeMillis() / 1000) - 90 * 60;

        if (allTime == 0) {
            NotifyRecordStore.getInstance().saveNotifyState(context, "key_all", 0, delTime);
        }
    }


    /**
     * Registers one receiver under three filters, each in its own try, so a failure in one does
     * not stop the others; the package filter needs the "package" data scheme or package
     * broadcasts would not match it.
     */
    public void registerReceivers() {
        IntentFilter zIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        zIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        zIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        zIntentFilter.addDataScheme("package");
        try {
            appContext.registerReceiver(sceneReceiver, zIntentFilter);
        } catch (Exception e) {

        }

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter1.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter1.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter1.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter1.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter1.addAction("com.notification.scene.av_safe_app");
        intentFilter1.addAction("com.notification.scene.av_unsafe_app");
        intentFilter1.addAction("com.notification.scene.av_new_virus");
        intentFilter1.addAction("com.notification.scene.av_updated_virus");
        intentFilter1.addAction("com.notification.scene.av_dangerous");
        intentFilter1.addAction("com.notification.scene.wifi_danger");
        intentFilter1.addAction("com.notification.scene.wifi_unfamiliar");
        intentFilter1.addAction("com.notification.scene.ACTION_CUP_TEMP_PROP");
        try {
            // From Android 13 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED still lets system broadcasts through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(sceneReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below Android 13 a permission that only this app's signature holds keeps other
                // apps from sending the scene broadcasts.
                appContext.registerReceiver(sceneReceiver, intentFilter1,
                        appContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {

        }
        // The battery filter, like the package filter, is registered without an export flag or
        // permission.
        IntentFilter intentFilterBattery = new IntentFilter();
        intentFilterBattery.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilterBattery.addAction(Intent.ACTION_BATTERY_OKAY);
        try {
            appContext.registerReceiver(sceneReceiver, intentFilterBattery);
        } catch (Exception e) {

        }
    }

    /**
     * updateSceneState runs for every non-null intent whatever its action; the two action branches
     * do nothing further.
     */
    public void handleScanIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            updateSceneState();
            if ("com.notification.scene.scan_anti_virus".equals(action)) {

            } else if ("com.notification.scene.test".equals(action)) {

            }
        }
    }

    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    private void updateSceneState() {
        // Scene handling is enabled only when AppInfoUtils.getInfo returns null or an empty
        // string.
        SceneStore.SceneFlags.sceneEnabled = TextUtils.isEmpty(AppInfoUtils.getInfo(appContext));
        SceneStore.SceneActions.onSceneDismissed(appContext);
    }

    /**
     * One call removes all three filters because they share this receiver; unregisterReceiver
     * throws if the receiver is not registered, so call this only after registerReceivers.
     */
    public void unregisterReceivers() {
        if (sceneReceiver != null) {
            appContext.unregisterReceiver(sceneReceiver);
        }
    }
}
