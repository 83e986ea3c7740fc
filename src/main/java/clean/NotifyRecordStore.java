/*
 * Keeps per-key notification records in SpHelper through one shared instance, adding a prefix to
 * the key. The prefixes are "st_" for status, "lnt_" for show time and "lft_" for last fire time,
 * so "key_app_lock" fires under "lft_key_app_lock".
 */
package clean;

import android.content.Context;

/**
 * 通知栏通知历史存储
 */

public class NotifyRecordStore {

    /**
     * Created eagerly at class load. The instance keeps no fields, so all state lives in SpHelper
     * under prefixed keys.
     */
    private static NotifyRecordStore sInstance = new NotifyRecordStore();

    public static NotifyRecordStore getInstance() {
        return sInstance;
    }

    public boolean isSecurityNotifyEnabled(Context context) {
        // True when nothing is stored.
        return SpHelper.getBoolean(context, "SP_IS_SEND_NOTIFY_SECURITY", true);
    }

    /**
     * 保存通知状态和展示时间
     */
    public void saveNotifyState(Context context, String notifyKey, int status, long showTime) {
        // Writes both values through the application context; showTime is stored in whatever unit
        // the caller passes.
        SpHelper.putInt(context.getApplicationContext(), getStatusKey(notifyKey), status);
        SpHelper.putLong(context.getApplicationContext(), getNotifyTimeKey(notifyKey), showTime);
    }

    /**
     * 记录最近一次通知的时间（秒）
     */
    public synchronized void markFiredNow(Context context, String notifyKey) {
        // Stores seconds, not milliseconds: 123456 ms is stored as 123. The method is synchronized
        // on the shared instance.
        SpHelper.putLong(context.getApplicationContext(), getLastFireKey(notifyKey), System.currentTimeMillis() / 1000);
    }

    public long getNotifyTime(Context context, String notifyKey) {
        // Returns 0 when nothing was saved for the key.
        return SpHelper.getLong(context.getApplicationContext(), getNotifyTimeKey(notifyKey), 0L);
    }

    private String getStatusKey(String notifyKey) {
        return "st_" + notifyKey;
    }

    private String getLastFireKey(String notifyKey) {
        return "lft_" + notifyKey;
    }

    private String getNotifyTimeKey(String notifyKey) {
        return "lnt_" + notifyKey;
    }
}
