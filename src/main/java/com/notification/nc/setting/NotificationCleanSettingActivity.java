/*
 * Shows the cleaner's switch in its saved state and writes every change through
 * NotificationCleanerLauncher. The start helper opens the screen from any activity, and the back
 * arrow closes it.
 */
package com.notification.nc.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import clean.NotificationCleanerLauncher;

import com.lib.notification.R;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.SwitchButton;

/**
 * The notification cleaner's settings: its on/off switch. Off, notifications stay on the status
 * bar.
 */
public class NotificationCleanSettingActivity extends BaseActivity {

    /**
     * Starts the screen from the caller's activity, so no new-task flag is needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationCleanSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean_setting);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.string_notification_clean);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwitchButton enabled = findViewById(R.id.nc_setting_switch);
        // Set before the listener is attached, so showing the saved state does not write it back.
        enabled.setChecked(NotificationCleanerLauncher.isCleanerEnabled(this));
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the application context, so the setting write holds no reference to this
                // activity.
                NotificationCleanerLauncher.setEnabled(getApplicationContext(), isChecked);
            }
        });
    }
}
