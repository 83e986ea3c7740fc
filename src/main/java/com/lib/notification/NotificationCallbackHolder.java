package com.lib.notification;

import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * NotificationCallbackHolder - 通知回调持有者
 * 以静态方式保存外部设置的回调
 */
public class NotificationCallbackHolder {

    /** 外部设置的回调 */
    private static NotificationCallback callback;

    /**
     * There is a single static slot. Each call replaces the previous callback, and null clears it.
     */
    public static void setCallback(NotificationCallback cb) {
        callback = cb;
    }

    /**
     * Returns null until a callback has been set.
     */
    public static NotificationCallback getCallback() {
        return callback;
    }

    /**
     * 回调接口
     */
    public interface NotificationCallback {
        void onNotificationPosted(StatusBarNotification sbn);
        void onGesture(Context context, int gestureId, int offset, float param);
        void onContextReady(Context context);
        void onTrigger();
    }
}
