/*
 * Runs a full antivirus scan, shows its progress in a FullScanView, and then opens a result page.
 * Scanner callbacks in scanListener count files and threats and send scanned paths to scanHandler
 * on a background looper. That handler buffers them and, on a 100 ms tick, passes one at a time to
 * updateHandler, which changes the view on the main thread. A 120-second decelerating animator
 * drives progress until finishScan forces it to 100 and tells the view the scan is done. The
 * result page opens only once the view reports completion and the activity is resumed.
 */
package com.dranetix.av.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import clean.AdViewFactory;
import clean.AnalyticsTracker;
import clean.AvResultManager;
import clean.AvScanner;
import clean.EngineInfo;
import clean.ScanExitDialog;
import clean.ScanListener;
import clean.SpHelper;

import com.ads.view.AdManager;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.WindowHelper;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.ScanHelperHolder;
import com.dranetix.av.ui.view.FullScanView;
import clean.AppContext;
import com.tbu.lib.permission.PermissionChecker;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.ViewBinder;
import org.uma.graphics.DialogUtils;

/**
 * Full disk antivirus scan page.
 */

public class AntivirusFullScanActivity extends BaseTransitionActivity {

    /**
     * Last scanned item: the package name when the callback supplies one, otherwise the file path.
     */
    String currentPath;

    /**
     * Written and polled only inside scanHandler, so every access happens on that handler's looper
     * thread.
     */
    private Queue<String> pendingFiles = new LinkedList<>();

    /**
     * Buffers scanned paths on a background looper and hands one to the UI every 100 ms.
     */
    Handler scanHandler = new Handler(HandlerThreads.getBackgroundLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A 0x1234 message carries one path from onFileScanned; once 300 paths are
                // waiting, new ones are dropped, so a fast scan skips displayed files instead of
                // growing the queue.
                case 0x1234:
                    if (msg.obj == null) {
                        return;
                    }
                    String path = (String) msg.obj;
                    if (pendingFiles != null && pendingFiles.size() < 300) {
                        pendingFiles.add(path);
                    }
                    break;
                // A 0x1235 message is a tick that onScanStart starts and that reschedules itself
                // every 100 ms; it stops once progress reaches 100, and finishScan also removes
                // it.
                case 0x1235:
                    if (progress >= 100) {
                        return;
                    }
                    // Rescheduling happens before the queue check, so the tick keeps running while
                    // the queue is empty.
                    scanHandler.sendEmptyMessageDelayed(0x1235, 100);
                    if (pendingFiles != null && !pendingFiles.isEmpty()) {
                        path = pendingFiles.poll();
                        // If the main thread has not yet consumed the previous 0x02, the polled
                        // path is discarded rather than queued, so at most one path waits for
                        // display.
                        if (!updateHandler.hasMessages(0x02)) {
                            Message message = Message.obtain();
                            message.obj = path;
                            message.what = 0x02;
                            updateHandler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Updates the scan view on the main thread.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent (as 1) whenever a threat is counted.
                case 0x01:
                    if (scanView != null) {
                        scanView.refreshThreats();
                    }
                    break;
                case 0x02:
                    if (scanView != null && msg.obj != null) {
                        String path = (String) msg.obj;
                        scanView.showScanningFile(path);
                        // Shows the scannedCount value at the time the message is handled, not at
                        // the time the path was scanned.
                        scanView.setFileSize(scannedCount);
                    }
                    break;

                // obj is the boxed int from sendProgress.
                case 0x04:
                    int progress = (int) msg.obj;
                    if (scanView != null) {
                        scanView.setProgress(progress);
                    }
                    break;
                case 0x05:
                    if (scanView != null) {
                        scanView.showScanComplete();
                    }
                    break;
            }
        }

    };

    /**
     * Highest progress value shown so far.
     */
    int progress = 0;
    /**
     * Severity summary kept by updateScanState: starts at 0, can rise to 2 and then to 1, and
     * never moves back.
     */
    private int scanState;
    private ValueAnimator progressAnimator;
    private String adFromSource;
    private String statisticSource;
    private FullScanView scanView;
    private ScanExitDialog exitDialog;
    /**
     * Together with scanFinished, gates tryFinishScan so the result page never opens while the
     * activity is paused.
     */
    private boolean resumed;
    private boolean scanFinished;

    /**
     * Counts one per scanned file plus one for each pending-risk or helper-reported finding.
     */
    int scannedCount = 0;
    /**
     * Counts every threat callback and extra finding; openResultPage uses it to pick the threat or
     * safe page.
     */
    int threatCount = 0;
    /**
     * Package names of reported threats, so repeats of one package count once; its size drives the
     * exit dialog and the choice made in exitScan.
     */
    Set<String> infectedFiles = new HashSet<>();

    private ScanListener scanListener = new ScanListener() {
        long startTime = 0;

        @Override
        public void onScanStart() {
            scannedCount = 0;
            if (updateHandler != null) {
                updateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pending risk counts as one scanned item and one threat at level 2, but
                        // adds nothing to infectedFiles.
                        if (AvScanner.hasPendingRisk(AntivirusFullScanActivity.this)) {
                            updateScanState(2);
                            scannedCount++;
                            threatCount++;
                            updateHandler.sendEmptyMessage(1);
                        }
                    }
                }, 2000);
            }

            if (scanHandler != null) {
                scanHandler.sendEmptyMessageDelayed(0x1235, 100);
            }
        }

        @Override
        public void onScanStop() {
            updateHandler.sendEmptyMessage(3);
        }

        @Override
        public void onFileScanned(String packageName, String filePath) {
            scannedCount++;
            currentPath = TextUtils.isEmpty(packageName) ? filePath : packageName;
            if (scanHandler != null) {
                Message message = Message.obtain();
                message.what = 0x1234;
                message.obj = filePath;
                scanHandler.sendMessage(message);
            }
        }

        @Override
        public void onThreatFound(AvInfo info) {
            if (info != null) {
                threatCount++;
                infectedFiles.add(info.packageName);
                updateScanState(info.riskLevel);
                updateHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onSuccess(List<AvInfo> infected) {
            finishScan("onSuccess", infected);
        }

        @Override
        public void onCancel(List<AvInfo> infected) {
            finishScan("onCancel", infected);
        }

        @Override
        public void onError(List<AvInfo> infected, Throwable e) {
            finishScan("onError", infected);
        }

        // Shared end path for success, cancel and error: each ends with progress at 100 and the
        // done message.
        private void finishScan(String reason, List<AvInfo> infected) {
            boolean success = "onSuccess".equals(reason);
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    logScanTime();
                }

                private void logScanTime() {
                    AnalyticsTracker.logEvent("Time","Activity","FullScanResultPage","" + (SystemClock.elapsedRealtime() - startTime));
                }
            });

            // When the helper is available, one extra level-2 threat is counted, as in the
            // pending-risk case.
            if (ScanHelperHolder.isAvailable(AntivirusFullScanActivity.this)) {
                updateScanState(2);
                scannedCount++;
                threatCount++;
                updateHandler.sendEmptyMessage(1);
            }

            if (scanHandler != null) {
                // Ends the tick and drops path messages not yet handled; paths already in
                // pendingFiles are no longer shown.
                scanHandler.removeCallbacksAndMessages(null);
            }
            // Posted to the main thread, where the animator also runs, so no animator frame can
            // interleave between cancel and setting 100; later updates fail the val > progress
            // check.
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelProgressAnimation();
                    progress = 100;
                    sendProgress(progress);
                    sendScanDone();
                }
            });

        }
    };

    /**
     * Null context does nothing; if the scanner requires a disclaimer, that page opens instead.
     * NEW_TASK lets a non-activity context start the page.
     */
    public static void start(Context context, String fromSource, String adSource) {
        if (context == null) {
            return;
        }

        if (AvScanner.needDisclaimer(context)) {
            AvDisclaimerActivity.start(context);
        } else {
            Intent intent = new Intent(context, AntivirusFullScanActivity.class);
            intent.putExtra("key_statistic_constants_from_source", fromSource);
            intent.putExtra("AD_FROM_SOURCE", adSource);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Passes only the ad source; the statistic source then falls back to "ResultPage" in onCreate.
     */
    public static void startForResult(Activity activity, int requestCode, String from) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AntivirusFullScanActivity.class);
        intent.putExtra("AD_FROM_SOURCE", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppContext is enabled and storage write permission is missing, the extras go to the
        // permission page and this activity closes before any scan starts.
        if (AppContext.isEnabled() && !PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AntiVirusFullScanPermissionActivity.start(this, getIntent().getExtras());
            finish();
            return;
        }

        // prepare runs before setupViews, which is where the scan starts.
        AvResultManager.getInstance().prepare();
        scanView = new FullScanView(this);
        setContentView(scanView);
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        setTranslucentStatus(true);
        setStatusBarColor(getResources().getColor(R.color.bg_color));
        setupViews();

        SpHelper.putBoolean(this, "sp_key_full_scan_is_used", true);
        SpHelper.putLong(this, "is_key_full_scan_used_time", System.currentTimeMillis());

        statisticSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        adFromSource = getIntent().getStringExtra("AD_FROM_SOURCE");
        statisticSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        AvResultManager.getInstance().preloadAd(315, adFromSource);
        // Default statistic source, used for analytics and passed on to the result page.
        if (TextUtils.isEmpty(statisticSource)) {
            statisticSource = "ResultPage";
        }
        AnalyticsTracker.logEvent("Full Scan", "Activity", statisticSource, "Main Features");
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
        // The window's content root is the view used for the transition.
        return android.R.id.content;
    }

    /**
     * Installs the view callbacks first, then starts the scan and the progress animation; this
     * runs once per onCreate.
     */
    private void setupViews() {
        if (scanView != null) {
            scanView.setCallback(new FullScanView.Callback() {
                @Override
                public void onBackClick() {
                    confirmExit();
                }

                @Override
                public void onSettingsClick() {
                    Intent intent = new Intent(AntivirusFullScanActivity.this, AntiVirusSettingsActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCloseClick() {
                    confirmExit();
                }

                @Override
                public void onScanComplete() {
                    // The result page opens now if the activity is resumed; otherwise onResume
                    // opens it.
                    scanFinished = true;
                    tryFinishScan();
                }

                @Override
                public void onIdle() {
                }
            });

            scanView.setPoweredBy(EngineInfo.getPoweredBy(getApplicationContext()));
        }

        AvScanner.startFullScan(scanListener);

        startProgressAnimation();
    }

    /**
     * Animates 0 to 100 over 120 s with DecelerateInterpolator's 1-(1-t)^2 curve; for example, at
     * 60 s t=0.5 gives 0.75, so the bar shows 75.
     */
    private void startProgressAnimation() {
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(120000L);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    // Only increases are sent, so progress never moves backwards, and after
                    // finishScan sets 100 the animator changes nothing.
                    if (val > progress) {
                        progress = val;
                        sendProgress(progress);
                    }
                }
            });
        }

        progressAnimator.start();
    }

    final void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowHelper.onWindowResume(getWindow());
        resumed = true;

        // If completion was reported while paused, the result page opens now; otherwise the view's
        // scan animation resumes with a 1000 ms value.
        if (!tryFinishScan()) {
            if (scanView != null) {
                scanView.resumeScanAnimation(1000L);
            }
        }
    }

    /**
     * Example: completion reported while paused leaves scanFinished true and resumed false, so
     * this returns false until the next onResume.
     */
    private boolean tryFinishScan() {
        if (resumed && scanFinished) {
            openResultPage();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Clearing resumed delays any result page until the activity returns; an open exit dialog
        // is closed.
        super.onPause();
        WindowHelper.onWindowPause(getWindow());
        resumed = false;

        if (exitDialog != null && exitDialog.isShowing()) {
            DialogUtils.dismiss(exitDialog);
        }

        if (scanView != null) {
            scanView.pauseScanAnimation();
        }
    }

    /**
     * Delivered on the main thread whichever thread calls it.
     */
    final void sendScanDone() {
        updateHandler.sendEmptyMessage(5);
    }

    /**
     * The int is boxed into obj; message 4 sets the view's progress.
     */
    final void sendProgress(int val) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = val;
        updateHandler.sendMessage(msg);
    }

    /**
     * Level 1 outranks 2: a 2 then a 1 gives 1, a 1 then a 2 stays 1, and other values are
     * ignored.
     */
    final void updateScanState(int type) {
        switch (type) {
            case 2:
                if (scanState == 0) {
                    scanState = 2;
                }
                break;
            case 1:
                if (scanState == 0 || scanState == 2) {
                    scanState = 1;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through confirmExit rather than closing straight away.
        AnalyticsTracker.logClick("VirusResultPage", "Back", null);
        confirmExit();
    }

    /**
     * Before completion, one reused dialog shows the infected package count and exits only on
     * confirmation; after completion it exits at once.
     */
    private void confirmExit() {
        if (!scanFinished) {
            if (exitDialog == null) {
                exitDialog = new ScanExitDialog(this);
                exitDialog.setListener(new ScanExitDialog.Listener() {
                    @Override
                    public void onContinue(ScanExitDialog d) {
                        DialogUtils.dismiss(d);
                    }

                    @Override
                    public void onExit(ScanExitDialog d) {
                        DialogUtils.dismiss(d);
                        exitScan();
                    }
                });
            }
            exitDialog.showWithCount(getInfectedCount());
        } else {
            exitScan();
        }
    }

    private int getInfectedCount() {
        return  infectedFiles.size();
    }

    /**
     * Cancels the scan and detaches the listener; if any package was recorded, the result page
     * opens, otherwise the activity closes and an interstitial may show.
     */
    private void exitScan() {
        AvScanner.cancelScan();
        AvScanner.removeListener(scanListener);
        if (getInfectedCount() > 0) {
            openResultPage();
        } else {
            AvScanner.removeListener(scanListener);
            // Calls the parent's back handling directly, because this class's override would
            // reopen the exit dialog.
            super.onBackPressed();

            // support ads
            InterstitialAd avInter =
                    AdManager.getInstance().takeInterstitialAd(703);
            // Shown only when the manager returns a non-expired ad; its fields are bound to the ad
            // view's IDs.
            if (avInter != null && !avInter.isExpired()) {
                ViewGroup wgContentView = AdViewFactory.createAdView(703, avInter.getLayoutType(), getApplicationContext());
                ViewBinder binder = new ViewBinder.Builder(wgContentView)
                        .titleId(R.id.big_ads_app_name)
                        .textId(R.id.big_ads_desc)
                        .iconImageId(R.id.big_ads_icon)
                        .mainImageId(R.id.big_ads_img)
                        .callToActionId(R.id.big_ads_btn)
                        .adChoiceId(R.id.resule_ads_source)
                        .closeId(R.id.result_ads_close)
                        .build();
                avInter.setThemeColor(R.color.color_main);
                avInter.show(binder);
            }
        }
    }

    /**
     * Picks the page by threatCount rather than infectedFiles, so pending-risk and helper findings
     * also lead to the threat page.
     */
    private void openResultPage() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", "full_scan");
        bundle.putString("AD_FROM_SOURCE", adFromSource);
        bundle.putString("key_statistic_constants_from_source", statisticSource);

        if (threatCount > 0) {
            AvResultManager.getInstance().openThreatResult(this, bundle);
        } else {
            AvResultManager.getInstance().openSafeResult(this,
                    threatCount, "full_scan", bundle);
        }

        AvScanner.removeListener(scanListener);

        // Uses the parent's back handling to close without the exit dialog.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scanView is null only when onCreate left through the permission page, in which case no
        // scan was started.
        if (scanView != null) {
            AvScanner.removeListener(scanListener);
            AvScanner.cancelScan();
        }
        // Stops the animator and clears both handlers so no queued update reaches the view after
        // destroy.
        cancelProgressAnimation();
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }

        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public int getLayoutId() {
        // -1 because onCreate sets the content view itself.
        return -1;
    }

    @Override
    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }
}
