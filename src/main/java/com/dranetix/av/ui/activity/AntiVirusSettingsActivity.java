/*
 * Binds two switches directly to preferences, each change written at once. The signature version
 * text is refreshed in onResume, so it shows a finished update when the user comes back. The
 * update helper is created on the first update click and reused after that.
 */
package com.dranetix.av.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import clean.AvDbManager;
import clean.SpHelper;

import com.dranetix.av.R;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.lib.helper.AvDbUpdateHelper;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.SwitchButton;

import java.util.Locale;

/**
 * Antivirus settings: real-time protection on or off, whether it tells about safe installs too,
 * and the signature update with the version held.
 */
public class AntiVirusSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionView;
    private AvDbUpdateHelper updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_settings);
        versionView = (TextView) findViewById(R.id.av_settings_version);
        findViewById(R.id.av_settings_back).setOnClickListener(this);
        findViewById(R.id.av_settings_update).setOnClickListener(this);

        SwitchButton rtp = (SwitchButton) findViewById(R.id.av_settings_rtp);
        // The saved state is set before the listener is attached, so the initial value causes no
        // write.
        rtp.setChecked(AntiVirusHelper.isRtpEnabled(this));
        rtp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AntiVirusHelper.setRtpEnabled(AntiVirusSettingsActivity.this, isChecked);
            }
        });

        SwitchButton safeNotice = (SwitchButton) findViewById(R.id.av_settings_safe_notice);
        // Stored as int 1 or 0 under av_rtp_show_safe_toast, off by default.
        safeNotice.setChecked(SpHelper.getInt(this, "av_rtp_show_safe_toast", 0) == 1);
        safeNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpHelper.putInt(AntiVirusSettingsActivity.this, "av_rtp_show_safe_toast", isChecked ? 1 : 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locale.US keeps the formatted version in ASCII digits whatever the device locale.
        versionView.setText(String.format(Locale.US, getString(R.string.db_update_current_ver_text),
                AvDbManager.getCurrentVersion()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_settings_back) {
            finish();
        } else {
            if (updateHelper == null) {
                updateHelper = new AvDbUpdateHelper(this);
            }
            updateHelper.checkForUpdate();
        }
    }
}
