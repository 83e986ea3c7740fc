/*
 * Chooses and launches the app's own popup dialogs. showDisturbScene and showOutAppScene weigh
 * remote flags from PropFlagConfig, user switches and timestamps kept in SpHelper, and device
 * state. When a dialog is due they build a NotifyModel and pass it to launchSceneDialog, which
 * copies its fields into an Intent for AttemptDialogActivity. Most get/set pairs store a
 * per-dialog switch where -1 means the user never chose, and each is...Enabled method lets any
 * other stored value override the remote flag. showOutAppScene tries the uninstall dialog first,
 * then either the charger dialog or a timed sequence (storage, security scan, RAM, CPU, battery)
 * that stops at the first dialog it launches.
 */
package com.notification.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dranetix.av.lib.helper.AntiVirusHelper;
import clean.CleanManager;
import clean.SpHelper;
import clean.NotifyModel;
import clean.SceneConfigReader;
import clean.LauncherDetector;
import clean.PropFlagConfig;
import clean.DeviceStateChecker;

import com.miletix.filesgo.R;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.StorageUtils;
import com.zenlenix.utils.StorageSizeUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.mediatio.popkuplib.AttemptDialogActivity;

public class SceneDialogs {
    public static boolean dialogShowing = false;

    /**
     * Returns false only when the configured key set is non-null and lacks info.key; a null set
     * lets every key through. Otherwise it returns true, even when the enable type is neither 1
     * nor 2 and nothing is started, so callers that count a show on true also count that case.
     */
    public static boolean launchSceneDialog(Context context, NotifyModel info) {
        HashSet<String> hidingClassNames = SceneConfigReader.getDialogScenes(context);
        if (null != hidingClassNames && !hidingClassNames.contains(info.key)) {
            return false;
        }

        Intent intent = new Intent();
        // Both the action and the target package come from the running package, so the Intent
        // names only this app.
        intent.setAction(context.getPackageName() + ".action.SEND_NOTIFICATION_SCENES");
        intent.setPackage(context.getPackageName());

        intent.putExtra("key", info.key);
        intent.putExtra("bigTitle", info.bigTitle);
        intent.putExtra("subTitle", info.subTitle);
        intent.putExtra("buttonText", info.buttonText);
        intent.putExtra("unit", info.unit);
        // String.valueOf turns the value into text, so the receiver always gets a string extra,
        // whether the model was given a package name or a scene type number.
        intent.putExtra("value", String.valueOf(info.value));
        intent.putExtra("appName", context.getString(R.string.string_app_name));

        if (null != info.intent && null != info.intent.getComponent() && !TextUtils.isEmpty(info.intent.getComponent().getClassName())) {
            intent.putExtra("deepLink", "vision://" + context.getPackageName() + "?class_name=" + info.intent.getComponent().getClassName());
            intent.putExtra("class_name", info.intent.getComponent().getClassName());
        }

        // 内部场景弹窗
        final int type = SceneConfigReader.getDialogSceneEnabled(context);
        // Type 1 adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started
        // from a context that is not an Activity. Type 2 starts without the flag, and any other
        // value starts nothing.
        if (type == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AttemptDialogActivity.start(context, intent);
        } else if (type == 2) {
            AttemptDialogActivity.start(context, intent);
        }

        return true;
    }

    /**
     * Prefixes the SpHelper key that holds how many times a scene was shown; "key_scene_nc"
     * becomes "sts_key_scene_nc".
     */
    private static String getCountKey(String key) {
        return "sts_" + key;
    }

    /**
     * Prefixes the SpHelper key that holds the scene's reference time; "key_scene_nc" becomes
     * "sti_key_scene_nc".
     */
    private static String getTimeKey(String key) {
        return "sti_" + key;
    }

    /**
     * 出智能免打扰弹窗
     *
     * @param context
     */
    public static void showDisturbScene(Context context) {

        // The dialog is shown at most three times, because a stored count above 2 stops here.
        // Worked through: the first call stores day 0 as the start. On day 3 the first dialog
        // shows, the count becomes 1 and the time moves to day 3. Later dialogs follow on day 5
        // and day 7, after which the count is 3 and every call returns at once.
        int sts = SpHelper.getInt(context, getCountKey("key_scene_nc"), 0);
        if (sts > 2) {
            return;
        } else {
            long now = System.currentTimeMillis();
            long sti = SpHelper.getLong(context, getTimeKey("key_scene_nc"), 0L);
            // The first call only records the start of the three-day wait. This happens before the
            // isSceneShowing check, so the wait starts even if another scene is on screen.
            if (sti <= 0) {
                sti = now;
                SpHelper.putLong(context, getTimeKey("key_scene_nc"), sti);
            }
            if (SceneManager.getBridge().isSceneShowing(context)) {
                return;
            }
            // Both empty branches fall through to the launch below: a first show after three days,
            // or a clock set back so that the stored time lies in the future.
            if (sts == 0 && now - sti >= 3 * 24 * 60 * 60 * 1000) {
                // 首次满三天，直接弹出
            } else if (now - sti < 0) {
                // 系统时间回退，直接弹出
            } else {
                // Repeat shows (count 1 or 2) need two days since the last recorded show, and
                // their model has no button text, unlike the first show below. A count of 0 before
                // three days have passed shows nothing.
                if (sts > 0 && sts < 3 && now - sti >= 2 * 24 * 60 * 60 * 1000) {
                    if (launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_nc").setBigTitle(context.getString(R.string.string_more_notification_disturb)).setSubTitle(context.getString(R.string.string_notification_clean_intro)).setIntent(SceneManager.getBridge().createSceneIntent(context, "key_scene_nc")).build())) {
                        // 记录本次弹窗次数与时间
                        String countKey = getCountKey("key_scene_nc");
                        int count = sts;
                        // The count and time advance only when launchSceneDialog returned true, so
                        // a key filtered out by the dialog-scene set never uses up one of the
                        // three shows.
                        SpHelper.putInt(context, countKey, ++count);
                        SpHelper.putLong(context, getTimeKey("key_scene_nc"), now);
                    }
                }
                return;
            }
            if (launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_nc").setBigTitle(context.getString(R.string.string_more_notification_disturb)).setSubTitle(context.getString(R.string.string_notification_clean_intro)).setButtonText(context.getString(R.string.string_boost_dialog_btn_clean)).setIntent(SceneManager.getBridge().createSceneIntent(context, "key_scene_nc")).build())) {
                // 记录本次弹窗次数与时间
                String countKey = getCountKey("key_scene_nc");
                int count = sts;
                SpHelper.putInt(context, countKey, ++count);
                SpHelper.putLong(context, getTimeKey("key_scene_nc"), now);
            }
        }
    }

    /**
     * sceneType 100 or 101 selects the charger dialog, and any other value runs the timed
     * sequence. isFromBoot only bypasses the app-in-front check. With the uninstall dialog
     * enabled, a non-empty pkgName always ends in the uninstall path.
     */
    public static void showOutAppScene(Context context, int sceneType, boolean isFromBoot, String pkgName) {

        // The master flag defaults to 0, so nothing shows unless the remote config sets it to 1. A
        // busy or restricted device also stops every dialog.
        if (1 != PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_app_dialog_all_enable", 0) || DeviceStateChecker.getInstance(context.getApplicationContext()).isBusy() || DeviceStateChecker.getInstance(context.getApplicationContext()).isRestricted()) {
            return;
        }

        // Unless triggered from boot, a screen of the app in front blocks all out-of-app
        // dialogs.
        if (!isFromBoot && SceneManager.getBridge().isAppInFront(context)) {
            return;
        }

        // 应用卸载的弹窗
        if (isUninstallPopEnabled(context) && !TextUtils.isEmpty(pkgName)) {

            // The removed app's leftover folders, which the junk scan counts as residual junk.
            File root = Environment.getExternalStorageDirectory();
            // Adds the sizes of Android/data/<pkg> and Android/obb/<pkg> on external storage into
            // one byte total.
            long mem = CleanManager.folderSize(new File(root, "Android/data/" + pkgName))
                    + CleanManager.folderSize(new File(root, "Android/obb/" + pkgName));
            String[] cacheText = SizeFormatter.formatSizeParts(mem);
            // The first two parts from formatSizeParts are joined into one text, and it fills the
            // second placeholder of the title, with an empty string in the first.
            String memCache = String.format(Locale.US, context.getString(R.string.unintall_dialog_rubbish_size_des), "", cacheText[0] + cacheText[1]);
            // The uninstall path returns whether or not the dialog was launched, and it writes
            // none of the interval stamps the timed sequence uses.
            launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_uninstall").setBigTitle(memCache).setButtonText(context.getString(R.string.string_clean_right_now)).setIntent(SceneManager.getBridge().createTargetIntent("key_scene_uninstall")).setValue(pkgName).build());
            return;
        }

        // Past this point dialogs show only when the config waives the launcher check (value 1) or
        // the home screen is in front; otherwise the method ends silently.
        if (1 == PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_no_need_on_desk", 0) || new LauncherDetector().isOnLauncher(context.getApplicationContext())) {

            final long now = System.currentTimeMillis();

            final boolean powerConn = isPowerConnPopEnabled(context);
            if (100 != sceneType && 101 != sceneType) {
                // sti is the shared stamp that every dialog in the timed sequence writes, so any
                // one dialog holds back all the others for outRange hours. Values below 1 are
                // raised to 1, and 3 hours gives 10,800,000 ms. A negative difference means the
                // clock went back, and the sequence then runs at once.
                final long sti = SpHelper.getLong(context, "key_scene_interval_time", 0L);

                int outRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_app_dialog_range_time", 1);
                outRange = outRange < 1 ? 1 : outRange;

                if (now - sti >= outRange * 60L * 60 * 1000 || now - sti < 0) {

                    final int outToHome = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_click_cancel_once_range_time", 24 * 2);

                    //剩余空间不足的弹窗
                    long last_residual_time = SpHelper.getLong(context, "key_scene_last_rubbish_time", 0L);
                    // storage[0] is used bytes and storage[1] total bytes; both are 0 when the
                    // primary storage could not be read.
                    long[] storage = getStorageUsage(context.getApplicationContext());
                    int outRubbishRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_rubbish_range_time", 1);
                    outRubbishRange = outRubbishRange < 1 ? 1 : outRubbishRange;

                    // Requiring a positive total skips this dialog when getStorageUsage found
                    // nothing. Using 52 GB of 64 GB gives 0.8125 and qualifies, while 50 GB gives
                    // 0.78 and does not. The rubbish range is counted in days with a minimum of 1.
                    if (storage[1] > 0 && (storage[0] / (double) storage[1]) >= 0.8 && isRubbishEnabled(context)) {
                        if ((now - last_residual_time) >= outRubbishRange * 24L * 60 * 60 * 1000 || (now - last_residual_time) < 0) {
                            SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_rubbish").setBigTitle(context.getString(R.string.out_rubbish_title)).setButtonText(context.getString(R.string.one_step_clean)).setSubTitle(context.getString(R.string.string_cancel)).setIntent(SceneManager.getBridge().createTargetIntent("key_scene_rubbish")).build());
                            // Both stamps are written whether or not launchSceneDialog accepted
                            // the key, and the method returns, so no later candidate is tried on
                            // this call.
                            SpHelper.putLong(context, "key_scene_interval_time", now);
                            SpHelper.putLong(context, "key_scene_last_rubbish_time", now);
                            return;
                        }
                    }

                    //应用安全弹窗
                    int outAntiRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_anti_range_time", 3);
                    final long sta = SpHelper.getLong(context, "key_scene_last_anti_time", 0L);

                    // A range below 1 falls back to 3 days here, not to 1 as in the other steps.
                    outAntiRange = outAntiRange < 1 ? 3 : outAntiRange;
                    long appInstallTime = AntiVirusHelper.getInstallTime();
                    int antistate = AntiVirusHelper.getScanState(context);
                    int safeDay = com.zenlenix.utils.DateUtils.daysBetween(appInstallTime, System.currentTimeMillis());

                    // Only a scan state equal to 6 qualifies, and at least three whole days must
                    // have passed since install. Unlike the steps around it, this check has no
                    // clock-set-back alternative.
                    if (6 == antistate && isAntiEnabled(context)) {
                        if ((now - sta) >= outAntiRange * 24L * 60 * 60 * 1000 && safeDay >= 3) {
                            SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_anti").setBigTitle(context.getString(R.string.out_anti_title, String.valueOf(safeDay))).setButtonText(context.getString(R.string.right_now_scan)).setSubTitle(context.getString(R.string.string_cancel)).setIntent(SceneManager.getBridge().createDismissIntent("key_scene_anti")).build());
                            SpHelper.putLong(context, "key_scene_interval_time", now);
                            SpHelper.putLong(context, "key_scene_last_anti_time", now);
                            return;
                        }
                    }

                    //内存不足的弹窗
                    final int outBoostRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_ram_boost_range_time", 1);
                    final long del = SpHelper.getLong(context, "key_scene_last_boost_time", 0L);
                    // The boost range is not clamped. Its clock-set-back alternative compares now
                    // with the shared stamp sti, not with del.
                    if (isRamBoosterEnabled(context) && (now - del >= outBoostRange * 24L * 60 * 60 * 1000 || now - sti < 0)) {
                        // Rounding happens before the range check, so 79.6 becomes 80 and
                        // qualifies, while 100.4 becomes 100 and still qualifies.
                        float residual = Math.round(SceneManager.getBridge().getSceneProgress(context));
                        if (residual >= 80 && residual <= 100) {
                            SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_mem_speed").setBigTitle(context.getString(R.string.scene_ram_left)).setButtonText(context.getString(R.string.string_setting_list_item_one_tab_boost)).setIntent(SceneManager.getBridge().createOpenIntent(context, "key_scene_mem_speed")).setValue("High").build());
                            SpHelper.putLong(context, "key_scene_interval_time", now);
                            SpHelper.putLong(context, "key_scene_last_boost_time", now);
                            return;
                        }
                    }


                    //CPU占用超过阈值的弹窗
                    int cpuUsage = SceneManager.getBridge().getSceneCount(context);
                    int outCpuRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_cpu_range_time", 1);
                    final long lct = SpHelper.getLong(context, "key_scene_last_cpu_time", 0L);
                    // The bridge count must be at least 35, and the same number is placed into the
                    // title. The CPU range is not clamped, and as in the RAM step the
                    // clock-set-back test uses sti.
                    if (isCpuEnabled(context) && cpuUsage >= 35 && (now - lct >= outCpuRange * 24L * 60 * 60 * 1000 || now - sti < 0)) {
                        SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_cpu").setBigTitle(context.getString(R.string.out_cpu_title, String.valueOf(cpuUsage))).setButtonText(context.getString(R.string.one_step_cool)).setIntent(SceneManager.getBridge().createRemindIntent("key_scene_cpu")).build());
                        SpHelper.putLong(context, "key_scene_interval_time", now);
                        SpHelper.putLong(context, "key_scene_last_cpu_time", now);
                        return;
                    }

                    int saveRange = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "save_power_dialog_range_time", 1);
                    saveRange = saveRange < 1 ? 1 : saveRange;
                    final long save = SpHelper.getLong(context, "key_scene_out_save_power_time", 0L);
                    // With the default range of 1 day, the battery dialog needs 86,400,000 ms
                    // since its last show. A negative difference, from a clock set back, also
                    // qualifies.
                    boolean needNotifySaveSoon = now - save >= saveRange * 24L * 60 * 60 * 1000;
                    // Shows only when the battery level is 30 or lower; this is the last
                    // candidate, so it writes its stamps without returning.
                    if (isSavePowerEnabled(context) && (needNotifySaveSoon || now - save < 0) && com.zenlenix.utils.BatteryUtils.getBatteryInfo(context).level <= 30 && 100 != sceneType) {
                        SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_savepower").setBigTitle(context.getString(R.string.out_power_title)).setButtonText(context.getString(R.string.one_step_clean)).setIntent(SceneManager.getBridge().createSettingsIntent("key_scene_savepower")).build());
                        SpHelper.putLong(context, "key_scene_interval_time", now);
                        SpHelper.putLong(context, "key_scene_out_save_power_time", now);
                    }
                }
            } else {
                // The charger dialog has no interval of its own and writes no stamps. Its value
                // carries the sceneType (100 or 101) so the dialog can tell the two apart.
                if (powerConn) {
                    SceneDialogs.launchSceneDialog(context, NotifyModel.newBuilder().setKey("key_scene_power_conn").setButtonText(context.getString(R.string.charge_speed)).setValue(sceneType).setIntent(SceneManager.getBridge().createSettingsIntent("key_scene_power_conn")).build());
                }
                return;
            }
        }
    }

    /**
     * Each stored dialog switch below reads -1 when nothing was saved; the matching is...Enabled
     * method then falls back to the remote flag, and any saved value other than 1 turns the dialog
     * off.
     */
    public static void setBoosterDialogOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_dialog_booster_open", flag);
    }

    public static int getBoosterDialogOpen(Context context) {
        return SpHelper.getInt(context, "key_dialog_booster_open", -1);
    }

    public static void setCpuShowOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_cpu_show_open", flag);
    }

    public static int getCpuShowOpen(Context context) {
        return SpHelper.getInt(context, "key_cpu_show_open", -1);
    }

    // 设置省电弹窗打开状态
    public static void setBatteryDialogOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_dialog_battery_open", flag);
    }

    // 获取省电弹窗打开状态
    public static int getBatteryDialogOpen(Context context) {
        return SpHelper.getInt(context, "key_dialog_battery_open", -1);
    }

    // 加速弹窗点击取消按钮次数
    public static void setBoosterCancelTimes(Context context, int count) {
        SpHelper.putInt(context, "key_booster_last_click_cancel_times", count);
    }

    // 加速弹窗点击取消按钮次数
    public static int getBoosterCancelTimes(Context context) {
        return SpHelper.getInt(context, "key_booster_last_click_cancel_times", 0);
    }

    // 残留弹窗点击取消按钮次数
    public static void setResidualCancelTimes(Context context, int count) {
        SpHelper.putInt(context, "key_residual_last_click_cancel_times", count);
    }

    // 残留弹窗点击取消按钮次数
    public static int getResidualCancelTimes(Context context) {
        return SpHelper.getInt(context, "key_residual_last_click_cancel_times", 0);
    }

    // 省电弹窗点击取消按钮次数
    public static void setBatteryCancelTimes(Context context, int count) {
        SpHelper.putInt(context, "key_battery_last_click_cancel_times", count);
    }

    // 省电弹窗点击取消按钮次数
    public static int getBatteryCancelTimes(Context context) {
        return SpHelper.getInt(context, "key_battery_last_click_cancel_times", 0);
    }

    // 设置定时清理弹窗打开状态
    public static void setRegularCleanOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_dialog_regular_clean_open", flag);
    }

    // 获取定时清理弹窗打开状态
    public static int getRegularCleanOpen(Context context) {
        return SpHelper.getInt(context, "key_dialog_regular_clean_open", -1);
    }

    // 设置定时清理弹窗点击取消按钮次数
    public static void setRegularCleanCancelTimes(Context context, int flag) {
        SpHelper.putInt(context, "key_regular_clean_last_click_cancel_times", flag);
    }

    // 获取定时清理弹窗点击取消按钮次数
    public static int getRegularCleanCancelTimes(Context context) {
        return SpHelper.getInt(context, "key_regular_clean_last_click_cancel_times", 0);
    }

    /**
     * Although this holds a show count, isFindResidualEnabled reads it as a switch: -1 defers to
     * the remote flag, and only 1 enables.
     */
    public static int getFindResidualShowTimes(Context context) {
        return SpHelper.getInt(context, "key_find_residual_last_show_times", -1);
    }

    public static void setFindResidualShowTimes(Context context, int times) {
        SpHelper.putInt(context, "key_find_residual_last_show_times", times);
    }

    public static int getRubbishShowOpen(Context context) {
        return SpHelper.getInt(context, "key_rubbish_show_open", -1);
    }

    public static void setRubbishShowOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_rubbish_show_open", flag);
    }

    public static int getAntiShowOpen(Context context) {
        return SpHelper.getInt(context, "key_anti_show_open", -1);
    }

    public static void setAntiShowOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_anti_show_open", flag);
    }

    public static void setClipboardCleanOperation(Context context, boolean isExitClick) {
        SpHelper.putBoolean(context, "key_clipboard_clean_operation", isExitClick);
    }

    public static boolean getClipboardCleanOperation(Context context) {
        return SpHelper.getBoolean(context, "key_clipboard_clean_operation", false);
    }

    /**
     * Worked example of the rule shared by every is...Enabled method: with the remote flag at 1
     * and nothing stored, the result is true. After the user stores 0, the result is false
     * whatever the remote flag says.
     */
    public static boolean isRegularCleanEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "out_regular_clean_enable", 0);
        final int storeState = getRegularCleanOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Gates the battery step of showOutAppScene, together with the 30 percent level check there.
     */
    public static boolean isSavePowerEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context, "out_app_pop_dialog.prop", "save_power_dialog_enable", 0);
        final int storeState = getBatteryDialogOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    public static boolean isFindResidualEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_find_residual_enable", 0);
        final int storeState = getFindResidualShowTimes(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Gates the storage step of showOutAppScene; the 80 percent usage test and the day interval
     * are checked separately.
     */
    public static boolean isRubbishEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_rubbish_enable", 0);
        final int storeState = getRubbishShowOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Gates the security-scan step of showOutAppScene.
     */
    public static boolean isAntiEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_anti_enable", 0);
        final int storeState = getAntiShowOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Gates the RAM step of showOutAppScene.
     */
    public static boolean isRamBoosterEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_ram_booster_enable", 0);
        final int storeState = getBoosterDialogOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Gates the CPU step of showOutAppScene.
     */
    public static boolean isCpuEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_cpu_enable", 0);
        final int storeState = getCpuShowOpen(context);
        if (storeState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return storeState == 1;
        }
    }

    /**
     * Checked before any launcher or interval test, so when this is on and a package name is
     * given, the uninstall dialog takes precedence over every other dialog.
     */
    public static boolean isUninstallPopEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "is_show_uninstall_pop_dialog", 0);
        final int localState = getUninstallShowOpen(context);
        if (localState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return localState == 1;
        }
    }

    /**
     * Read for every showOutAppScene call that passes the launcher check, but it matters only for
     * sceneType 100 or 101.
     */
    public static boolean isPowerConnPopEnabled(Context context) {
        final int isProtocolEnabled = PropFlagConfig.getInt(context.getApplicationContext(), "out_app_pop_dialog.prop", "out_show_power_con_pop_dialog", 0);
        final int localState = getPowerConnShowOpen(context);
        if (localState == -1) {
            return isProtocolEnabled == 1;
        } else {
            return localState == 1;
        }
    }

    public static void setUninstallShowOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_uninstall_show_open", flag);
    }

    public static int getUninstallShowOpen(Context context) {
        return SpHelper.getInt(context, "key_uninstall_show_open", -1);
    }

    public static void setPowerConnShowOpen(Context context, int flag) {
        SpHelper.putInt(context, "key_power_conn_show_open", flag);
    }

    public static int getPowerConnShowOpen(Context context) {
        return SpHelper.getInt(context, "key_power_conn_show_open", -1);
    }

    /**
     * Returns {used, total} in bytes, and {0, 0} when the storage list is null or empty, has no
     * type-1 entry, or the primary storage lookup throws or lacks space data. Each type-1 entry
     * repeats the same primary-storage query, so the last successful one sets the result.
     */
    public static long[] getStorageUsage(Context context) {
        List<StorageUtils.StorageItem> dirs = StorageUtils.getStorageList(context);
        long usage = 0;
        long total = 0;
        if (dirs != null && !dirs.isEmpty()) {
            for (StorageUtils.StorageItem dir : dirs) {
                if (dir.type == 1) {
                    StorageUtils.StorageItem info = null;
                    try {
                        info = StorageUtils.getPrimaryStorage(context);
                    } catch (Exception igonre) {
                    }
                    if (info != null && info.space != null) {
                        // Below Android O the total comes from the storage path; from O on it
                        // comes from getTotalStorageSize. Used space is then that total minus the
                        // free size.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            total = StorageSizeUtils.getTotalSize(info.space.path);
                        } else {
                            total = StorageSizeUtils.getTotalStorageSize(context);
                        }
                        usage = total - info.space.freeSize;
                    }
                }
            }
        }
        return new long[]{usage, total};
    }
}
