/*
 * Scans for short-video junk on a background looper, animates the progress, then records the found
 * paths as cleaned and moves on to a follow-up screen. onCreate builds the views and the worker
 * handler, then queues MSG_START_SCAN on the worker. The worker asks uiHandler to start the
 * rotation, runs the scan and posts size and path updates back to the main thread. Once the size
 * layout calls onIncrease, a fade-out runs, and MSG_JUST_FOR_FINISH sends control either to the
 * result page or to MSG_CLEANING and then RUBBISH_SUCCESS. junkSize and junkPaths are written on
 * the worker thread and later read by both handlers.
 */
package com.meldanex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import clean.AnalyticsTracker;
import clean.CleanManager;
import clean.FeatureSwitch;
import clean.JunkCleanRecorder;
import clean.JunkScanLauncher;
import clean.JunkScanResult;
import clean.NotifyCanceller;
import clean.NotifyHistoryReporter;
import clean.SpHelper;

import com.ads.view.AdManager;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.RotationView;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.SizeFormatter;
import com.dranetix.av.R;
import clean.AppContext;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.notification.utils.NCUtils;
import com.selritec.scanner.base.RubbishCleaningScanActivity;
import com.selritec.scanner.base.widget.IncreaseLinearlayout;
import com.tbu.lib.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class MeldaNexScanActivity extends BaseTransitionActivity implements
        View.OnClickListener, IncreaseLinearlayout.IncreaseLayoutListener {

    private static final int[] SCAN_CODES_GROUP_A = {
            102,
            109
    };
    private static final int[] SCAN_CODES_GROUP_B = {
            108
    };
    private static final int[] SCAN_CODES_GROUP_C = {
            101,
            103,
            104,
            105,
            107,
            110
    };

    /**
     * Application context handed to the background scan.
     */
    private Context appContext;
    private ImageView backButton;
    private TextView titleView;
    private RotationView scanCircleView;
    private IncreaseLinearlayout increaseLayout;
    private ImageView turboCleanIcon;
    private TextView scanPathView;
    private boolean backPressed;
    /**
     * Message codes shared by both handlers; 101 (MSG_START_SCAN) means "run the scan" on the
     * worker but "start rotating" on uiHandler.
     */
    private static final int MSG_SCAN_PATH = 108;
    private static final int MSG_START_SCAN = 101;
    private static final int MSG_CLEANING = 109;
    public static long lastCleanedSize = 0;
    private static final int MSG_JUST_FOR_FINISH = 106;
    private static final int RUBBISH_SUCCESS = 103;
    private static final int PLAY_OVER_ANI = 105;
    String sourceTag = "";
    long startTime = System.currentTimeMillis();
    /**
     * Total bytes found by the last scan, written on the worker thread; a value of zero or less
     * skips cleaning and goes straight to the result page.
     */
    private long junkSize = 0;
    /**
     * Paths flattened from every sub-result of the scan; stays null until a scan completes, which
     * MSG_CLEANING checks before recording.
     */
    private List<String> junkPaths;
    private long lastUpdateTime = 0;
    private Object lock = new Object();
    private CleanManager.ScanListener scanListener = null;
    private Handler workerHandler = null;
    private String categoryName = "Junk Files";

    private SparseIntArray countsByWhat = new SparseIntArray();
    /**
     * Volatile because it is written on the worker looper; it drops a second start request while a
     * scan is still in progress.
     */
    private volatile boolean scanning = false;
    /**
     * Makes stopCircleAnimation run once, since both MSG_JUST_FOR_FINISH and onDestroy call it.
     */
    private boolean circleStopped = false;

    /**
     * The reported value is ignored; this only schedules the closing fade 500 ms later, and
     * nothing is scheduled once the activity is finishing.
     */
    @Override
    public void onIncrease(long value) {
        if (!isFinishing()) {
            uiHandler.sendEmptyMessageDelayed(PLAY_OVER_ANI, 500);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case here runs on the main thread and may touch views.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Shows the path the scanner is visiting, for example "Scanning:" followed by the
                // path.
                case MSG_SCAN_PATH:
                    String path = (String) msg.obj;
                    scanPathView.setText(new StringBuilder("Scanning:").append(path));
                    break;
                // Fades the circle to transparent while growing it to 110% over 300 ms; only the
                // end action moves the flow on, so if the activity is finishing or the view is
                // missing, the flow stops here.
                case PLAY_OVER_ANI:
                    if (!isFinishing() && scanCircleView != null) {
                        ViewCompat.animate(scanCircleView)
                                .setDuration(300)
                                .alpha(0)
                                .scaleX(1.1f)
                                .scaleY(1.1f)
                                .withLayer()
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendEmptyMessage(MSG_JUST_FOR_FINISH);
                                    }
                                }).start();
                    }
                    break;
                // Chooses the next step from junkSize: with 0 bytes found, the result page opens
                // directly; with any positive size, cleaning is handed to the worker thread.
                case MSG_JUST_FOR_FINISH:
                    stopCircleAnimation();

                    if (junkSize <= 0) {
                        openResultPage();
                    } else {
                        workerHandler.obtainMessage(MSG_CLEANING).sendToTarget();
                    }
                    break;
                // Sent by the worker after MSG_CLEANING has recorded the paths.
                case RUBBISH_SUCCESS:
                    startRubbishCleaningScan();
                    break;
                // Posted from the worker when a scan begins, so the rotation starts on the main
                // thread.
                case MSG_START_SCAN:
                    scanCircleView.startRotate();
                    break;
            }
        }
    };

    /**
     * Transition animation is turned off whenever FeatureSwitch reports enabled.
     */
    @Override
    protected boolean shouldAnimateTransition() {
        return !FeatureSwitch.isEnabled();
    }

    @Override
    public int getLayoutId() {
        return com.miletix.filesgo.R.layout.activity_short_video_scan;
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
        return android.R.id.content;
    }

    @Override
    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }

    /**
     * Order matters: the permission check exits before any views exist, and the worker handler
     * must exist before the scan message is queued. Removing pending MSG_START_SCAN first leaves
     * exactly one start request in the queue.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldFinishForPermission()) {
            finish();
            return;
        }
        appContext = getApplicationContext();
        initViews();

        initWorkerHandler();
        AdManager.getInstance().loadNativeAd(509, this, "SHORT_VIDEO_CLEAN_Page", null, 32);
        AdManager.getInstance().loadInterstitialAd(510, this, "SHORT_VIDEO_CLEAN_Page", null);
        increaseLayout.setSizeChangeListener(this);
        workerHandler.removeMessages(MSG_START_SCAN);
        workerHandler.obtainMessage(MSG_START_SCAN).sendToTarget();
        // Logs an analytics event with the cached video size, only when the launching intent marks
        // the source as "Notification".
        if ("Notification".equals(getIntent().getStringExtra("key_statistic_constants_from_source"))) {
            AnalyticsTracker.logEvent("VideoLite", "Notific Event", "", "" + NCUtils.getInstance().videoCacheSize, "Click");
        }
        // Starts a fresh recorder session before any scan result is recorded by MSG_CLEANING.
        JunkCleanRecorder.currentSession = JunkCleanRecorder.newSession();
    }

    /**
     * Finds and styles the scan views, wires the back button, and reports the notification history
     * when the intent carries a non-empty "key_notification".
     */
    private void initViews() {
        setStatusBarColor(getResources().getColor(R.color.color_rubbish_scan_bg));
        initStatusBar(false);
        backButton = findViewById(R.id.iv_back);
        LinearLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_rubbish_scan_bg));
        scanCircleView = findViewById(com.miletix.filesgo.R.id.rubbish_scan_circle_area);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(com.miletix.filesgo.R.string.string_short_video_name);
        titleView.setTextColor(getResources().getColor(com.miletix.filesgo.R.color.color_rubbish_list_item_size));
        turboCleanIcon = findViewById(com.miletix.filesgo.R.id.rubbish_turboclean_icon);
        ViewCompat.setTransitionName(scanCircleView, "SLOGON");
        increaseLayout = findViewById(com.miletix.filesgo.R.id.layout_rubbish_scan_increaselayout);
        scanPathView = findViewById(com.miletix.filesgo.R.id.scan_path);
        increaseLayout.setTitleColor(getResources().getColor(R.color.color_stoke_blue));
        increaseLayout.setUnitColor(getResources().getColor(R.color.color_stoke_blue));
        backButton.setOnClickListener(this);
        String str = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(str)) {
            NotifyHistoryReporter.reportNotifyHistory(str);
        }

        // Resets the "key_not_rubbish" scene records each time the screen is built.
        NotifyCanceller.resetSceneRecords(getApplicationContext(), "key_not_rubbish");
    }


    /**
     * Returns true, after finishing the activity, only when AppContext is enabled and
     * write-external-storage permission is missing; otherwise it returns false and the screen
     * continues.
     */
    private boolean shouldFinishForPermission() {
        if (AppContext.isEnabled()
                && !PermissionChecker.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            finish();
            return true;
        }
        return false;
    }

    public void onClick(View view) {
        // Routes the on-screen back arrow through the same path as the system back key.
        if (backButton == view) {
            onBackPressed();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    // Scanning and cleaning run on a background looper; results are posted to uiHandler.
    private void initWorkerHandler() {
        // Guards against building a second worker handler if this is called again.
        if (workerHandler == null) {
            workerHandler = new Handler(HandlerThreads.getBackgroundLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // The worker thread runs the whole scan inside this case, so the looper
                        // stays busy until the scan returns.
                        case MSG_START_SCAN:
                            if (scanning) {
                                return;
                            }
                            scanning = true;
                            uiHandler.removeMessages(MSG_START_SCAN);
                            uiHandler.obtainMessage(MSG_START_SCAN).sendToTarget();
                            // The scan returns its result directly on this thread, while each
                            // progress callback posts the running size and current path to the
                            // main thread.
                            JunkScanResult result = JunkScanLauncher.scan(appContext, new CleanManager.JunkScanProgressListener() {
                                @Override
                                public void onScanProgress(String path, long totalFileSize, int scannedFileCount, String rule, int sdType) {
                                    if (increaseLayout != null) {
                                        final long progressSize = totalFileSize;
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                increaseLayout.updateSize(progressSize);
                                            }
                                        });
                                    }
                                    // Progress calls with an empty path update the size only and
                                    // leave the path label unchanged.
                                    if (!TextUtils.isEmpty(path)) {
                                        Message message = uiHandler.obtainMessage();
                                        message.what = MSG_SCAN_PATH;
                                        message.obj = path;
                                        uiHandler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onScanFinished(int percent, List<JunkScanResult> results) {

                                }
                            });
                            // Collects paths from every sub-result; for example, sub-results with
                            // 3 and 2 paths give 5 entries, and a null sub-result list leaves an
                            // empty but non-null list.
                            junkSize = result.totalSize;
                            junkPaths = new ArrayList<>();
                            if (result.subResults != null) {
                                for (JunkScanResult r : result.subResults) {
                                    junkPaths.addAll(r.paths);
                                }
                            }
                            // Shows the final total, then ends the counting animation after 2
                            // seconds when junk was found, or right away when nothing was found.
                            if (increaseLayout != null) {
                                final long foundSize = junkSize;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        increaseLayout.setResize(foundSize);
                                    }
                                });
                                if (junkSize > 0) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            increaseLayout.finishIncrease();
                                        }
                                    }, 2000);
                                } else {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            increaseLayout.finishIncrease();
                                        }
                                    });
                                }
                            }
                            // Cleared only after the results and UI posts are in place, so a new
                            // start request is accepted from then on.
                            scanning = false;
                            break;
                        // Records every found path under the "short_video_clean" tag and finishes
                        // the clean, only when a scan produced a list; the analytics value and the
                        // success message are sent in either case.
                        case MSG_CLEANING:
                            if (MeldaNexScanActivity.this.junkPaths != null) {
                                for (String path : junkPaths) {
                                    JunkCleanRecorder.record(path, true, "short_video_clean");
                                }
                                CleanManager.finishClean();
                            }
                            AnalyticsTracker.logValue("ShortVideo_Cleaning_Capacity", "Home", junkSize);
                            uiHandler.obtainMessage(RUBBISH_SUCCESS).sendToTarget();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Reached only when the scan found nothing, so the size extra is fixed at 0; this screen
     * closes after launching the result page.
     */
    private void openResultPage() {
        Bundle extras = new Bundle();
        extras.putLong("junk_size", 0);
        extras.putBoolean("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
        extras.putBoolean("use_anim", true);
        extras.putInt("from", 1);
        startResultActivity(MeldaNexScanActivity.this, getString(com.miletix.filesgo.R.string.string_optimized),
                getString(com.miletix.filesgo.R.string.string_short_video_cleaning), extras, false, 0);
        finish();
    }

    /**
     * Adds the flag and title keys only when a bundle is given, and adds intent flags only when
     * the value is non-zero.
     */
    public void startResultActivity(Activity activity, String str, String str2, Bundle bundle,
                                     boolean isDeepClean, int i) {
        Intent intent = new Intent(activity, ResultCommonTransitionActivity.class);
        if (bundle != null) {
            bundle.putBoolean("key_extra_is_deep_clean", isDeepClean);
            bundle.putString("commontransition_bottomtitle_text", str);
            bundle.putString("commontransition_bottomcontent_text", str2);
            intent.putExtras(bundle);
        }
        if (i != 0) {
            intent.addFlags(i);
        }
        // Picks the result type by comparing the content text with the short-video string;
        // openResultPage passes that string, so its launches get 333 and 709 plus a short-video
        // title.
        if (str2.equals(activity.getString(com.miletix.filesgo.R.string.string_short_video_cleaning))) {
            intent.putExtra("RESULT_TYPE", 333);
            intent.putExtra("AD_INTERACTION_TYPE", 709);
            intent.putExtra("commontransition_title_text", activity.getString(com.miletix.filesgo.R.string.string_short_video_name));
        } else {
            intent.putExtra("RESULT_TYPE", 303);
            intent.putExtra("AD_INTERACTION_TYPE", 700);
        }
        activity.startActivity(intent);
    }

    private void stopCircleAnimation() {
        if (circleStopped) {
            return;
        }
        circleStopped = true;
        if (scanCircleView != null) {
            scanCircleView.stopRotate();
        }
    }

    /**
     * Stops the rotation and clears all pending messages and runnables on both handlers, including
     * the delayed finishIncrease and fade steps.
     */
    protected void onDestroy() {
        super.onDestroy();
        stopCircleAnimation();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Saves the current time as the last short-video scan use, passes the size both formatted and
     * in raw bytes, then closes this screen.
     */
    private void startRubbishCleaningScan() {
        SpHelper.putLong(getApplicationContext(), "sp_short_video_scan_used_time", System.currentTimeMillis());
        Intent intent = new Intent(this, RubbishCleaningScanActivity.class);
        intent.putExtra("rubbish_clean_text_size", SizeFormatter.formatSize(junkSize));
        intent.putExtra("junk_size", junkSize);
        intent.putExtra("from", 1);
        startActivity(intent);

        finish();
    }

}
