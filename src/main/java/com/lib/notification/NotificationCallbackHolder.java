/*
 * Holds one callback that other code sets and reads statically, and provides a shared instance
 * that opens the common result screen after a notification clean. The callback sits in a single
 * static field: setCallback replaces any earlier one, and getCallback returns null until one is
 * set.
 */
package com.lib.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

/**
 * NotificationCallbackHolder - 通知回调持有者
 * 以静态方式保存外部设置的回调
 */
public class NotificationCallbackHolder {

    private static final NotificationCallbackHolder INSTANCE = new NotificationCallbackHolder();

    public static NotificationCallbackHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the common result screen for a clean of count notifications; resultType is its ad
     * position. endY, where the clean animation ended, is not used by that screen.
     */
    public void showCleanResult(Activity activity, int count, int resultType, float endY) {
        Intent intent = new Intent();
        // The target is named by a class-name string. Extras carry the title, the count as text (5
        // cleaned shows "5") and the cleaned message.
        intent.setClassName(activity, "com.miletix.filesgo.ui.result.ResultCommonTransitionActivity");
        intent.putExtra("RESULT_TYPE", resultType);
        intent.putExtra("commontransition_title_text", activity.getString(R.string.string_notification_clean));
        intent.putExtra("commontransition_bottomtitle_text", String.valueOf(count));
        intent.putExtra("commontransition_bottomcontent_text",
                activity.getString(R.string.string_notifications_cleaned));
        activity.startActivity(intent);
    }

    /** 外部设置的回调 */
    private static NotificationCallback callback;

    /**
     * A later call replaces the earlier callback, and passing null clears it.
     */
    public static void setCallback(NotificationCallback cb) {
        callback = cb;
    }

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
