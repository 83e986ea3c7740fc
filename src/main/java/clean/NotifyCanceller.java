/*
 * Stamps the current time as the last fire time for a notification key and for every key in its
 * group, via NotifyRecordStore.markFiredNow. It also cancels posted notifications by id through
 * the system NotificationManager. Grouped keys share one record state: firing any one of them
 * stamps them all. Keys without a case match nothing and change no record.
 */
package clean;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

public class NotifyCanceller {
    /**
     * Only forwards to clearRelatedRecords, which holds the grouping rules.
     */
    public static void resetSceneRecords(Context cxt, String reason) {
        clearRelatedRecords(cxt,reason);
    }

    private static void clearRelatedRecords(Context cxt, String reason) {
        // Null or empty reasons return early; this also keeps the String switch below from
        // throwing NullPointerException on null.
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        // Each markFiredNow call reads the clock itself, so stamps within one group can differ by
        // a second at a boundary. Example: "key_nday_rubbish" stamps all four rubbish and storage
        // keys.
        switch (reason) {
            case "key_dangerous_anti_virus":
            case "key_dangerous_clip_board":
            case "key_not_anti_virus":
            case "key_nday_anti_virus":
            case "key_update_anti_virus_data":
                // The five anti-virus and clipboard keys form one group.
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_dangerous_anti_virus");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_dangerous_clip_board");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_not_anti_virus");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_nday_anti_virus");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_update_anti_virus_data");
                break;
            case "key_not_rubbish":
            case "key_nday_rubbish":
            case "key_nsize_rubbish":
            case "key_more_80_percent_space":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_not_rubbish");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_nday_rubbish");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_nsize_rubbish");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_more_80_percent_space");
                break;
            case "key_battery_20_percent":
            case "key_freeze_app":
            case "key_napp_consume_battery":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_battery_20_percent");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_freeze_app");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_napp_consume_battery");
                break;
            case "key_notify_msg_guide":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_notify_msg_guide");
                break;
            case "key_privacy_msg":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_privacy_msg");
                break;
            case "key_app_lock":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_app_lock");
                break;
            case "key_wifi_exception":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_wifi_exception");
                break;
            case "key_wifi_strange":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_wifi_strange");
                break;
            case "key_app_clean_whatsapp":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_app_clean_whatsapp");
                break;
            case "key_new_anti_virus_data":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_new_anti_virus_data");
                break;
            case "key_rt_cpu_cooler":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_rt_cpu_cooler");
                break;
            case "key_napp_phone_slow":
            case "key_rt_mem_speed":
            case "key_rt_mem_speed_no_value":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_napp_phone_slow");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_rt_mem_speed");
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_rt_mem_speed_no_value");
                break;
            // Either weather key stamps only "key_weather_morning"; no record is written under
            // "key_weather_afternoon".
            case "key_weather_afternoon":
            case "key_weather_morning":
                NotifyRecordStore.getInstance().markFiredNow(cxt, "key_weather_morning");
                break;
        }
    }

    /**
     * Casts the service lookup; a null result passes through the cast unchanged.
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void cancelNotification(Context context, int notifyId) {
        // A null context or a missing service makes this a no-op instead of throwing.
        if(context == null) {
            return;
        }
        NotificationManager nManager = getNotificationManager(context);
        if(nManager == null) {
            return;
        }
        // cancel(int) removes the notification posted with this id and a null tag; an id with
        // nothing showing has no effect.
        nManager.cancel(notifyId);
    }
}
