/*
 * Runs a junk-file scan through CleanManager, animates the scan, lists what it found in a sticky
 * grouped list, and when the user cleans, hands the checked items to a cleaning screen. onCreate
 * checks storage and permissions and then calls startScan, which registers a ScanListener. The
 * listener adds sizes to scannedSize and junkSize, fills scanItems, and posts messages to
 * uiHandler, so views change only in handleMessage. When the scan finishes, scanItems replaces
 * groupItems and the list reloads. The clean button leads to startClean, which turns the list into
 * one group of checked items and slides the rows away; the last row's end action calls
 * goToResultPage.
 */
package com.selritec.scanner.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.HeatStateEvent;
import clean.NotificationPermissionUtil;
import clean.CountSizePair;
import clean.HomeFragment;
import clean.JunkListSorter;
import clean.NotifyHistoryReporter;
import clean.NotifyCanceller;
import clean.RubbishListFactory;
import clean.RubbishChildViewHolder;
import clean.RubbishGroupViewHolder;
import clean.JunkCleanRecorder;
import clean.CleanManager;
import clean.StorageChecker;
import clean.ScanResultHelper;
import clean.AnalyticsTracker;
import com.zenlenix.utils.DateUtils;
import clean.StickyListGroup;
import clean.FeatureSwitch;
import clean.SpHelper;

import com.ads.view.AdManager;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.ToastCompat;
import com.zenlenix.utils.SizeFormatter;
import clean.AppContext;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.notification.utils.NCUtils;
import com.selritec.scanner.base.widget.IncreaseLinearlayout;
import com.selritec.scanner.base.widget.RubbishStayDialog;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.tbu.lib.permission.PermissionChecker;

import org.alex.analytics.AnalyticsCenter;
import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the back and clean buttons, and onClick tells them
 * apart by comparing view identity.
 */
public class RubbishCleanListActivity extends BaseTransitionActivity
        implements View.OnClickListener {

    /**
     * goToResultPage sends the formatted junk size under this key as number and unit joined with
     * no separator.
     */
    private static final String EXTRA_RUBBISH_SIZE_STR = "rubbish_clean_text_size";

    /**
     * 更新待清理的大小
     */
    private static final int MSG_UPDATE_SCANNED_SIZE = 101;

    /**
     * 启动子项动画
     */
    private static final int MSG_START_EACH_ITEM_ANIM = 102;
    /**
     * A per-row slide-out step: arg1 is the row's child index and arg2 is the number of visible
     * rows.
     */
    private static final int MSG_START_EACH_ITEM_ANIM_2 = 103;
    /**
     * postListInit sends this after the window-transition delay, so the list is bound only once
     * that delay has passed.
     */
    private static final int MSG_INIT_LIST_ADAPTER = 104;
    /**
     * 扫描结束
     */
    private static final int MSG_SCAN_FINISH = 105;
    /**
     * 更新大小
     */
    private static final int MSG_UPDATE_SIZE = 106;
    /**
     * 扫描路径
     */
    private static final int MSG_UDPATE_SCAN_PATH = 108;

    /**
     * Static, so it can still be read after this activity finishes; onClick sets it to whether
     * statisticSource equals "HomePage".
     */
    public static boolean cleanFromHomePage;
    /**
     * A static copy of isDeepClean, rewritten in every onCreate, so the last created instance
     * decides its value.
     */
    public static boolean isDeepCleanMode = false;
    /**
     * 是否提示权限
     */
    public static boolean showPermissionHint = false;

    public static List<CleanManager.ScanResult> cleanItems = new ArrayList<>();

    private TextView titleView;
    private ImageView scanBg1;
    private ImageView scanBg2;
    private ImageView scanBg3;
    private ImageView scanImage1;
    private ImageView scanImage2;
    private ImageView scanImage3;
    private TextView pathView;
    private IncreaseLinearlayout sizeLayout;
    private FrameLayout circleArea;
    private TextView cleanButton = null;
    private View backButton = null;
    /**
     * Sum of totalSize over all accepted scan results; the large animated counter and the stay
     * dialog both show this value.
     */
    private long scannedSize = 0;
    /**
     * -1 means the scan has not started yet, and updateCleanButton then shows the scanning text.
     * startScan resets it to 0. It grows by each result's selectedSize and moves by each check
     * toggle.
     */
    private long junkSize = -1;
    /**
     * The counter value the user sees; MSG_UPDATE_SIZE steps it toward scannedSize instead of
     * jumping straight there.
     */
    private long displayedSize = 0;
    private boolean shouldTrimSize = false;
    private StickyHeaderRecyclerView listView = null;
    /**
     * The model the list shows. Before the scan ends it holds the initial groups plus a viewType 3
     * footer, after the scan the scanned groups plus a new footer, and after startClean a single
     * viewType 4 group.
     */
    private List<ListGroupItemForRubbish> groupItems = null;
    /**
     * A separate set of groups that handleScanItem fills during the scan, so the shown list does
     * not change underneath the user. Groups that end up empty are removed from it.
     */
    private List<ListGroupItemForRubbish> scanItems = null;
    private CleanManager.ScanListener scanListener = null;
    /**
     * Stops startScan from starting twice and stops onScanFinish from running its work twice.
     */
    private boolean isScanning = false;
    /**
     * Key for the analytics timer that startScan starts and onScanFinish ends; a new value is
     * built from the current time on each scan.
     */
    private String trackId = "";
    private Object syncLock = new Object();
    private RubbishStayDialog stayDialog;
    private boolean isAllClean = false;
    /**
     * Every pulse and rotate step reads this before rescheduling itself, so setting it is the only
     * thing that ends those self-posting loops.
     */
    private boolean isAnimStopped = false;
    /**
     * Time of the last path update sent to the UI; onScanPath uses it to send at most about one
     * path every 50 ms.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * The three pulse animation sets are built on first use and then reused on every later loop.
     */
    private AnimationSet bgAnim1 = null;
    private AnimationSet bgAnim2 = null;
    private AnimationSet bgAnim3 = null;
    /**
     * Set before the listView null check, so initListAdapter does its work at most once even if
     * the view was missing.
     */
    private boolean isListInit = false;
    /**
     * Once set, startClean returns at once and onBackPressed is ignored.
     */
    private boolean isCleanStarted = false;
    /**
     * Mirrors whether the clean button is enabled; updateCleanButton sets it and startClean
     * refuses to run while it is false.
     */
    private boolean canClean = true;
    /**
     * The last formatted junkSize as number and unit, which goToResultPage reads when it builds
     * its extras.
     */
    private String[] sizeParts;
    /**
     * Taken from the "key_statistic_constants_from_source" extra; "HomePage" marks the clean as
     * started from the home page.
     */
    private String statisticSource;
    /**
     * startClean sets this when a checked child has type 109, and goToResultPage passes it on to
     * the next screen.
     */
    private boolean hasSysCacheSelected = false;// 系统缓存是否被选择
    /**
     * Read from the INTENT_CAN_CLEAN_CACHE extra and passed unchanged to the next screen.
     */
    private boolean canCleanSysCache = false;// 系统缓存是否能被清除
    private boolean isDeepClean = false;// 是否是深度清理
    /**
     * Set from the "main_from" extra. These two flags choose which CountSizePair event is posted
     * on the storage-unavailable path and in goToResultPage.
     */
    private boolean fromCache = false;
    private boolean fromClean = false;
    /**
     * startClean sets this to "Optimized" when nothing was checked and to "Completed" otherwise.
     */
    private String resultStatus;

    /**
     * 系统缓存清理的大小
     */
    private long sysCacheSize;

    /**
     * Reads the stored time of the last permission prompt, or 0 when the key was never written;
     * startClean measures its day gap from this value.
     */
    public static long getShowPermissionTime(Context context) {
        return SpHelper.getLong(context, "SP_RUBBISH_SHOW_PERMISSION_TIME", 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches MainPermissionActivity.jumpWithPermissionCheck in onCreate. Without both
        // an OK result and the permissions, the page closes instead of scanning.
        if (requestCode == 10) {
            // 授权
            if (resultCode == Activity.RESULT_OK && PermissionChecker.hasPermissions(RubbishCleanListActivity.this,
                    MainActivity.PERMISSIONS)) {
                startScan();
            } else {
                finish();
            }
        }
    }

    /**
     * The order matters. The group lists are built first and the activity quits if that fails.
     * Extras, analytics and ads come next. If storage is unavailable, it jumps to the result page
     * before any view is bound. Otherwise it binds views, adds the footer, schedules list binding
     * and starts the scan, directly or after the permission screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists come from the same factory call but are separate lists, so the scan can fill
        // scanItems while groupItems stays on screen.
        groupItems = ListGroupItemForRubbish.createGroups(getApplicationContext());
        scanItems = ListGroupItemForRubbish.createGroups(getApplicationContext());
        // Only groupItems is checked; if it is null the activity finishes before reading any
        // extras.
        if (this.groupItems == null) {
            finish();
            return;
        }
        if (getIntent() != null) {
            statisticSource = getIntent().getStringExtra(
                    "key_statistic_constants_from_source");
            canCleanSysCache = getIntent().getBooleanExtra("INTENT_CAN_CLEAN_CACHE", false);
            isDeepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
            String enterSource = getIntent().getStringExtra("main_from");
            fromCache = "from_cache".equals(enterSource);
            fromClean = "from_clean".equals(enterSource);

            // A static flag written here and read by the result screen; when it is true an extra
            // page-show event is logged.
            ResultCommonTransitionActivity.isFromOut = getIntent().getBooleanExtra(
                    NotificationBoostActivity.KEY_FROM_OUT, false);
            if (ResultCommonTransitionActivity.isFromOut) {
                AnalyticsTracker.logPageShow("OutJunkFiles", "1072910116", "pv_show", "RubbishCleanScanPage", "", "", "", "", "", "");
            }
        }
        AnalyticsTracker.logPageView("JunkFilesPage", "Clean", "JunkFiles", "1072910117",
                AdManager.getBigUnitId(this, 305), "PV", "");
        AdManager adManager = AdManager.getInstance();
        adManager.loadNativeAd(303, this, "JunkFilesPage", null,
                32);
        adManager.loadInterstitialAd(700, this, "JunkFilesPage", null);
        NotifyCanceller.cancelNotification(getApplicationContext(), 3);

        if (isDeepClean == true) {
            isDeepCleanMode = true;
        } else {
            isDeepCleanMode = false;
        }
        // Without usable storage no scan runs. The optimized result page opens, a zero-size result
        // is logged, the event matching the entry source is posted, and onCreate returns before
        // initViews, so the view fields stay null.
        if (!StorageChecker.isAvailable(RubbishCleanListActivity.this)) {
            showOptimizedResult();
            AnalyticsTracker.logResult(RubbishCleanListActivity.this, "complete", 0L, false, "system",
                    0L);
            if (fromCache) {
                // Same event codes that goToResultPage posts for the cache and clean entry
                // sources, here with no size attached.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CountSizePair(1));
            } else if (fromClean) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new CountSizePair(3));
            }
            return;
        }
        // Views must be bound before startScan, because the scan animation and the handler's size
        // and path updates use these views.
        initViews();
        updateCleanButton();
        // The footer group with viewType 3 is appended after the scanned groups; MSG_SCAN_FINISH
        // appends a new footer after its swap.
        ListGroupItemForRubbish itemGroup = new ListGroupItemForRubbish();
        itemGroup.viewType = 3;
        groupItems.add(itemGroup);
        // Every initial group, footer included, starts unchecked, so nothing is selected before
        // scan results arrive.
        for (ListGroupItemForRubbish item : groupItems) {
            item.setChecked(false);
        }

        // The list is bound only after the delay that FeatureSwitch.getTransitionDelay returns for
        // this window, so the list's entry animation does not overlap the window transition.
        long millis = FeatureSwitch.getTransitionDelay(getWindow(), false);
        postListInit(millis);
        RubbishScanSetup.prepareCache(getApplicationContext());
        RubbishScanSetup.prepare(getApplicationContext());
        org.greenrobot.eventbus.EventBus.getDefault().post(new HeatStateEvent(5));
        // Reads the same extra that already filled statisticSource.
        String from = getIntent().getStringExtra(
                "key_statistic_constants_from_source");
        if ("Notification".equals(from)) {
            AnalyticsTracker.logNotificationEvent("Junk Files", "Notific Event",
                    NCUtils.getInstance().junkSource,
                    NCUtils.getInstance().junkSize + "", "Click");
        }
        // When AppContext.isEnabled() is true, scanning needs MainActivity.PERMISSIONS; without
        // them the permission screen opens with request code 10, and onActivityResult starts the
        // scan or finishes. When it is false, the scan starts at once.
        if (AppContext.isEnabled()) {
            if (PermissionChecker.hasPermissions(this, MainActivity.PERMISSIONS)) {
                startScan();
            } else {
                MainPermissionActivity.jumpWithPermissionCheck(this, null, null, 10);
            }
        } else {
            startScan();
        }
        // A new recording session starts after the scan has been started.
        JunkCleanRecorder.currentSession = JunkCleanRecorder.newSession();
    }

    @Override
    public int getLayoutId() {
        return com.miletix.filesgo.R.layout.activity_rubbish_list;
    }

    /**
     * Returns the content root as the view used for the window transition.
     */
    @Override
    public int getTransitionViewId() {
        getWindow();
        return android.R.id.content;
    }

    /**
     * Binds the header, counter, scan images and list, and wires the two buttons. It also styles
     * the counter and reports notification history when this screen was opened from a
     * notification.
     */
    private void initViews() {
        setStatusBarColor(getResources().getColor(org.thanos.ui.R.color.white));
        setLightStatusBar(true);
        cleanButton = (TextView) findViewById(com.miletix.filesgo.R.id.clean_btn);
        titleView = (TextView) findViewById(com.dranetix.av.R.id.tv_title);
        titleView.setText(com.miletix.filesgo.R.string.junk_files);
        backButton = findViewById(com.dranetix.av.R.id.iv_back);
        circleArea = (FrameLayout) findViewById(com.miletix.filesgo.R.id.rubbish_list_circle_area);
        sizeLayout = (IncreaseLinearlayout) findViewById(com.miletix.filesgo.R.id.layout_rubbish_list_increaselayout);
        pathView = (TextView) findViewById(com.dranetix.av.R.id.tv_path);
        scanBg1 = (ImageView) findViewById(com.miletix.filesgo.R.id.iv_scan_bg1);
        scanBg2 = (ImageView) findViewById(com.miletix.filesgo.R.id.iv_scan_bg2);
        scanBg3 = (ImageView) findViewById(com.miletix.filesgo.R.id.iv_scan_bg3);
        scanImage1 = (ImageView) findViewById(com.dranetix.av.R.id.iv_scan1);
        scanImage2 = (ImageView) findViewById(com.dranetix.av.R.id.iv_scan2);
        scanImage3 = (ImageView) findViewById(com.dranetix.av.R.id.iv_scan3);
        cleanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listView = (StickyHeaderRecyclerView) findViewById(com.miletix.filesgo.R.id.rubbish_list_rlv);

        sizeLayout.setTitleSize(36f);
        sizeLayout.setTitleColor(Color.parseColor("#FF7800"));
        sizeLayout.setUnitSize(14f);
        sizeLayout.setUnitColor(Color.parseColor("#FF7800"));
        // displayedSize is still 0 here, so the counter starts at the formatted form of zero.
        String str[] = SizeFormatter.formatSizeParts(displayedSize);
        sizeLayout.setTitle(str[0]);
        sizeLayout.setUnit(str[1]);

        // In deep-clean mode this replaces the junk-files title set a few lines above.
        if (isDeepClean == true) {
            titleView.setText(com.miletix.filesgo.R.string.string_clean_system_cache);
        }

        String notificationType = getIntent().getStringExtra(
                "key_notification");
        // History is reported only when the key_notification extra is present and not empty.
        if (!TextUtils.isEmpty(notificationType)) {
            NotifyHistoryReporter
                    .reportNotifyHistory(notificationType);
        }
        NotifyCanceller.resetSceneRecords(
                getApplicationContext(),
                "key_not_rubbish");
    }

    /**
     * The stop flag must be cleared first; otherwise each chained step returns at once and nothing
     * animates.
     */
    public void startScanAnimation() {
        isAnimStopped = false;
        playBgAnim1();
        playRotateAnim(1500);
    }

    /**
     * Setting the flag ends the pulse and rotate chains at their next step. scanImage3 is never
     * animated, so only two scan images need clearing. The rings are hidden because their fill
     * does not persist.
     */
    public void stopScanAnimation() {
        isAnimStopped = true;
        scanImage1.clearAnimation();
        scanImage2.clearAnimation();
        scanBg1.clearAnimation();
        scanBg2.clearAnimation();
        scanBg3.clearAnimation();
        scanBg1.setVisibility(View.INVISIBLE);
        scanBg2.setVisibility(View.INVISIBLE);
        scanBg3.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks images and colour by size band: below 307,200,000 bytes is low, below 1000*1024*1024 =
     * 1,048,576,000 bytes is mid, and anything larger is large. For example, 524,288,000 bytes
     * (500 MiB) falls in the mid band.
     */
    public void updateSizeStyle(long size) {
        if (size < 307200000L) {
            scanImage1.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_low_scan1);
            scanImage2.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_low_scan2);
            scanImage3.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_low_scan3);
            sizeLayout.setTitleColor(Color.parseColor("#FF7800"));
            sizeLayout.setUnitColor(Color.parseColor("#FF7800"));
        } else if (size < 1000 * 1024 * 1024) {
            scanImage1.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_mid_scan1);
            scanImage2.setImageResource(com.miletix.filesgo.R.drawable.rubbisn_list_anim_mid_scan2);
            scanImage3.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_mid_scan3);
            sizeLayout.setTitleColor(Color.parseColor("#FA320A"));
            sizeLayout.setUnitColor(Color.parseColor("#FA320A"));
        } else {
            scanImage1.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_large_scan1);
            scanImage2.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_large_scan2);
            scanImage3.setImageResource(com.miletix.filesgo.R.drawable.rubbish_list_anim_large_scan3);
            sizeLayout.setTitleColor(Color.parseColor("#B90000"));
            sizeLayout.setUnitColor(Color.parseColor("#B90000"));
        }
    }

    /**
     * One step of a three-ring pulse. A ring shrinks from 2x to nothing around its centre over
     * 1800 ms, then hides, and 800 ms after starting it the next ring begins. In the order 1, 2,
     * 3, 1, rings start at 0, 800 and 1600 ms and ring 1 starts again at 2400 ms.
     */
    private void playBgAnim1() {
        if (isAnimStopped) {
            return;
        }
        // Built once; later loops restart the same animation set.
        if (bgAnim1 == null) {
            Animation scaleAnimation = new ScaleAnimation(2.0f, 0f, 2.0f,
                    0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnim1 = new AnimationSet(true);
            bgAnim1.addAnimation(scaleAnimation);
            bgAnim1.setDuration(1800);
            bgAnim1.setFillAfter(false);
            bgAnim1.setInterpolator(new LinearInterpolator());
            bgAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanBg1.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Made visible before each start because onAnimationEnd hides the ring again.
        scanBg1.setVisibility(View.VISIBLE);
        scanBg1.startAnimation(bgAnim1);
        // The chain has no other exit: only the isAnimStopped check at the top of each step ends
        // it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playBgAnim2();
            }
        }, 800);
    }

    private void playBgAnim2() {
        if (isAnimStopped) {
            return;
        }
        if (bgAnim2 == null) {
            Animation scaleAnimation = new ScaleAnimation(2.0f, 0f, 2.0f,
                    0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnim2 = new AnimationSet(true);
            bgAnim2.addAnimation(scaleAnimation);
            bgAnim2.setDuration(1800);
            bgAnim2.setFillAfter(false);
            bgAnim2.setInterpolator(new LinearInterpolator());
            bgAnim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanBg2.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        scanBg2.setVisibility(View.VISIBLE);
        scanBg2.startAnimation(bgAnim2);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playBgAnim3();
            }
        }, 800);
    }

    private void playBgAnim3() {
        if (isAnimStopped) {
            return;
        }
        if (bgAnim3 == null) {
            Animation scaleAnimation = new ScaleAnimation(2.0f, 0f, 2.0f,
                    0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnim3 = new AnimationSet(true);
            bgAnim3.addAnimation(scaleAnimation);
            bgAnim3.setDuration(1800);
            bgAnim3.setFillAfter(false);
            bgAnim3.setInterpolator(new LinearInterpolator());
            bgAnim3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanBg3.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        scanBg3.setVisibility(View.VISIBLE);
        scanBg3.startAnimation(bgAnim3);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playBgAnim1();
            }
        }, 800);
    }

    /**
     * Spins scanImage1 clockwise and scanImage2 counter-clockwise. A repeat count of -1 repeats
     * forever. After 3500 ms it restarts both with a 500 ms turn, and each later call reschedules
     * itself with 500 ms again, so the spin is slow for the first 3.5 s and fast afterwards until
     * stopped.
     */
    private void playRotateAnim(long duration) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        scanImage1.startAnimation(rotateAnimation);

        RotateAnimation rotateAnimation2 = new RotateAnimation(
                360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation2.setDuration(duration);
        rotateAnimation2.setRepeatCount(-1);
        rotateAnimation2.setInterpolator(new LinearInterpolator());

        scanImage1.startAnimation(rotateAnimation);
        scanImage2.startAnimation(rotateAnimation2);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked inside the delayed step so a stopped animation is not started again.
                if (isAnimStopped) {
                    return;
                }
                playRotateAnim(500);
            }
        }, 3500);
    }

    /**
     * Runs at most once while a scan is active. junkSize goes from -1 to 0 so the button can leave
     * its scanning state. The listener is registered before CleanManager starts scanning so that
     * no early callback is missed.
     */
    private void startScan() {
        if (isScanning) {
            return;
        }
        isScanning = true;
        junkSize = 0;
        startScanAnimation();
        scanListener = new CleanManager.ScanListener() {
            @Override
            public void onScanStateChanged(int state) {

            }

            @Override
            public void onScanPath(String path, int type, long size) {
                // Sends the path only when more than 50 ms have passed since the last update, or
                // when the clock went backwards, which makes the difference negative; other paths
                // are dropped so the handler is not flooded.
                long now = System.currentTimeMillis();
                if (now - lastUpdateTime > 50
                        || now - lastUpdateTime < 0) {
                    lastUpdateTime = now;
                    if (!TextUtils.isEmpty(path)) {
                        if (uiHandler != null) {
                            Message m = uiHandler.obtainMessage();
                            m.what = MSG_UDPATE_SCAN_PATH;
                            m.obj = path;
                            uiHandler.sendMessage(m);
                        }
                    }
                }
            }

            @Override
            public void onScanResult(CleanManager.ScanResult scanResult) {
                // Results of type 1003, 1006 and 1008 to 1018 are ignored: they add no size and
                // never reach the list. All other types add totalSize to scannedSize and
                // selectedSize to junkSize.
                int channel = scanResult.type;
                if (channel != 1003 && channel != 1006) {
                    switch (channel) {
                        case 1008:
                        case 1009:
                        case 1010:
                        case 1011:
                        case 1012:
                        case 1013:
                        case 1014:
                        case 1015:
                        case 1016:
                        case 1017:
                        case 1018:
                            break;
                        default:
                            scannedSize += scanResult.totalSize;
                            junkSize += scanResult.selectedSize;
                            // 更新大小
                            if (uiHandler != null && !uiHandler.hasMessages(MSG_UPDATE_SIZE)) {
                                uiHandler.sendEmptyMessage(MSG_UPDATE_SIZE);
                            }
                            handleScanItem(scanResult);
                            break;
                    }
                }
            }

            @Override
            public void onScanFinish() {
                // Ignores a second finish callback after isScanning has been cleared.
                if (!isScanning) {
                    return;
                }
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_SCAN_FINISH);
                }
                CleanManager.getInstance().setTotalSize(scannedSize);
                Bundle bundle2 = new Bundle();
                bundle2.putString("name_s", "Time");
                bundle2.putString("container_s", "Activity");
                bundle2.putString("from_source_s", "JunkFilesPage");
                AnalyticsCenter.getInstance().getTimer().end(trackId)
                        .log(67240565, bundle2);
                // Stores the scanned total under this key; startClean later overwrites the same
                // key with the summed cache size.
                SpHelper.putLong(getApplicationContext(), "sp_key_rubbish_size", scannedSize);
                isScanning = false;
                // Publishes the scanned total to the home screen; startClean subtracts the cleaned
                // junkSize from it.
                HomeFragment.totalSize = scannedSize;
            }
        };
        CleanManager cleanManager = CleanManager.getInstance();
        cleanManager.addScanListener(scanListener);
        // The timer key is built from the current time, so each scan gets its own key.
        trackId = "track-" + System.currentTimeMillis();
        AnalyticsCenter.getInstance().getTimer().start(trackId);
        cleanManager.startScan();
        AnalyticsTracker.start(getApplicationContext(), "phone", syncLock);
    }

    /**
     * For each group in scanItems, only the one whose type matches the result takes its total and
     * items. A match with no items or zero total is removed from scanItems, so it never reaches
     * the list. Otherwise zero-size children are dropped, the rest are linked to the group, and
     * the group's state is recomputed.
     */
    private void handleScanItem(CleanManager.ScanResult scanResult) {
        Iterator<ListGroupItemForRubbish> iterator = scanItems.iterator();
        while (iterator.hasNext()) {
            ListGroupItemForRubbish group = iterator.next();
            // Every group is marked as started, not only the one that matches.
            group.scanStarted = true;
            if (scanResult.type == group.type) {
                group.scanState = 101;
                group.totalSize = scanResult.totalSize;
                // The group keeps a reference to the result's own items list, so removing
                // zero-size children below changes that list too.
                group.children = scanResult.items;
                if (group.children == null || group.children.isEmpty() || group.totalSize == 0) {
                    iterator.remove();
                    continue;
                }
                Iterator<FileListItem> fileListItemIterator = group.children
                        .iterator();
                while (fileListItemIterator.hasNext()) {
                    FileListItem item = fileListItemIterator.next();
                    if (item.size == 0) {
                        fileListItemIterator.remove();
                    } else {
                        item.parentGroup = group;
                    }
                }
                group.refreshState();
            }
        }
    }

    /**
     * The factory's item count is updated before the delayed bind, so the two stay in step.
     */
    private void postListInit(long millis) {
        RubbishListFactory.itemCount = groupItems.size();
        uiHandler.sendEmptyMessageDelayed(MSG_INIT_LIST_ADAPTER, millis);
    }

    /**
     * Installs a callback that, on each reload, copies groupItems into the list's data, and builds
     * view holders through RubbishListFactory with this activity's group and child listeners. The
     * layout animation is set up when the first view holder is created.
     */
    private void initListAdapter() {
        if (isListInit) {
            return;
        }
        isListInit = true;
        if (listView == null) {
            return;
        }
        listView.setCallback(new StickyHeaderRecyclerView.Callback() {
            // Per-callback flag, so the layout animation is loaded only once.
            boolean hasInitLayoutAnimation = false;

            @Override
            public void onLoadData(List<StickyListGroup> items) {
                if (groupItems != null) {
                    items.addAll(groupItems);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context,
                                                                     ViewGroup parent, int layoutId) {
                if (!hasInitLayoutAnimation) {
                    LayoutAnimationController layoutAnimationController = AnimationUtils
                            .loadLayoutAnimation(
                                    getApplicationContext(),
                                    com.dranetix.av.R.anim.list_anim_left_in);
                    listView
                            .setLayoutAnimationController(layoutAnimationController);
                    hasInitLayoutAnimation = true;
                }
                return RubbishListFactory.createViewHolder(context, parent,
                        layoutId, groupItemListener, childItemListener);
            }
        });
        listView.reload();
    }

    /**
     * Sends the size change as a string in msg.obj; the handler parses it and adds it to junkSize
     * as it is, so a negative value lowers the total.
     */
    private void sendSizeUpdate(long childSize) {
        if (uiHandler != null) {
            uiHandler.obtainMessage(MSG_UPDATE_SCANNED_SIZE, String.valueOf(childSize)).sendToTarget();
        }
    }

    private void refreshList() {
        if (listView != null) {
            listView.notifyDataChanged();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * creating thread's looper. Every view change in this class after scanning starts goes through
     * here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Applies a check-toggle change to junkSize; while a scan runs the button is left
                // alone, and MSG_SCAN_FINISH refreshes it anyway.
                case MSG_UPDATE_SCANNED_SIZE:
                    if (msg.obj == null) {
                        return;
                    }
                    String tmp = (String) msg.obj;
                    junkSize += Long.parseLong(tmp);
                    if (!isScanning) {
                        updateCleanButton();
                    }
                    break;
                // Queues one slide step per visible row, each 100 ms after the previous one. For
                // example, with rows 2 to 6 visible, childCount is 5 and steps go out at 0, 100,
                // 200, 300 and 400 ms with arg1 from 0 to 4.
                case MSG_START_EACH_ITEM_ANIM:
                    RecyclerView.LayoutManager manager = listView.getRecyclerView()
                            .getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) manager;
                        int first = llm.findFirstVisibleItemPosition();
                        int last = llm.findLastVisibleItemPosition();
                        int childCount = last - first + 1;
                        for (int i = 0; i < childCount; i++) {
                            Message msg2 = uiHandler
                                    .obtainMessage();
                            msg2.what = MSG_START_EACH_ITEM_ANIM_2;
                            msg2.arg1 = i;
                            msg2.arg2 = childCount;
                            uiHandler.sendMessageDelayed(msg2,
                                    i * 100);
                        }
                    }
                    break;
                // arg1 is a child index in the RecyclerView, not an adapter position. Only the
                // step for the last index attaches goToResultPage as its end action, so the next
                // screen opens when the last row finishes its 300 ms slide.
                case MSG_START_EACH_ITEM_ANIM_2:
                    if (listView != null) {
                        final int index = msg.arg1;
                        final int count = msg.arg2;
                        View childView = listView.getRecyclerView()
                                .getChildAt(index);
                        if (childView != null) {
                            Runnable r = null;
                            if (index == count - 1) {
                                r = new Runnable() {
                                    @Override
                                    public void run() {
                                        goToResultPage();
                                    }
                                };
                            }
                            RecyclerView.ViewHolder holder = listView.getRecyclerView()
                                    .getChildViewHolder(childView);
                            // Slides the row left by the root view's full width, which moves it
                            // off screen.
                            ViewCompat
                                    .animate(holder.itemView)
                                    .translationX(
                                            -holder.itemView
                                                    .getRootView()
                                                    .getWidth())
                                    .setDuration(300).withEndAction(r)
                                    .start();
                        }
                    }
                    break;
                case MSG_INIT_LIST_ADAPTER:
                    initListAdapter();
                    break;
                // Ends the scan display in this order: stop counter steps, hide the path, stop the
                // animations, show the final total, swap scanItems into groupItems with a new
                // footer, update the item count, reload, and refresh the button.
                case MSG_SCAN_FINISH:
                    if (groupItems == null) {
                        break;
                    }
                    if (uiHandler != null) {
                        // Drops any pending counter step so it cannot overwrite the final total
                        // set just below.
                        uiHandler.removeMessages(MSG_UPDATE_SIZE);
                    }
                    pathView.setVisibility(View.INVISIBLE);
                    stopScanAnimation();
                    String[] sizeParts = com.zenlenix.utils.SizeFormatter.formatSizeParts(scannedSize);
                    sizeLayout.setTitle(sizeParts[0]);
                    sizeLayout.setUnit(sizeParts[1]);
                    updateSizeStyle(scannedSize);
                    // groupItems now holds the same group objects, and scanItems is emptied after
                    // the copy.
                    groupItems.clear();
                    groupItems.addAll(scanItems);
                    scanItems.clear();
                    ListGroupItemForRubbish group = new ListGroupItemForRubbish();
                    group.viewType = 3;
                    groupItems.add(group);
                    RubbishListFactory.itemCount = groupItems.size();
                    listView.reload();
                    updateCleanButton();
                    break;
                // Moves displayedSize toward scannedSize by the step that JunkListSorter.scaleSize
                // returns for the gap, reposting every 50 ms while it is still behind. Once the
                // gap is zero or negative, it snaps to scannedSize and stops reposting.
                case MSG_UPDATE_SIZE:
                    if (sizeLayout == null) {
                        return;
                    }
                    long deltaSize = scannedSize - displayedSize;
                    if (deltaSize > 0) {
                        displayedSize += JunkListSorter.scaleSize(deltaSize);
                        String[] sizes = com.zenlenix.utils.SizeFormatter.formatSizeParts(displayedSize);
                        sizeLayout.setTitle(sizes[0]);
                        sizeLayout.setUnit(sizes[1]);
                        updateSizeStyle(displayedSize);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_SIZE, 50);
                        }
                    } else {
                        displayedSize = scannedSize;
                        String[] sizes = com.zenlenix.utils.SizeFormatter.formatSizeParts(displayedSize);
                        sizeLayout.setTitle(sizes[0]);
                        sizeLayout.setUnit(sizes[1]);
                        updateSizeStyle(displayedSize);
                    }
                    break;
                // Shows the current scan path inside the "scanning" string resource.
                case MSG_UDPATE_SCAN_PATH:
                    String path = (String) msg.obj;
                    pathView.setText(getString(com.miletix.filesgo.R.string.string_rubbish_list_scaning,
                            path));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The cancel tip is shown at most once per activity instance; showCancelItemTip also limits it
     * across launches.
     */
    private boolean hasShownCancelTip = false;
    /**
     * Tapping a group toggles expansion. Checking a group toggles it with argument -1, passes the
     * returned size change to sendSizeUpdate, and shows the cancel tip when a group other than
     * 1003 or 1005 reports state 101.
     */
    RubbishGroupViewHolder.GroupClickListener groupItemListener = new RubbishGroupViewHolder.GroupClickListener() {
        @Override
        public void onGroupClick(ListGroupItemForRubbish group) {
            group.expanded = !group.expanded;
            listView.notifyDataChanged();
        }

        @Override
        public void onGroupCheck(ListGroupItemForRubbish group) {
            long size = group.toggleCheck(-1);
            sendSizeUpdate(size);
            if (group.type != 1003
                    && group.type != 1005) {
                if (group.getState() == 101) {
                    showCancelItemTip();
                }
            }
            refreshList();
        }
    };
    /**
     * Tapping a child toggles its expansion, but the list refreshes only when the child has
     * sub-items and a parent group, whose autoExpanded flag is then cleared. Checking a child
     * passes on its size change and updates every ancestor's state.
     */
    RubbishChildViewHolder.ChildClickListener childItemListener = new RubbishChildViewHolder.ChildClickListener() {
        @Override
        public void onItemClick(
                FileListItem item) {
            item.expanded = !item.expanded;
            if (item.subItems != null && !item.subItems.isEmpty()) {
                ListGroupItemForRubbish group = (ListGroupItemForRubbish) item
                        .getParent();
                if (group != null) {
                    group.autoExpanded = false;
                    refreshList();
                }
            }
        }

        @Override
        public void onCheckboxClick(
                FileListItem item) {
            long size = item.toggleCheck(-1);
            sendSizeUpdate(size);
            com.scanengine.clean.files.ui.listitem.BaseListItem temp = item.getParent();
            // Walks up to the root so each ancestor's check state reflects the changed child
            // before the list refreshes.
            while (temp != null) {
                temp.refreshState();
                temp = temp.getParent();
            }
            if (item.category != 1003
                    && item.category != 1005) {
                if (item.getState() == 101) {
                    showCancelItemTip();
                }
            }
            refreshList();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == cleanButton) {
            AnalyticsTracker.logClick("JunkFilesPage", "Clean", null, "Clean");
            // Records whether this clean started from the home page, for screens that read the
            // static flag later.
            if ("HomePage".equals(statisticSource)) {
                AnalyticsTracker.logAction(statisticSource, "click_clean_home", null);
                cleanFromHomePage = true;
            } else {
                cleanFromHomePage = false;
            }
            startClean();
        }
    }

    /**
     * Runs once and only when cleaning is allowed. It sets the permission hint, marks checked
     * children as cleaning, prepares every child, and builds clean groups. The list becomes one
     * viewType 4 group of checked items, a slide-out is scheduled, and the result status is
     * chosen. Finally the results, stats and cache size are saved.
     */
    private void startClean() {
        if (isCleanStarted) {
            return;
        }
        if (canClean == false) {
            return;
        }
        isCleanStarted = true;

        long currentTime = System.currentTimeMillis();
        // Days from the stored permission-prompt time to now.
        int dayGap = DateUtils.daysBetween(getShowPermissionTime(this),
                currentTime);
        SpHelper.putBoolean(this, "SP_FIRST_SHOW_RUBBISH_PERMISSION_CLEAN", false);

        boolean isNotificationOK = NotificationPermissionUtil.isNotificationSwitchOn(getApplicationContext());
        // The hint is set when usage access is missing on API 26 or later and at least 7 days have
        // passed. Otherwise it is set when notifications are off and pendingJunkSize is at least
        // 100 * 1024 * 1024 = 104,857,600 bytes. In every other case it is cleared.
        if (!UsageAccessUtils
                .hasUsageAccess(this)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && dayGap >= 7) {
            showPermissionHint = true;
        } else if (isNotificationOK == false && RubbishCleanScanActivity.pendingJunkSize >= 100 * 1024 * 1024) {
            showPermissionHint = true;
        } else {
            showPermissionHint = false;
        }

        List<FileListItem> tmpList = new ArrayList<>();
        List<FileListItem> sendList = new ArrayList<>();
        List<ListGroupItemForRubbish> sendGroupData = new ArrayList<>();
        for (ListGroupItemForRubbish group : groupItems) {
            if (group.children != null && !group.children.isEmpty()) {
                for (com.scanengine.clean.files.ui.listitem.FileListItem item : group.children) {
                    // Any type 109 child sets sysCacheSize, checked or not, and the last such
                    // child wins.
                    if (109 == item.type) {
                        sysCacheSize = item.size;
                    }
                    if (item.isChecked()) {
                        // 记录系统缓存的大小与选择状态
                        if (109 == item.type) {
                            hasSysCacheSelected = true;
                            sysCacheSize = item.size;
                            // In deep-clean mode on API 23 or later, sub-items are saved as path
                            // to size. The limit test runs before each put, so counts 0 to 30 pass
                            // and at most 31 entries are saved.
                            if (isDeepClean == true && Build.VERSION.SDK_INT >= 23) {
                                HashMap<String, Long> deleteMap = new HashMap<>();
                                int deleteCount = 0;
                                if (item.subItems != null) {
                                    for (com.scanengine.clean.files.ui.listitem.FileListItem deleteItem : item.subItems) {
                                        if (deleteCount > 30) {
                                            break;
                                        }
                                        deleteMap.put(deleteItem.path, deleteItem.size);
                                        deleteCount++;
                                    }
                                    ScanResultHelper.saveCacheItems(deleteMap);
                                }
                            }
                        }
                        item.cleaning = true;
                        tmpList.add(item);
                    }
                    // prepareClean runs on every child, not only the checked ones.
                    item.prepareClean(this);
                }
                // Every group that has children yields a clean group, even when none of its
                // children is checked.
                sendGroupData.add(group.createCleanGroup(this));
            }
        }

        sendList.addAll(tmpList);
        ListGroupItemForRubbish group = new ListGroupItemForRubbish();
        group.viewType = 4;
        group.children = sendList;
        groupItems.clear();
        groupItems.add(group);
        // The cleaning list has a single group, so sticky headers are turned off.
        listView.setUseStickyHeader(false);
        // 发动画
        if (uiHandler != null) {
            // The rows start sliding 500 ms after the list is swapped.
            uiHandler.sendEmptyMessageDelayed(MSG_START_EACH_ITEM_ANIM,
                    500);
        }
        // hasResult is true when any group has a checked child; hasPreCheckResult is true only for
        // groups with a type other than 1005.
        boolean hasPreCheckResult = false;
        boolean hasResult = false;
        for (ListGroupItemForRubbish tmp : sendGroupData) {
            if (tmp.getCheckedChildren().size() > 0) {
                hasResult = true;
            }
            if (tmp.getCheckedChildren().size() > 0
                    && tmp.type != 1005) {
                hasPreCheckResult = true;
            }
        }
        // With nothing checked, scannedSize is set equal to junkSize, so the scannedSize -
        // junkSize payload in goToResultPage becomes 0.
        if (hasResult == false || sendGroupData.isEmpty()) {
            resultStatus = "Optimized";
            CleanManager.onOptimized(this, isDeepClean);
            isAllClean = true;
            scannedSize = junkSize;
        } else {
            resultStatus = "Completed";
            CleanManager.resetCleanGroups();
            CleanManager.setCleanGroups(sendGroupData);
            // isAllClean ends up true when the only checked children are in groups of type 1005.
            isAllClean = hasPreCheckResult ? false : true;
        }
        ScanResultHelper
                .saveCleanItems(getApplicationContext(), sendList);
        ScanResultHelper
                .commit(getApplicationContext());

        // The whole selected junkSize is recorded as cleaned.
        CleanStatsUtils.addCleanedSize(getApplicationContext(),
                junkSize);
        AnalyticsTracker.logValue("Cache_Cleaning_Capacity", "Home",
                junkSize);

        // 获取缓存内存
        List<ListGroupItemForRubbish> cacheList = CleanManager
                .getCacheGroups();
        long realCacheSize = 0;
        if (cacheList != null) {
            List<FileListItem> cacheChildTmpList = new ArrayList<>();
            List<ListGroupItemForRubbish> cacheListTmpList = new ArrayList<>();
            // Iterates a copy of the cache group list, and any exception from copying one group's
            // children is ignored.
            cacheListTmpList.addAll(cacheList);
            for (ListGroupItemForRubbish group2 : cacheListTmpList) {
                if (group2.children != null) {
                    try {
                        cacheChildTmpList.addAll(group2.children);
                    } catch (Exception e) {
                        // ignore;
                    }
                }
            }
            // Only children of category 1001 count. For example, children of 10 and 20 bytes in
            // category 1001 plus one of 5 bytes in another category give 30.
            for (FileListItem childItem : cacheChildTmpList) {
                if (childItem.category != 1001) {
                    continue;
                }
                realCacheSize += childItem.size;
            }
        }
        SpHelper.putLong(getApplicationContext(), "sp_key_rubbish_size",
                        realCacheSize);
        // Removes the cleaned amount from the total that onScanFinish published.
        HomeFragment.totalSize -= junkSize;
    }

    /**
     * A negative junkSize shows the scanning text and disables the button. Otherwise the size is
     * inserted into the clean string as an HTML font span: zero keeps the button disabled but
     * shows the size, and a positive size enables it.
     */
    private void updateCleanButton() {
        if (cleanButton != null) {
            if (junkSize < 0) {
                canClean = false;
                cleanButton.setEnabled(false);
                cleanButton.setText(com.miletix.filesgo.R.string.string_main_scaning);
                return;
            }
            sizeParts = SizeFormatter.formatSizeParts(junkSize);
            // Joins number and unit with one space, using Locale.US so the format does not depend
            // on the device locale.
            String completeSizeStr = String.format(Locale.US, "%1$s %2$s",
                    sizeParts[0], sizeParts[1]);
            if (junkSize <= 0) {
                canClean = false;
                cleanButton.setEnabled(false);
                String text = String.format(Locale.US,
                        getString(com.miletix.filesgo.R.string.string_clean_rubbish),
                        "<font color='#FFE900'>" + completeSizeStr + "</font>");
                cleanButton.setText(Html.fromHtml(text));
            } else {
                canClean = true;
                cleanButton.setEnabled(true);
                String text = String.format(Locale.US,
                        getString(com.miletix.filesgo.R.string.string_clean_rubbish),
                        "<font color='#FFE900'>" + completeSizeStr + "</font>");
                cleanButton.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Posts the entry-source event, puts the size and system-cache extras on the intent, and opens
     * RubbishCleaningScanActivity with a shared-element transition. In deep-clean mode on API 23
     * or later, the target becomes RubbishScanDeepCleaningActivity and no transition is used. The
     * activity finishes on every path.
     */
    private void goToResultPage() {
        if (fromCache) {
            if (isAllClean) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new CountSizePair(1));
            } else {
                // The payload is what remains after cleaning; for example, 800 MB scanned with 300
                // MB selected gives 500 MB.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CountSizePair(1,
                                    scannedSize - junkSize));
            }
        } else if (fromClean) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new CountSizePair(3, scannedSize
                                - junkSize));
        }

        Intent intent = new Intent(this, RubbishCleaningScanActivity.class);
        // When shouldTrimSize is true, pendingJunkSize is subtracted first, and a total of zero or
        // less leads to the optimized result page instead.
        if (shouldTrimSize) {
            junkSize -= RubbishCleanScanActivity.pendingJunkSize;
            sizeParts = SizeFormatter.formatSizeParts(junkSize);
            if (junkSize <= 0) {
                Bundle b = new Bundle();
                b.putLong("junk_size", 0);
                b.putBoolean("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
                b.putBoolean("use_anim", true);
                startResultPage(
                        this,
                        this.getString(com.miletix.filesgo.R.string.string_optimized),
                        "",
                        b,
                        isDeepClean,
                        0);
                finish();
                return;
            }
        }
        // Number and unit are joined with no space, unlike the button text.
        intent.putExtra(EXTRA_RUBBISH_SIZE_STR, sizeParts[0] + sizeParts[1]);
        intent.putExtra("junk_size", junkSize);
        intent.putExtra("BUNDLE_SYS_CACHE_SIZE", sysCacheSize);
        intent.putExtra("BUNDLE_SYS_CACHE_SELECTED", hasSysCacheSelected);
        intent.putExtra("BUNDLE_CAN_CLEAR_SYS_CACHE", canCleanSysCache);
        intent.putExtra("key_extra_is_deep_clean", isDeepClean);
        boolean useCommon = isDeepClean && Build.VERSION.SDK_INT >= 23;
        if (useCommon == false) {
            // circleArea and cleanButton are paired with the transition names "SLOGONCLEAN1" and
            // "RESULT" for the shared-element animation.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                            this,
                            Pair.create(
                                    circleArea,
                                    "SLOGONCLEAN1"),
                            Pair.create(cleanButton,
                                    "RESULT"));
            FeatureSwitch.startActivity(this, intent,
                    options.toBundle());
        } else {
            // Only the component changes; the extras set above stay on the same intent.
            intent.setComponent(new ComponentName(this,
                    RubbishScanDeepCleaningActivity.class));
            startActivity(intent);
        }
        finish();
    }

    /**
     * Opens the common result screen. title, content and the deep-clean flag are added only when b
     * is non-null, and flags only when non-zero. content must not be null because equals is called
     * on it. Content that matches the short-video string selects result type 333 and interaction
     * 709 plus a title; anything else selects 303 and 700.
     */
    public void startResultPage(Activity instance, String title,
                                String content, Bundle b, boolean isDeepClean, int flag) {
        Intent intent = new Intent(instance,
                ResultCommonTransitionActivity.class);
        if (b != null) {
            b.putBoolean("key_extra_is_deep_clean",
                    isDeepClean);
            b.putString("commontransition_bottomtitle_text", title);
            b.putString("commontransition_bottomcontent_text", content);
            intent.putExtras(b);
        }
        if (flag != 0) {
            intent.addFlags(flag);
        }
        if (content.equals(instance
                .getString(com.miletix.filesgo.R.string.string_short_video_cleaning))) {
            intent.putExtra("RESULT_TYPE",
                    333);
            intent.putExtra("AD_INTERACTION_TYPE",
                    709);
            intent.putExtra("commontransition_title_text",
                    instance.getString(com.miletix.filesgo.R.string.string_short_video_name));
        } else {
            intent.putExtra("RESULT_TYPE",
                    303);
            intent.putExtra("AD_INTERACTION_TYPE",
                    700);
        }
        instance.startActivity(intent);
    }

    /**
     * Shows a zero-size "optimized" result with animation and closes this screen; onCreate uses it
     * when storage is unavailable.
     */
    private void showOptimizedResult() {
        Bundle b = new Bundle();
        b.putLong("junk_size", 0);
        b.putBoolean("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
        b.putBoolean("use_anim", true);
        startResultPage(
                this,
                this.getString(com.miletix.filesgo.R.string.string_optimized),
                "",
                b,
                isDeepClean,
                0);
        finish();
    }

    /**
     * The first back press opens the stay dialog and sets this flag; after that, back leaves the
     * screen.
     */
    private boolean isBackPrompted = false;
    private boolean hasPressedBackKey = false;

    /**
     * Back is ignored once cleaning has started, so the slide-out and the move to the result page
     * are not interrupted.
     */
    @Override
    public void onBackPressed() {
        if (isCleanStarted) {
            return;
        }
        if (isBackPrompted) {
            AnalyticsTracker.logAction("JunkFilesPage", "Back",
                    "Activity");
            super.onBackPressed();
        } else {
            this.showStayDialog();
        }
    }

    /**
     * Removing every callback and message also cancels the pending animation steps. Unregistering
     * the listener stops later scan callbacks from reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (scanListener != null) {
            CleanManager.getInstance().removeScanListener(scanListener);
        }
    }

    /**
     * Shows the tip at most once per instance and, because of the stored counter, on no more than
     * three instances in total. For example, a stored value of 2 shows the toast and saves 3; on
     * the next launch 3 blocks it.
     */
    private void showCancelItemTip() {
        if (hasShownCancelTip) {
            return;
        }
        int times = SpHelper.getInt(getApplicationContext(),
                "KEY_RUBBISH_LIST_CANCEL_ITEM_TIMES", 0);
        if (times < 3) {
            hasShownCancelTip = true;
            SpHelper.putInt(getApplicationContext(),
                    "KEY_RUBBISH_LIST_CANCEL_ITEM_TIMES", times + 1);
            new ToastCompat(
                    getApplicationContext(),
                    Toast.LENGTH_SHORT)
                    .show(com.miletix.filesgo.R.string.string_clean_file_and_can_go_on);
        }
    }

    /**
     * 显示留下弹窗
     */
    private void showStayDialog() {
        // Built once and reused; the callback and key listener are attached only on creation.
        if (stayDialog == null) {
            stayDialog = new RubbishStayDialog(this);
            stayDialog
                    .setCallback(new RubbishStayDialog.Callback() {
                        @Override
                        public void onClean() {
                            DialogUtils.dismiss(stayDialog);
                            // Dismisses first, then starts the same clean as the button.
                            startClean();
                        }

                        @Override
                        public void onExit() {
                            // isBackPrompted is already true at this point, so this call leaves
                            // through the default back handling.
                            onBackPressed();
                            DialogUtils.dismiss(stayDialog);
                        }

                        @Override
                        public void onClose() {
                            DialogUtils.dismiss(stayDialog);
                        }
                    });
            stayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Returns false, so the dialog still handles the back key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!hasPressedBackKey) {
                            hasPressedBackKey = true;
                        }
                    }
                    return false;
                }
            });
        }
        isBackPrompted = true;
        // The message is filled in only when something was scanned; otherwise the dialog keeps
        // whatever message it already had.
        if (scannedSize > 0) {
            String sizes[] = SizeFormatter.formatSizeParts(scannedSize);
            String text = String.format(Locale.US,
                    getString(com.miletix.filesgo.R.string.string_rubbish_scan_stay_tip), sizes[0] + sizes[1]);
            stayDialog.setMessage(text);
        }
        // Not shown once the activity is finishing.
        if (!isFinishing()) {
            stayDialog.show();
        }
    }

    /**
     * End colour for the base class's transition.
     */
    @Override
    public int getEndColorRes() {
        return com.dranetix.av.R.color.color_grey_tran;
    }

    /**
     * Start colour for the base class's transition.
     */
    @Override
    public int getStartColorRes() {
        return com.dranetix.av.R.color.color_white_tran;
    }



}
