/*
 * Inflates the full scan layout into itself and lets its owner drive it. The owner pushes in the
 * progress, the file path and the scanned count, and hears back through Callback about button
 * taps, completion and the animation stopping. Rotation starts only through a delayed runnable
 * that checks the complete flag, so after showScanComplete a pending or later resume can't spin it
 * again. Threat totals come from the AvResultManager singleton rather than being passed in, so
 * refreshThreats must be called after that manager changes.
 */
package com.dranetix.av.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import clean.AvResultManager;

import com.dranetix.av.R;
import com.zenlenix.ui.views.RotationView;

/**
 * The full scan screen: title bar with back and settings, a turning scan image, the progress,
 * the file being read, the counts so far, the engine's name and a stop button.
 */
public class FullScanView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        void onBackClick();

        void onSettingsClick();

        void onCloseClick();

        /** The view has shown the finished scan. */
        void onScanComplete();

        /** The scan animation stopped. */
        void onIdle();
    }

    /**
     * Null until setCallback is called. Every use checks for null, so events that happen before
     * then are dropped.
     */
    private Callback callback;
    private final RotationView rotationView;
    private final ProgressBar progressBar;
    private final TextView progressView;
    private final TextView fileView;
    private final TextView countView;
    private final TextView threatView;
    private final TextView poweredByView;
    /**
     * Set once by showScanComplete and never cleared, which blocks every later rotation start.
     */
    private boolean complete;

    private final Runnable startRotation = new Runnable() {
        @Override
        public void run() {
            if (!complete) {
                rotationView.startRotate();
            }
        }
    };

    public FullScanView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_av_full_scan, this, true);
        rotationView = (RotationView) findViewById(R.id.full_scan_rotation);
        progressBar = (ProgressBar) findViewById(R.id.full_scan_progress_bar);
        progressView = (TextView) findViewById(R.id.full_scan_progress);
        fileView = (TextView) findViewById(R.id.full_scan_file);
        countView = (TextView) findViewById(R.id.full_scan_count);
        threatView = (TextView) findViewById(R.id.full_scan_threats);
        poweredByView = (TextView) findViewById(R.id.full_scan_powered_by);
        findViewById(R.id.full_scan_back).setOnClickListener(this);
        findViewById(R.id.full_scan_settings).setOnClickListener(this);
        findViewById(R.id.full_scan_close).setOnClickListener(this);
        setFileSize(0);
        refreshThreats();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPoweredBy(String poweredBy) {
        poweredByView.setText(getContext().getString(R.string.av_powered_by, poweredBy));
    }

    public void refreshThreats() {
        int count = AvResultManager.getInstance().getThreats().size();
        threatView.setText(getContext().getString(R.string.av_full_scan_threats, count));
    }

    public void showScanningFile(String path) {
        fileView.setText(path);
    }

    public void setFileSize(int scanned) {
        countView.setText(getContext().getString(R.string.av_full_scan_count, scanned));
    }

    public void setProgress(int progress) {
        // No clamping happens here: 42 shows "42%" and sets the bar to 42, and the bar itself
        // keeps the value within its own range.
        progressBar.setProgress(progress);
        progressView.setText(progress + "%");
    }

    public void showScanComplete() {
        // The flag is set before pauseScanAnimation runs, so the callback receives onIdle first
        // and then onScanComplete.
        complete = true;
        pauseScanAnimation();
        fileView.setText(R.string.av_scan_complete);
        if (callback != null) {
            callback.onScanComplete();
        }
    }

    public void resumeScanAnimation(long delayMillis) {
        // Removing first keeps only one start pending. For example, calls with 500 and then 1000
        // ms start the rotation once, 1000 ms after the second call.
        removeCallbacks(startRotation);
        postDelayed(startRotation, delayMillis);
    }

    public void pauseScanAnimation() {
        // Also cancels a start still waiting from resumeScanAnimation. It reports onIdle every
        // time, even when the rotation wasn't running.
        removeCallbacks(startRotation);
        rotationView.stopRotate();
        if (callback != null) {
            callback.onIdle();
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.full_scan_back) {
            callback.onBackClick();
        } else if (id == R.id.full_scan_settings) {
            callback.onSettingsClick();
        } else {
            callback.onCloseClick();
        }
    }
}
