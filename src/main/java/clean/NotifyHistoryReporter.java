/*
 * Logs one analytics event per notification key through AnalyticsTracker.logEvent. The key first
 * maps to an int type, and the type then picks a category and name. Every event carries the label
 * "NotificationScene", the string "Notification" and the raw key. A key with no case leaves type
 * at -1, so category and name stay null and the event is still logged with them.
 */
package clean;

/**
 * 通知消息上报
 */

public class NotifyHistoryReporter {

    /**
     * key must not be null: a switch on a null String throws NullPointerException before anything
     * is logged.
     */
    public static void reportNotifyHistory(String key) {
        // name and category start as null and are only replaced inside the second switch.
        String name = null;
        String label = "NotificationScene";
        String category = null;
        int type = -1;
        // The type numbers exist only inside this method. Adding a key needs a case in both
        // switches; otherwise it is logged with a null category and name.
        switch (key) {
            case "key_dangerous_anti_virus":
                type = 0;
                break;
            case "key_dangerous_clip_board":
                type = 1;
                break;
            case "key_not_anti_virus":
                type = 2;
                break;
            case "key_not_rubbish":
                type = 3;
                break;
            case "key_nday_anti_virus":
                type = 4;
                break;
            case "key_nday_rubbish":
                type = 5;
                break;
            case "key_nsize_rubbish":
                type = 6;
                break;
            case "key_more_80_percent_space":
                type = 7;
                break;
            case "key_battery_20_percent":
                type = 8;
                break;
            case "key_notify_msg_guide":
                type = 9;
                break;
            case "key_privacy_msg":
                type = 10;
                break;
            case "key_app_lock":
                type = 11;
                break;
            case "key_update_anti_virus_data":
                type = 12;
                break;
            case "key_wifi_exception":
                type = 13;
                break;
            case "key_wifi_strange":
                type = 14;
                break;
            case "key_freeze_app":
                type = 15;
                break;
            case "key_napp_phone_slow":
                type = 16;
                break;
            case "key_napp_consume_battery":
                type = 17;
                break;
            case "key_app_clean_whatsapp":
                type = 18;
                break;
            case "key_new_anti_virus_data":
                type = 19;
                break;
            case "key_rt_cpu_cooler":
                type = 20;
                break;
            case "key_rt_mem_speed":
                type = 21;
                break;
            case "key_rt_mem_speed_no_value":
                type = 22;
                break;
            case "key_rt_av_safe_check":
                type = 23;
                break;
            case "key_app_noti_history":
                type = 24;
                break;
            // Keys not listed, such as "key_weather_morning", leave type at -1.
            default:
                break;
        }
        // Example: "key_wifi_exception" gives 13, so category "RiskyWiFi" with a null name.
        // "key_rt_mem_speed" gives 21, so "Memory Boost" and "UsageHighXXRAM".
        switch (type) {
            // Types 0, 1, 2, 4 and 12 share the category "Anti Virus" and differ only by name.
            case 0:
                category = "Anti Virus";
                name = "Xrisks";
                break;
            case 1:
                category = "Anti Virus";
                name = "ClipboardHistory";
                break;
            case 2:
                category = "Anti Virus";
                name = "NeverScan";
                break;
            case 3:
                category = "Junk Files";
                name = "NeverJunkFile";
                break;
            case 4:
                category = "Anti Virus";
                name = "TooDayNoScan";
                break;
            case 5:
                category = "Junk Files";
                name = "XDayNoJunkFile";
                break;
            case 6:
                category = "Junk Files";
                name = "XXXMBNeedClean";
                break;
            case 7:
                category = "Junk Files";
                name = "StorageUpToHigh";
                break;
            case 8:
                category = "Power Saver";
                name = "NoPower";
                break;
            case 9:
                category = "Notification Cleaner";
                name = "NeverUse";
                break;
            // Types 9 and 10 share the name "NeverUse"; only the category tells them apart in the
            // event.
            case 10:
                category = "Message Security";
                name = "NeverUse";
                break;
            case 11:
                category = "applock_open";
                name = "applock";
                break;
            case 12:
                category = "Anti Virus";
                name = "DatabaseUpdate";
                break;
            // Both WiFi types send a null name, so the category alone identifies them.
            case 13:
                category = "RiskyWiFi";
                name = null;
                break;
            case 14:
                category = "UnknownWiFi";
                name = null;
                break;
            case 15:
                category = "Power Saver";
                name = "FrozenApp";
                break;
            case 16:
                category = "Memory Boost";
                name = "PhoneSlowly";
                break;
            case 17:
                category = "Power Saver";
                name = "AppConsumptionPower";
                break;
            case 18:
                category = "WhatsApp Cleaner";
                name = "WhatsApp Cleaner";
                break;
            case 19:
                category = "NewVirusDatabaseClick";
                name = "NewVirusDatabaseClick";
                break;
            case 20:
                category = "Cpu Cooler";
                name = "OverHeat";
                break;
            case 21:
                category = "Memory Boost";
                name = "UsageHighXXRAM";
                break;
            case 22:
                category = "Memory Boost";
                name = "UsageHigh";
                break;
            case 23:
                category = "SafetyInspectionPageShow";
                name = "SafetyInspectionPageShow";
                break;
            case 24:
                category = "NotifyHistory";
                name = "NotifyHistory";
                break;
            // Every type from 0 to 24 has a case, so only type -1 reaches this branch.
            default:
                break;
        }
        // Reached for every non-null key, including unmapped ones.
        AnalyticsTracker.logEvent(label, category, "Notification", name, key);
    }
}
