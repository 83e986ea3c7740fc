/*
 * Decides whether to post memory-boost, CPU-cooling and battery-saving notifications, and builds
 * each one with NotifyModel.Builder before handing it to SceneManager. Each main show method
 * checks a user switch kept in SpHelper (on by default), then a remote switch from PropFlagConfig
 * ("1" by default), then a value check. Repeat intervals, priority and per-window show limits come
 * from prop config. The limits are parsed from JSON into ShowRecord, with a built-in fallback. A
 * statistic type string is put on the scene Intent and also passed as the tag to showSceneWithTag.
 * enterSaveBatteryUi cancels three notification IDs, including the battery one, and records when
 * the screen was opened.
 */
package clean;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlenix.utils.BatteryUtils;
import com.miletix.filesgo.R;
import com.google.gson.Gson;
import com.notification.scene.SceneManager;

import java.util.List;
import java.util.Random;

public class NotificationUtils {
    /**
     * A notification is posted only when both switches are on and usedPercent lies strictly
     * between 60 and 100. For example, 75 shows, while 60 and 100 are skipped.
     */
    public static void showMemoryBoostNotification(final Context context, final int usedPercent) {
        if (!isMemoryBoostEnabled(context)) {
            return;
        }
        if (isMemoryBoostNotifyEnabled(context)) {
            if (usedPercent <= 60 || usedPercent >= 100) {
                return;
            }
            // nextInt(10) yields 0 to 9, five even and five odd, so % 2 picks text variant 0 or 1
            // with equal odds.
            final int variant = new Random().nextInt(10) % 2;
            // Both intervals count in hours because the builder sets NotifyTimeUnit.HOURS. The
            // defaults are 24 and 12 when the prop keys are absent.
            final int intervalFun = PropFlagConfig.getInt(context, "notification_scene_global.prop", "memory.speed.fun", 24);
            final int intervalNotify = PropFlagConfig.getInt(context, "notification_scene_global.prop", "memory.speed.notification", 12);
            final int priority = SceneManager.getPriority(context, 4, 5);
            final Intent scenePendingIntent = SceneManager.getBridge().createSceneIntent(context, "key_rt_mem_speed");
            final NotifyModel.Builder builder = new NotifyModel.Builder<>().setIcon(R.drawable.ic_notification_boost_ram_clean).setPriority(priority).setHandsUp(1).setShowLimit(1).setIntervalFun(intervalFun).setIntervalNotify(intervalNotify).setTimeUnit(NotifyTimeUnit.HOURS).setIntent(scenePendingIntent).setControlData(getMemoryBoostControlData(context)).setNotificationId(1005);
            String statisticType;
            if (variant == 0) {
                statisticType = "function_notification_accelerate_a";
                // Variant A puts the used percentage in the title and stores it as the value.
                builder.setKey("key_rt_mem_speed").setSpKey("key_rt_mem_speed").setValue((Object)String.valueOf(usedPercent)).setBigTitle(context.getString(R.string.string_memory_boost_notify_title, new Object[] { usedPercent })).setButtonText(context.getString(R.string.string_boost));
            }
            else {
                statisticType = "function_notification_accelerate_b";
                // Variant B shows the free share, 100 - usedPercent (for example, 75 becomes 25),
                // under its own key. It shares the SpKey with variant A.
                builder.setKey("key_rt_mem_speed_no_value").setSpKey("key_rt_mem_speed").setBigTitle(context.getString(R.string.string_memory_boost_notify_title2, new Object[] { 100 - usedPercent })).setSubTitle(context.getString(R.string.string_memory_boost_notify_content2)).setButtonText(context.getString(R.string.string_boost));
            }
            // Tags the intent with the chosen variant, so both the intent extra and the scene tag
            // name the same statistic type.
            scenePendingIntent.putExtra("key_statistic_constants_type", statisticType);
            SceneManager.showSceneWithTag(context, builder.build(), statisticType);
            return;
        }
    }
    
    /**
     * Same gating as the memory notification, with the CPU temperature required to be strictly
     * between 30 and 90. For example, 45.0 shows, while 30.0 and 90.0 are skipped.
     */
    public static void showCpuCoolNotification(final Context context, final float temp) {
        if (!isOverHeatEnabled(context)) {
            return;
        }
        if (isCpuTempNotifyEnabled(context)) {
            if (temp <= 30.0f || temp >= 90.0f) {
                return;
            }
            final int variant = new Random().nextInt(10) % 2;
            final int intervalFun = PropFlagConfig.getInt(context, "notification_scene_global.prop", "memory.speed.fun", 24);
            final int intervalNotify = PropFlagConfig.getInt(context, "notification_scene_global.prop", "memory.speed.notification", 12);
            final int priority = SceneManager.getPriority(context, 4, 5);
            final Intent scenePendingIntent = SceneManager.getBridge().createSceneIntent(context, "key_rt_cpu_cooler");
            final NotifyModel.Builder builder = new NotifyModel.Builder<>().setKey("key_rt_cpu_cooler").setSpKey("key_rt_cpu_cooler").setIcon(R.drawable.ic_notification_cpu_too_high).setPriority(priority).setHandsUp(1).setShowLimit(1).setIntervalFun(intervalFun).setIntervalNotify(intervalNotify).setTimeUnit(NotifyTimeUnit.HOURS).setControlData(getCpuTempControlData(context)).setIntent(scenePendingIntent).setNotificationId(1001);
            String statisticType;
            if (variant == 0) {
                statisticType = "function_notification_cool_a";
                // Adding 0.5 before the int cast rounds positive temperatures to the nearest whole
                // degree. For example, 45.6 becomes 46 and 45.4 becomes 45.
                builder.setBigTitle(context.getString(R.string.string_cpu_cool_notify_title1, new Object[] { (int)(temp + 0.5f) })).setSubTitle(context.getString(R.string.string_cpu_cool_notify_content1)).setButtonText(context.getString(R.string.string_cpu_cool1));
            }
            else {
                statisticType = "function_notification_cool_b";
                builder.setBigTitle(context.getString(R.string.string_cpu_cool_notify_title2)).setSubTitle(context.getString(R.string.string_cpu_cool_notify_content2)).setButtonText(context.getString(R.string.string_cpu_cool2));
            }
            scenePendingIntent.putExtra("key_statistic_constants_type", statisticType);
            SceneManager.showSceneWithTag(context, builder.build(), statisticType);
            return;
        }
    }

    /**
     * The second list decides whether to show, through shouldShowSaveBattery. The first list
     * supplies only the count shown in the title and stored as the value.
     */
    public static void showSaveBatteryNotification(final Context context, final List<String> list, final List<String> list2) {
        if (!isBatteryEnabled(context)) {
            return;
        }
        if (isSaveBatteryNotifyEnabled(context)) {
            if (shouldShowSaveBattery(context, list2)) {
                final int intervalFun = PropFlagConfig.getInt(context, "notification_scene_global.prop", "phone.slow.fun", 6);
                final int intervalNotify = PropFlagConfig.getInt(context, "notification_scene_global.prop", "phone.slow.notification", 6);
                final int priority = SceneManager.getPriority(context, 19, 20);
                final Intent scenePendingIntent = SceneManager.getBridge().createSceneIntent(context, "key_rt_save_battery");
                final String statisticType = "function_notification_power";
                scenePendingIntent.putExtra("key_statistic_constants_type", statisticType);
                // Unlike the other two notifications, this one may appear twice (show limit 2),
                // and its intervals default to 6 hours.
                SceneManager.showSceneWithTag(context, ((NotifyModel.Builder) new NotifyModel.Builder().setIcon(R.drawable.ic_notification_battery).setKey("key_rt_save_battery").setSpKey("key_rt_save_battery").setPriority(priority).setHandsUp(1).setShowLimit(2).setIntervalFun(intervalFun).setIntervalNotify(intervalNotify).setTimeUnit(NotifyTimeUnit.HOURS)).setValue((Object)String.valueOf(list.size())).setBigTitle(context.getString(R.string.string_battery_notify_title, new Object[] { String.valueOf(list.size()) })).setSubTitle(context.getString(R.string.string_battery_notify_content)).setButtonText(context.getString(R.string.string_save_battery)).setControlData(getSaveBatteryControlData(context)).setIntent(scenePendingIntent).setNotificationId(1004).build(), statisticType);
                return;
            }
        }
    }

    /**
     * A null context or a missing NotificationManager returns early, and then no time is recorded.
     * Cancelling 1004 removes the notification that showSaveBatteryNotification posts.
     */
    public static void enterSaveBatteryUi(final Context context) {
        Log.v("NotificationUtils","onEnterSaveBatteryUi: start");
        if (context == null) {
            return;
        }
        final NotificationManager notificationManager = NotifyCanceller.getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(1003);
        notificationManager.cancel(1004);
        notificationManager.cancel(1006);
        // The stored wall-clock millis mark the last time the battery-saving screen was opened.
        SpHelper.putLong(context, "key_last_enter_savebattery_time", System.currentTimeMillis());
        Log.v("NotificationUtils","onEnterSaveBatteryUi: end");
    }
    
    /**
     * Checks only the user switch. There is no remote switch, range check, priority or control
     * data, and the intervals are fixed at 24 and 12 hours. The percent goes into the title
     * unchanged.
     */
    public static void showMemoryBoostNoValue(final Context context, final int percent) {
        if (!isMemoryBoostEnabled(context)) {
            return;
        }
        SceneManager.showScene(context, new NotifyModel.Builder().setKey("key_rt_mem_speed_no_value").setIcon(R.drawable.ic_notification_boost_ram_clean).setHandsUp(1).setShowLimit(1).setIntervalFun(24).setIntervalNotify(12).setTimeUnit(NotifyTimeUnit.HOURS).setBigTitle(context.getString(R.string.string_memory_boost_notify_title2, new Object[] { percent })).setSubTitle(context.getString(R.string.string_memory_boost_notify_content2)).setButtonText(context.getString(R.string.string_boost)).setIntent(SceneManager.getBridge().createSceneIntent(context, "key_rt_mem_speed_no_value")).setNotificationId(1005).build());
    }

    public static boolean isMemoryBoostEnabled(final Context context) {
        // When the key was never written, the default of true leaves the feature enabled.
        return SpHelper.getBoolean(context, "key_nc_out_boost_switch", true);
    }
    
    public static boolean isMemoryBoostNotifyEnabled(final Context context) {
        // Comparing from the literal side means a missing or null prop value never throws. Only
        // the exact string "1" enables the notification.
        return "1".equals(PropFlagConfig.getString(context, "notify_manager.prop", "memory_boost_notify_switch", "1"));
    }
    
    /**
     * The JSON defines two time windows with a per-window count and a total count. If the
     * configured JSON fails to parse, the same built-in default JSON is parsed instead.
     */
    public static ShowRecord getMemoryBoostControlData(final Context context) {
        final String json = PropFlagConfig.getString(context, "notify_manager.prop", "memory_boost_control_data", "{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}");
        ShowRecord showRecord;
        try {
            showRecord = new Gson().fromJson(json, ShowRecord.class);
        }
        catch (Exception ex2) {
            showRecord = new Gson().fromJson("{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}", ShowRecord.class);
        }
        return showRecord;
    }
    
    public static boolean isOverHeatEnabled(final Context context) {
        return SpHelper.getBoolean(context, "key_nc_over_heat_switch", true);
    }
    
    public static boolean isCpuTempNotifyEnabled(final Context context) {
        return "1".equals(PropFlagConfig.getString(context, "notify_manager.prop", "cpu_temp_notify_switch", "1"));
    }
    
    /**
     * Same parse-with-fallback pattern as the memory control data, read from the CPU key.
     */
    public static ShowRecord getCpuTempControlData(final Context context) {
        final String json = PropFlagConfig.getString(context, "notify_manager.prop", "cpu_temp_control_data", "{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}");
        ShowRecord showRecord;
        try {
            showRecord = new Gson().fromJson(json, ShowRecord.class);
        }
        catch (Exception ex2) {
            showRecord = new Gson().fromJson("{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}", ShowRecord.class);
        }
        return showRecord;
    }

    public static boolean isBatteryEnabled(final Context context) {
        return SpHelper.getBoolean(context, "key_nc_battery_switch", true);
    }
    
    public static boolean isSaveBatteryNotifyEnabled(final Context context) {
        return "1".equals(PropFlagConfig.getString(context, "notify_manager.prop", "save_battery_notify_switch", "1"));
    }
    
    /**
     * Same parse-with-fallback pattern, read from the battery key.
     */
    public static ShowRecord getSaveBatteryControlData(final Context context) {
        final String json = PropFlagConfig.getString(context, "notify_manager.prop", "save_battery_control_data", "{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}");
        ShowRecord showRecord;
        try {
            showRecord = new Gson().fromJson(json, ShowRecord.class);
        }
        catch (Exception ex2) {
            showRecord = new Gson().fromJson("{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}", ShowRecord.class);
        }
        return showRecord;
    }
    
    /**
     * Returns true only when the list holds at least appCountThreshold entries (default 3) and the
     * battery level is not above threshold (default 30). For example, 4 apps at 25% gives true, 4
     * apps at 50% gives false, and 2 apps gives false. If the battery info is null or reading it
     * throws, the level check is skipped and the result is true.
     */
    public static boolean shouldShowSaveBattery(final Context context, final List<String> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        final int appCountThreshold = PropFlagConfig.getInt(context, "notify_manager.prop", "save_battery_notify_app_count_threshold", 3);
        final int threshold = PropFlagConfig.getInt(context, "notify_manager.prop", "save_battery_notify_level_threshold", 30);
        if (list.size() < appCountThreshold) {
            return false;
        }
        try {
            final BatteryUtils.BatteryInfo batteryInfo = BatteryUtils.getBatteryInfo(context);
            if (batteryInfo != null && batteryInfo.level > threshold) {
                return false;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

}
