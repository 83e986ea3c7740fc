/*
 * isEnabled reads the system's setting of enabled services. jumpToPermissionSetting opens the
 * settings page and attaches the on-screen guide to the calling screen when it can.
 */
package com.lib.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseActivity;

/**
 * The app's accessibility service, which the deep clean needs from Android 8.0 on. It listens to
 * no events of its own; what matters here is whether the user has turned it on.
 */
public class AccessibilityMonitorService extends AccessibilityService {

    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        String self = new ComponentName(context, AccessibilityMonitorService.class).flattenToString();
        // The setting is a colon-separated list of flattened component names, such as
        // "a/a.X:b/b.Y". Matching ignores case but needs the whole entry, so a name that merely
        // contains this service's name doesn't count.
        for (String service : enabled.split(":")) {
            if (service.equalsIgnoreCase(self)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the accessibility settings with the guide that says which switch to turn on. */
    public static void jumpToPermissionSetting(Activity activity) {
        // If no screen handles the settings action, the method stops here and no guide is shown.
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            return;
        }
        // A BaseActivity keeps hold of the guide through addPermissionGuide; any other activity
        // just has the guide shown.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addPermissionGuide(PermissionGuideLauncher.showAccessibilityGuide(activity));
        } else {
            PermissionGuideLauncher.showAccessibilityGuide(activity);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
