/*
 * Declares the services the scene code asks of its host. SceneManager keeps one implementation,
 * registered through setBridge and returned by getBridge. SceneDialogs and SceneManager call it to
 * learn whether the app is in front, to read the last scene time, a progress value and a count,
 * and to build the Intent that each dialog or notification opens. No implementation appears here,
 * so every result depends on what the host registers.
 */
package com.notification.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public interface SceneBridge {
    boolean isAppInFront(Context context);
    int getSceneCount(Context context);
    void clearScene(String key);
    void cancelScene(Context context, String key);
    long getSceneLastTime(Context context);
    void sendSceneBroadcast(Context context, String action, Bundle extras);
    boolean isSceneShowing(Context context);
    float getSceneProgress(Context context);
    Intent createTargetIntent(String key);
    Intent createClickIntent(Context context, String key);
    Intent createPendingIntent(Context context, String key);
    Intent createDeepLinkIntent(String key);
    Intent createActionIntent(String key);
    Intent createDismissIntent(String key);
    Intent createCancelIntent(Context context, String key);
    Intent createRemindIntent(String key);
    Intent createOpenIntent(Context context, String key);
    Intent createSettingsIntent(String key);
    Intent createLaunchIntent(Context context, String key);
    Intent createSceneIntent(Context context, String key);
    Intent createSceneIntentWithList(Context context, List items, String key);
}
