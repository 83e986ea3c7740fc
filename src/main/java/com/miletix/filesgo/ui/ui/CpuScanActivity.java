/*
 * Reads the temperature and the running apps on a background Handler, then fills the views on the
 * UI thread. show enables the cool button once the list is in place. Cool down disables the
 * button, copies the found packages, stops them on the same Handler and opens BoostResultActivity
 * with the count. packages is touched only on the UI thread; the worker only ever gets copies.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.view.AdManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.boost.BoostResultActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.HandlerThreads;

import java.util.ArrayList;
import java.util.List;

import clean.AnalyticsTracker;
import clean.NotifyHistoryReporter;
import clean.TemperatureFormatter;
import clean.TemperatureSourceFactory;

/**
 * CPU cooler: shows the CPU temperature (the "temp" extra when the opener read it, else the
 * temperature source) and the apps that run in the background and warm the CPU; Cool down stops
 * them, then the result shows.
 */
public class CpuScanActivity extends BaseTransitionActivity implements View.OnClickListener {

    /**
     * Uses the shared background looper, so posted jobs run in order and a stop queued after the
     * load runs after it.
     */
    private final Handler worker = new Handler(HandlerThreads.getBackgroundLooper());
    /**
     * Filled by show on the UI thread; onClick hands the worker a copy.
     */
    private final List<String> packages = new ArrayList<>();
    private View backView;
    private TextView coolButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cpu_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.cpu_cooler_title);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        coolButton = findViewById(R.id.cpu_cool_button);
        coolButton.setOnClickListener(this);
        // A non-empty key_notification is reported to NotifyHistoryReporter; an empty or missing
        // one is skipped.
        String key = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(key)) {
            NotifyHistoryReporter.reportNotifyHistory(key);
        }
        AnalyticsTracker.logPageView("CpuCooler", getIntent().getStringExtra("key_statistic_constants_from_source"));
        // Both ads are loaded up front. The interstitial's type 705 is the value showResult passes
        // on as AD_INTERACTION_TYPE.
        AdManager.getInstance().loadNativeAd(302, this, "CpuCoolerPage", null, 32);
        AdManager.getInstance().loadInterstitialAd(705, this, "CpuCoolerPage", null);
        // -1 marks the extra as missing. Any value of 0 or below makes the worker read the
        // temperature itself.
        final float given = getIntent().getFloatExtra("temp", -1f);
        // The application context is captured for the background job so it does not reach through
        // the Activity.
        final Context context = getApplicationContext();
        worker.post(new Runnable() {
            @Override
            public void run() {
                float temp = given;
                if (temp <= 0) {
                    // Any exception from the source leaves temp at 0, which show treats as
                    // unknown.
                    try {
                        temp = TemperatureSourceFactory.create(context).getCpuTemp();
                    } catch (Exception e) {
                        temp = 0;
                    }
                }
                final float shown = temp;
                final List<String> found = NotificationBoostActivity.loadApps(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while the worker ran; in that case nothing is
                        // filled.
                        if (!isFinishing()) {
                            show(shown, found);
                        }
                    }
                });
            }
        });
    }

    private void show(float temp, List<String> found) {
        TextView value = findViewById(R.id.cpu_temp_value);
        TextView state = findViewById(R.id.cpu_temp_state);
        // A temperature of 0 or below leaves the value and state views as the layout set them.
        if (temp > 0) {
            value.setText(TemperatureFormatter.format(this, temp, TemperatureFormatter.CELSIUS));
            // Only values strictly above TemperatureSourceFactory.HOT count as hot; a value equal
            // to it counts as normal.
            state.setText(temp > TemperatureSourceFactory.HOT ? R.string.cpu_temp_hot : R.string.cpu_temp_normal);
        }
        // show runs once per onCreate, so packages holds exactly the apps found.
        packages.addAll(found);
        ((TextView) findViewById(R.id.cpu_apps_summary)).setText(getString(R.string.cpu_warming_apps, found.size()));
        NotificationBoostActivity.showApps((LinearLayout) findViewById(R.id.cpu_app_list), found);
        coolButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (v == coolButton) {
            // Disabled before posting, so repeated taps cannot queue a second stop.
            coolButton.setEnabled(false);
            final Context context = getApplicationContext();
            // A snapshot taken at tap time. Its size is the count shown as stopped: 4 found apps
            // give boost_apps_stopped with 4, whatever stopApps managed.
            final List<String> stopping = new ArrayList<>(packages);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    NotificationBoostActivity.stopApps(context, stopping);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(stopping.size());
                        }
                    });
                }
            });
        }
    }

    private void showResult(int stopped) {
        Intent intent = new Intent(this, BoostResultActivity.class);
        intent.putExtra("commontransition_title_text", getString(R.string.cpu_cooler_title));
        intent.putExtra("commontransition_bottomtitle_text", getString(R.string.cpu_cooled));
        intent.putExtra("commontransition_bottomcontent_text", getString(R.string.boost_apps_stopped, stopped));
        // 302 is the same value as the native ad type loaded in onCreate.
        intent.putExtra("RESULT_TYPE", 302);
        intent.putExtra("AD_INTERACTION_TYPE", 705);
        startActivity(intent);
        // Closing the cooler means back from the result page does not return to it.
        finish();
    }
}
