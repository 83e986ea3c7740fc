/*
 * Shows the battery level, read once when the page is created, and a switch whose state lives in
 * preferences. The static helpers let other code read and write that state and open the page with
 * a source that is logged on show.
 */
package com.batterysave.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.utils.BatteryUtils;

import clean.AnalyticsTracker;
import clean.SpHelper;

/**
 * The battery saver: the battery's charge and the saver's switch, which a tap on its row flips
 * and stores.
 */
public class SavePowerActivity extends BaseActivity {

    public static boolean isSwitchOpened(Context context) {
        // Off until the user turns it on here or some caller uses setSwitchOpened.
        return SpHelper.getBoolean(context, "sp_key_save_power_switch", false);
    }

    public static void setSwitchOpened(Context context, boolean opened) {
        SpHelper.putBoolean(context, "sp_key_save_power_switch", opened);
    }

    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, SavePowerActivity.class);
        // The source passed here is what onCreate reads back for the show event.
        intent.putExtra("from_source", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_power);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.save_power_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_battery_level)).setText(getString(R.string.save_power_level,
                BatteryUtils.getBatteryInfo(this).level));
        final SwitchButton switchButton = findViewById(R.id.switch_btn);
        // The switch itself takes no taps, so every change goes through the row's listener below
        // and is stored at once.
        switchButton.setClickable(false);
        // Starts from the stored value, so the switch matches what other code reads through
        // isSwitchOpened.
        switchButton.setChecked(isSwitchOpened(this));
        findViewById(R.id.ll_save_power_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read back from the switch after the flip, so the stored value
                // always equals what is shown.
                switchButton.setChecked(!switchButton.isChecked());
                setSwitchOpened(SavePowerActivity.this, switchButton.isChecked());
            }
        });
        AnalyticsTracker.logShow("Power Saver", null, getIntent().getStringExtra("from_source"));
    }
}
