/*
 * needGuide opens the screen only when three things hold: the device needs the service, the
 * service is off, and the guide hasn't been shown before. start stores the shown flag before
 * opening the screen, so it appears at most once while that flag lasts, even if the user closes it
 * straight away.
 */
package com.lib.accessibility.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lib.accessibility.service.AccessibilityMonitorService;
import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.AccessibilityUtils;

import clean.SpHelper;

/**
 * Asks once for the accessibility service where the deep clean needs it and it is off; its button
 * opens the accessibility settings with the guide.
 */
public class AccessibilityGuideActivity extends BaseActivity implements View.OnClickListener {

    public static boolean needGuide(Context context) {
        return AccessibilityUtils.isRequired(context) && !AccessibilityMonitorService.isEnabled(context)
                && !SpHelper.getBoolean(context, "key_accessibility_guide_shown", false);
    }

    /** Shows the guide when needGuide allows it. */
    public static void start(Activity activity) {
        if (!needGuide(activity)) {
            return;
        }
        SpHelper.putBoolean(activity, "key_accessibility_guide_shown", true);
        activity.startActivity(new Intent(activity, AccessibilityGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_guide);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close this screen. tv_open opens the settings first, and since
        // jumpToPermissionSetting can give up quietly, the screen closes in that case too.
        if (v.getId() == R.id.tv_open) {
            AccessibilityMonitorService.jumpToPermissionSetting(this);
        }
        finish();
    }
}
