/*
 * Runs AvScanner's quick scan and shows its progress: the current package, a threat count and a
 * percentage. The listener's callbacks may come off the UI thread, so each screen change goes
 * through runOnUiThread. Both success and error open AvResultManager's safe or threat screen with
 * the list found, then finish. Back cancels the scan, and the listener is removed in onDestroy.
 */
package com.dranetix.av.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import clean.AvResultManager;
import clean.AvScanner;
import clean.ScanListener;

import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.RotationView;

import java.util.List;

/**
 * Quick antivirus scan of the installed apps; opens the result screen when it ends.
 */
public class AntiVirusFastScanActivity extends BaseActivity {

    private RotationView rotationView;
    private TextView progressView;
    private TextView appView;
    private TextView threatView;
    private String adFromSource;
    private String statisticSource;
    /**
     * Changed only on the UI thread; the result screen gets the threat list, not this count.
     */
    private int threatCount;

    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanStop() {
        }

        @Override
        public void onFileScanned(final String packageName, String filePath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appView.setText(packageName);
                }
            });
        }

        @Override
        public void onThreatFound(AvInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    threatCount++;
                    threatView.setText(getString(R.string.av_full_scan_threats, threatCount));
                }
            });
        }

        @Override
        public void onProgress(final int percent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.setText(percent + "%");
                }
            });
        }

        @Override
        public void onSuccess(List<AvInfo> infected) {
            showResult(infected);
        }

        // A cancel comes from onBackPressed, when the screen is already leaving, so there is
        // nothing to show.
        @Override
        public void onCancel(List<AvInfo> infected) {
        }

        @Override
        public void onError(List<AvInfo> infected, Throwable e) {
            // An error still opens the result screen with whatever was found before it.
            showResult(infected);
        }
    };

    /**
     * The extra keys here must match those read in onCreate.
     */
    public static void start(Activity activity, String fromSource, String adSource) {
        Intent intent = new Intent(activity, AntiVirusFastScanActivity.class);
        intent.putExtra("key_statistic_constants_from_source", fromSource);
        intent.putExtra("AD_FROM_SOURCE", adSource);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_fast_scan);
        rotationView = (RotationView) findViewById(R.id.fast_scan_rotation);
        progressView = (TextView) findViewById(R.id.fast_scan_progress);
        appView = (TextView) findViewById(R.id.fast_scan_app);
        threatView = (TextView) findViewById(R.id.fast_scan_threats);
        threatView.setText(getString(R.string.av_full_scan_threats, 0));
        findViewById(R.id.fast_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adFromSource = getIntent().getStringExtra("AD_FROM_SOURCE");
        statisticSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        // AvResultManager is prepared and its ad preloaded before the scan starts, so the result
        // screen has them ready when the scan ends.
        AvResultManager.getInstance().prepare();
        AvResultManager.getInstance().preloadAd(305, adFromSource);
        rotationView.startRotate();
        // Started last, so every view the listener touches is already bound.
        AvScanner.startQuickScan(scanListener);
    }

    private void showResult(final List<AvInfo> infected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result that arrives after the user left is dropped, so no result screen opens.
                if (isFinishing()) {
                    return;
                }
                // The bundle passes the source tags on to the result screen.
                Bundle bundle = new Bundle();
                bundle.putString("extra_from", "fast_scan");
                bundle.putString("AD_FROM_SOURCE", adFromSource);
                bundle.putString("key_statistic_constants_from_source", statisticSource);
                if (infected.isEmpty()) {
                    AvResultManager.getInstance().openSafeResult(AntiVirusFastScanActivity.this, 0, "fast_scan", bundle);
                } else {
                    AvResultManager.getInstance().openThreatResult(AntiVirusFastScanActivity.this, bundle);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelling before leaving means the scanner's callback is onCancel, which does nothing,
        // not a success that would open a result screen.
        AvScanner.cancelScan();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so a running scan no longer calls into this destroyed activity.
        AvScanner.removeListener(scanListener);
    }
}
