/*
 * Acts as the app's home screen: it hosts three fragments in a ViewPager with a custom tab bar,
 * and routes launch intents from pinned shortcuts, notifications, the persistent notification bar
 * or an embedded jump_intent to feature activities once the user has agreed to the protocol.
 * Agreement is a SharedPreferences flag read by hasAgreed; until it is set, onCreate shows
 * MainProtocolDialog, whose onAgree callback then starts the services and the runtime permission
 * flow. initAds registers the EventBus subscriber, the task-to-back receiver and the ActivityStack
 * listener, and onDestroy releases all three. Back presses either open a retain dialog chosen by
 * HomeBackDialogManager or run a two-press exit ending in a farewell screen. Each onResume after
 * agreement queues an idle handler that shows at most one startup guide; its app lock case waits
 * on a lock shared with a background loading task.
 */
package com.miletix.filesgo.ui.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import clean.ActivityStack;
import clean.AdInteractionListener;
import clean.AdTipManager;
import clean.AdViewFactory;
import clean.AnalyticsTracker;
import clean.AppContext;
import clean.AppLockDialog;
import clean.AppUsageManager;
import clean.CacheSettingsItem;
import clean.CleanManager;
import clean.PropFlagConfig;
import clean.FuncFragment;
import clean.GuideConfig;
import clean.HeatStateEvent;
import clean.HomeBackDialogManager;
import clean.HomeFragment;
import clean.IntBox;
import clean.JunkEventListener;
import clean.MainProtocolDialog;
import clean.MyFragment;
import clean.NotificationIntentHelper;
import clean.NotificationManagerHelper;
import clean.NotificationRouter;
import clean.CleanReminderRouter;
import clean.CoolingReminderRouter;
import clean.NotificationUtils;
import clean.ProtocolStayDialog;
import clean.ReservedMarkerFour;
import clean.ReservedMarkerOne;
import clean.ReservedMarkerSix;
import clean.ReservedMarkerTwo;
import clean.RetainDialog;
import clean.ShortcutHelper;
import clean.SpHelper;
import clean.ValueWrapper;
import clean.WeChatData;
import clean.WeatherReportRouter;
import clean.WeatherRainReminder;

import com.ads.floating.FloatingAdManager;
import com.ads.lib.loader.AdLoadTimeoutCallback;
import com.ads.view.AdManager;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.ClickUtils;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.ToastCompat;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.service.MainService;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.main.tip.TipItem;
import com.miletix.filesgo.ui.main.tip.TipStateChecker;
import com.miletix.filesgo.ui.mainpermisson.FuncPermissionDialog;
import com.miletix.filesgo.ui.mainpermisson.PermissionStateManager;
import com.miletix.filesgo.ui.report.YearReportActivity;
import com.miletix.filesgo.ui.setting.NotificationSettingActivity;
import com.miletix.filesgo.ui.splash.SplashFinishNotifier;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.miletix.filesgo.ui.widget.SpeedWidgetProvider;
import com.clean.similarpic.SimilarPicManager;
import com.compress.ImageCompressMainActivity;
import com.syvidor.applock.utils.AppLockData;
import com.lib.accessibility.ui.activity.AccessibilityGuideActivity;
import com.nox.NoxManager;
import com.notification.utils.NotificationHelper;
import com.reminder.ReminderManager;
import com.reminder.bean.ReminderBean;
import com.reminder.bean.WeatherPM25Bean;
import com.selritec.scanner.base.RubbishCleanListActivity;
import com.meldanex.activity.MeldaNexScanActivity;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionItem;
import com.tbu.lib.permission.PermissionListener;
import com.tbu.lib.permission.PermissionRequest;
import com.peltevio.sdk.push.PushHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.adoto.xrg.XrgManager;
import org.brizocn.libumeng.UmengHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lorvaria.mediation.openapi.AdPreloader;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.ViewBinder;
import org.uma.graphics.DialogUtils;

/**
 * Serves as its own click listener for the tabs and the annual report entry, as the page listener
 * of its ViewPager, and as the callback of the protocol dialog through onAgree and onCancel.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MainProtocolDialog.PermissionCallback {

    /**
     * Repositioned on every touch release by dispatchTouchEvent so it sits just up and left of the
     * point where the finger lifted.
     */
    public View transitionView;
    /**
     * onCreate checks both of these together, then passes the dialog an array that keeps only the
     * missing ones and puts null in place of any already granted.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Pixel offsets resolved once per instance from dimension resources through the application
     * context; dispatchTouchEvent subtracts them from the raw touch point.
     */
    private final float dp10 = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.qb_px_10);
    private final float dp30 = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.qb_px_30);
    /**
     * Monitor shared by the background task in initAds and GuideIdleHandler; appLockReady is
     * written and read only while holding it.
     */
    private final Object appLockLock = new Object();
    /**
     * Last position given to updateTabs; animateTabSwitch compares the new position with it to
     * decide which side the old tab highlight collapses towards.
     */
    private int currentTab;
    /**
     * Cached from the first tab icon that reports a positive width, so later bounce animations
     * reuse one size even if a view is not yet measured.
     */
    private int iconWidth;
    /**
     * Flips on every back press that takes the default path: the first press shows a toast, the
     * second opens the notification guide, and either of its buttons then runs showBye.
     */
    private boolean backPressedFlag = false;
    private boolean appLockReady;
    /**
     * Set by showBye; while true onBackPressed returns at once. Only the large-screen branch of
     * the handler resets it, since the other branch finishes the activity.
     */
    private boolean isTransitioning = false;
    /**
     * Follows the selected page (true for pages 0 and 1); handleOnClick loads a new interstitial
     * only while it is true.
     */
    private boolean adsEnabled = true;
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout reportLayout, reportContentLayout;
    private ImageView reportIcon, reportClose, reportGuide;
    /**
     * Set when the report entry is closed by hand, so updateTabs will not show the entry again for
     * the life of this activity instance.
     */
    private boolean reportDismissed = false;
    private View byeByeLayout;
    private View myTab;
    private ViewPager viewPager;
    private HomeFragment homeFragment;
    private FuncPermissionDialog permissionDialog;
    /**
     * Bound to the main looper so its work touches views safely; it carries message 0xD2 from
     * showBye and the delayed runnable from onPause, and onDestroy clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // On large screens the task is sent to the back instead of finishing, and the farewell
            // layout and transition flag are reset so the home screen is usable when the task
            // returns.
            if (msg.what == 0xD2) {
                if (DensityUtils.isLargeScreen()) {
                    moveTaskToBack(false);
                    isTransitioning = false;
                    if (byeByeLayout != null) {
                        byeByeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    };
    /**
     * Created in initAds with the position id and strategy read from the prop config; onDestroy
     * destroys it and drops the reference.
     */
    private AdPreloader adsLoader;
    /**
     * Passed to loadInterstitialAd in handleOnClick; onDestroy nulls the field, so a load started
     * afterwards would be given null.
     */
    private AdLoadTimeoutCallback adListener = new AdLoadTimeoutCallback() {
        @Override
        public void onAdLoaded(final InterstitialAd interstitialAd) {
            // A null ad leaves the show count and timestamps untouched, so only ads that actually
            // arrived are counted.
            if (interstitialAd == null) {
                return;
            }
            // Inflates the view for ad slot 707 in the layout type the ad reports, then maps each
            // ad asset to a view id in that layout.
            ViewGroup nativeView = AdViewFactory.createAdView(707, interstitialAd.getLayoutType(), getApplicationContext());
            interstitialAd.bindViews(new ViewBinder.Builder(nativeView).titleId(R.id.big_ads_app_name).textId(R.id.big_ads_desc)
                    .iconImageId(R.id.big_ads_icon).mainImageId(R.id.big_ads_img).callToActionId(R.id.big_ads_btn).adChoiceId(R.id.resule_ads_source).closeId(R.id.result_ads_close)
                    .build());

            // Ad fields are copied into final locals so the interaction callbacks below can report
            // them later without holding the ad itself.
            final String title = interstitialAd.getTitle();
            final String desc = interstitialAd.getDescription();
            final String sspType = interstitialAd.getSspType();
            final String positionId = interstitialAd.getPositionId();
            // Read, increment, write: a stored count of 4 becomes 5. The show time and last-use
            // time are then recorded, and flush writes the usage data out.
            int showCount = AppUsageManager.getShowCount(MainActivity.this);
            ++showCount;
            AppUsageManager.setShowCount(MainActivity.this, showCount);
            AppUsageManager.recordShow(MainActivity.this);
            AppUsageManager.getInstance().setLastTime(System.currentTimeMillis());
            AppUsageManager.getInstance().flush();

            // Only impressions and clicks are tracked, both as HomeTransition events carrying the
            // ad fields captured above; closing the ad does nothing here.
            interstitialAd.setInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdImpression() {
                    trackAdEvent(706, "ad_impression", title, desc, positionId, sspType);
                }

                @Override
                public void onAdClick() {
                    trackAdEvent(706, "ad_click", title, desc, positionId, sspType);
                }

                @Override
                public void onAdClose() {
                }
            });
        }

        @Override
        public void onLoadTimeout() {
        }
    };

    /**
     * Every ad event goes under the HomeTransition category with the HomePage page and the native
     * format; the action string tells impressions from clicks.
     */
    private static void trackAdEvent(int adType, String action, String title, String desc, String positionId, String sspType) {
        AnalyticsTracker.trackEvent("HomeTransition", title, action, "HomePage", positionId, "native", sspType, "", desc, "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the guide sequence so the idle handler queued in onResume starts from its first
        // guide for this activity instance.
        GuideManager.getInstance().reset();
        // Runs before setContentView so the pending transition applies to this activity's
        // entrance.
        applyEnterAnimation();
        // Runs before the layout is set, so the target activity is started as early as possible;
        // with checkPermission true, a launch that carries no target opens the accessibility guide
        // instead.
        handleJumpIntent(getIntent(), true);
        setContentView(R.layout.activity_main);
        initViews();
        initAds();
        startServices();
        // Before agreement only the protocol dialog is shown; its onAgree callback takes over the
        // service start and permission work done here in the agreed case.
        if (!hasAgreed()) {
            showPermissionGuide();
        } else {
            // Example: with storage granted and phone state denied, the dialog receives {null,
            // READ_PHONE_STATE}. When both are granted, or AppContext.isEnabled is false, the
            // annual report is prepared instead.
            if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(this, PERMISSIONS)) {
                permissionDialog = new FuncPermissionDialog(this,
                        FuncPermissionDialog.PermissionType.JUNK_CLEAR, true, new String[]{
                        !PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : null,
                        !PermissionChecker.hasPermission(this, Manifest.permission.READ_PHONE_STATE) ? Manifest.permission.READ_PHONE_STATE : null});
                DialogUtils.show(permissionDialog);
                AnalyticsTracker.trackView("storage_equipment_permissions", "", "");
            } else {
                YearReportActivity.prepare();
            }
        }
        // Starts the similar-picture scan on every creation, whether or not the user has agreed
        // yet.
        SimilarPicManager.getInstance().startScan(getApplicationContext());
        // Clears both guide-shown flags so those guides can be shown again during this visit.
        GuideConfig.getInstance().setPrimaryGuideShown(false);
        GuideConfig.getInstance().setSecondaryGuideShown(false);
        AnalyticsTracker.trackEvent("MePageAccumulatedClean", "Home", CleanStatsUtils.getAccumulatedClean(MainActivity.this));
        AnalyticsTracker.trackEvent("MePageAccumulatedDay", "Home", CleanStatsUtils.getAccumulatedDays(MainActivity.this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart, so returning from a feature screen restarts them as well.
        XrgManager.start();
        NoxManager.start();
        UmengHelper.onEvent("enter_main_home");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The idle handler removes itself after one run, so each qualifying resume queues exactly
        // one new guide pass; none is queued while the permission dialog is on screen.
        if (hasAgreed() && (permissionDialog == null || !permissionDialog.isShowing())) {
            AppUsageManager.getInstance().startMonitor(getApplication());
            Looper.myQueue().addIdleHandler(new GuideIdleHandler());
        }
        // A state of -1 is passed here, whereas onPermEvent passes the state carried by its event.
        NotificationHelper.refresh(getApplicationContext(), -1);
        NotificationHelper.refresh(getApplicationContext(), -1);
        NotificationManagerHelper notificationManager = NotificationManagerHelper.getInstance(getApplicationContext());
        notificationManager.showGuide(9);
        PushHelper.refresh();

        // The key is set once the report has been opened from its entry; if the entry is still
        // visible on return it is hidden and the tab guide takes its place.
        if (SpHelper.getBoolean(this, "key_home_report_show", false) && reportLayout.getVisibility() == View.VISIBLE) {
            reportLayout.setVisibility(View.GONE);
            showReportGuide();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus notifies the splash, so it is told that the home screen is really on
        // screen rather than merely created.
        if (hasFocus) {
            SplashFinishNotifier.dispatchFinish(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Usage data is written on every pause, so a process killed in the background keeps its
        // latest last-use time.
        AppUsageManager.getInstance().flush();
        // The memory notification is posted 2000 ms after pausing; onDestroy removes pending
        // callbacks, so it is skipped if the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.showMemoryBoostNotification(MainActivity.this, 90);
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the page leave to the floating ad manager each time the home screen stops being
        // visible.
        FloatingAdManager.getInstance().reportEvent("pv_leave");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initAds; without it the bus would keep delivering events
        // to this destroyed instance.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        // -1 is the default and marks that the key has never been written; storing 0 once makes
        // later reads see an existing value.
        long repeatTipShow = SpHelper.getLong(getApplicationContext(), "SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW", -1L);
        if (repeatTipShow == -1L) {
            SpHelper.putLong(getApplicationContext(), "SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW", 0L);
        }
        // Destroys the preloader created in initAds and clears the reference so it is not used
        // again.
        if (adsLoader != null) {
            adsLoader.destroy();
            adsLoader = null;
        }
        // The receiver exists only once initAds has run; its unregister method swallows failures.
        if (taskToBackReceiver != null) {
            taskToBackReceiver.unregister(this);
        }
        adListener = null;
        // Releases the listener added in initAds, so the stack keeps no callback into this
        // destroyed activity.
        ActivityStack.getInstance().removeListener(topListener);
        AppUsageManager.getInstance().flush();
    }

    /**
     * Returns true only when an activity was started. A launch is read as exactly one source,
     * tried in order: an embedded jump_intent, then a Shortcut source, a Notification source, the
     * persistent bar marker 100, and finally the speed boost shortcut extra.
     */
    private boolean handleJumpIntent(Intent intent, boolean checkPermission) {
        if (intent != null && hasAgreed()) {
            Intent jumpIntent = null;
            // An embedded intent is used only after restrictToOwnPackage accepts it; if it
            // resolves elsewhere the target is null and nothing is started.
            if (intent.getParcelableExtra("jump_intent") != null) {
                Intent extraIntent = intent.getParcelableExtra("jump_intent");
                jumpIntent = restrictToOwnPackage(extraIntent);
            } else {
                // Two steps: the type string becomes an index, and the index chooses the activity.
                // Example: "cpu_cool" gives 3, which tracks the desktop press and opens
                // CpuScanActivity; an unlisted type leaves -1 and no target.
                if ("Shortcut".equals(intent.getStringExtra("key_statistic_constants_from_source"))) {
                    String shortcutType = intent.getStringExtra("type");
                    int s = -1;
                    switch (shortcutType) {
                        case "rubbish_scan":
                            s = 0;
                            break;
                        case "memory_boost":
                            s = 2;
                            break;
                        case "cpu_cool":
                            s = 3;
                            break;
                        case "virus_scan":
                            s = 1;
                            break;
                        default:
                            break;
                    }
                    switch (s) {
                        case 0:
                            AnalyticsTracker.trackEvent("", "clean_press_desktop", null);
                            jumpIntent = ShortcutHelper.createLaunchIntent(this, RubbishCleanListActivity.class);
                            jumpIntent.putExtra("main_from", "from_cache");
                            break;
                        case 1:
                            AnalyticsTracker.trackEvent("", "virus_scan_press_desktop", null);
                            jumpIntent = ShortcutHelper.createLaunchIntent(this, AntiVirusFastScanActivity.class);
                            break;
                        case 2:
                            AnalyticsTracker.trackEvent("", "memory_speed_press_desktop", null);
                            jumpIntent = ShortcutHelper.createLaunchIntent(this, NotificationBoostActivity.class);
                            break;
                        case 3:
                            AnalyticsTracker.trackEvent("", "cpu_cooler_press_desktop", null);
                            jumpIntent = ShortcutHelper.createLaunchIntent(this, CpuScanActivity.class);
                            break;
                    }
                } else if ("Notification".equals(intent.getStringExtra("key_statistic_constants_from_source"))) {
                    // Maps a notification id to its target screen; 1204005 also forwards the
                    // parcelable "data" extra to the weather report screen, and an unknown id
                    // leaves no target.
                    int nid = intent.getIntExtra("key_notification", -1);
                    switch (nid) {
                        case 1002:
                            jumpIntent = NotificationIntentHelper.createIntent(this, RubbishCleanListActivity.class, "key_nsize_rubbish");
                            jumpIntent.putExtra("main_from", "from_cache");
                            AnalyticsTracker.trackEvent("function_notification", intent.getStringExtra("key_statistic_constants_type")
                                    , "");
                            break;
                        case 1005:
                            jumpIntent = NotificationIntentHelper.createIntent(this, NotificationBoostActivity.class, "key_nc_mem_speed");
                            break;
                        case 8013:
                            jumpIntent = NotificationIntentHelper.createIntent(this, AppCleanActivity.class, "key_nsize_rubbish");
                            break;
                        case 8015:
                            jumpIntent = NotificationIntentHelper.createIntent(this, ImageCompressMainActivity.class, "key_nsize_rubbish");
                            break;
                        case 8014:
                            jumpIntent = NotificationIntentHelper.createIntent(this, MeldaNexScanActivity.class, "key_nsize_rubbish");
                            break;

                        case 1201001:
                            jumpIntent = CleanReminderRouter.createLaunchIntent(this);
                            break;
                        case 1202002:
                            jumpIntent = NotificationRouter.createLaunchIntent(this);
                            break;
                        case 1203003:
                            jumpIntent = CoolingReminderRouter.createLaunchIntent(this);
                            break;
                        case 1204004:
                            jumpIntent = WeatherRainReminder.createLaunchIntent(this);
                            break;
                        case 1204005:
                            WeatherPM25Bean weatherPM25Bean = intent.getParcelableExtra("data");
                            jumpIntent = WeatherReportRouter.createLaunchIntent(this);
                            jumpIntent.putExtra("data", weatherPM25Bean);
                            break;
                        default:
                            break;
                    }
                } else if (intent.getIntExtra("extra_from_activity_stack_navigator", -1) == 100) { // 常驻栏跳转
                    int type_content = intent.getIntExtra("extra_action_type", -1);
                    if (type_content == -1) {
                        AnalyticsTracker.trackEvent("permanent_notice", intent.getStringExtra("key_statistic_constants_name"), "");
                        AnalyticsTracker.trackNotification("notific", "notification", "notific_logo");
                    } else {
                        AnalyticsTracker.trackEvent("permanent_notice", intent.getStringExtra("key_statistic_constants_name"), "");
                    }
                    switch (type_content) {
                        case 1:
                            jumpIntent = new Intent(this, NotificationBoostActivity.class);
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_ram");
                            break;
                        case 5:
                            jumpIntent = new Intent(this, RubbishCleanListActivity.class);
                            jumpIntent.putExtra("key_statistic_constants_from_source", "notifictools");
                            jumpIntent.putExtra("main_from", "from_cache");
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_clean");
                            break;
                        case 2:
                            jumpIntent = new Intent(this, CpuScanActivity.class);
                            // CLEAR_TOP brings an existing CPU scan screen to the front instead of
                            // stacking a second one.
                            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            jumpIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                            jumpIntent.putExtra("temp", -1f);
                            jumpIntent.putExtra("from", 1);
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_CPU");
                            break;
                        case 11:
                            jumpIntent = new Intent(this, AntiVirusFastScanActivity.class);
                            jumpIntent.putExtra("AD_FROM_SOURCE", "HomePage");
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_Anti-Virus");
                            break;
                        case 12:
                            jumpIntent = new Intent(this, NotificationSettingActivity.class);
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_set");
                            break;
                        default:
                            AnalyticsTracker.trackNotification("notific", "notification", "notific_logo");
                            break;
                    }
                } else if ("shortcut_speed_boost".equals(intent.getStringExtra("extras_source_location"))) {
                    jumpIntent = new Intent(this, NotificationBoostActivity.class);
                    jumpIntent.putExtra("key_notification", "shortcut_speed_boost");
                }
            }
            // A failed start is caught and the target class name is tracked when the intent has a
            // component; the method then returns false as if nothing were started.
            if (jumpIntent != null) {
                try {
                    startActivity(jumpIntent);
                    return true;
                } catch (Exception e) {
                    if (jumpIntent.getComponent() != null) {
                        AnalyticsTracker.trackEvent("main_page", "jump_intent_error", jumpIntent.getComponent().getClassName());
                    }
                    return false;
                }
            } else {
                // Only onCreate passes true, so the accessibility guide can open on first creation
                // but never from onNewIntent.
                if (checkPermission) {
                    AccessibilityGuideActivity.start(this);
                }
            }
        }
        return false;
    }

    /**
     * Keeps an embedded intent only if the system resolves it to an activity in this app's own
     * package, pins it to that component, and clears all four URI grant flags. Returns null for
     * null input, for an intent nothing resolves, or for another package's activity.
     */
    private Intent restrictToOwnPackage(Intent target) {
        if (target == null) {
            return null;
        }
        ComponentName component = target.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        target.setComponent(component);
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return target;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent arriving at the running home screen is routed the same way, except that an
        // empty target does not open the accessibility guide.
        super.onNewIntent(intent);
        if (hasAgreed()) {
            handleJumpIntent(intent, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 to 24 reach the home fragment, and only once it exists; the
        // EventBus subscribers below reuse this path with codes they supply.
        if (requestCode > 0 && requestCode < 25 && homeFragment != null) {
            homeFragment.handleActivityResult(requestCode);
        }
    }

    @Override
    protected boolean isEnterAnimationEnabled() {
        // Disables the base class's own entrance animation; applyEnterAnimation sets the
        // transition from the launching intent instead.
        return false;
    }

    @Override
    protected boolean isExitAnimationEnabled() {
        return false;
    }

    /**
     * Both are created in initAds and released in onDestroy.
     */
    private TaskToBackReceiver taskToBackReceiver;
    private ActivityStack.ActivityListener topListener;

    @Override
    public void onBackPressed() {
        // Ignores back while the farewell screen is playing, so showBye cannot be started twice.
        if (isTransitioning) {
            return;
        }
        // Size of the WeChat card's clean info, or 0 without a card; it feeds computeDialogType
        // and is passed on to the dialog only for type 5.
        long size = 0;
        if (homeFragment != null && homeFragment.findWeChatCard() != null) {
            size = homeFragment.findWeChatCard().cleanInfo.totalSize;
        }
        int dialogType = HomeBackDialogManager.getInstance().computeDialogType(getApplicationContext(), size);
        // Each known type opens the retain dialog of that type; any other value falls to the
        // two-press exit.
        switch (dialogType) {
            case 7:
                showRetainDialog(7, 0);
                break;
            case 1:
                showRetainDialog(1, 0);
                break;
            case 9:
                showRetainDialog(9, 0);
                break;
            case 2:
                showRetainDialog(2, 0);
                break;
            case 8:
                showRetainDialog(8, 0);
                break;
            case 6:
                showRetainDialog(6, 0);
                break;
            case 5:
                showRetainDialog(5, size);
                break;
            default:
                // Second press of a pair: the notification guide is shown, and both its confirm
                // and cancel buttons lead to the farewell screen.
                if (backPressedFlag) {
                    NotificationManagerHelper
                            .getInstance(getApplicationContext())
                            .showGuide(9, new JunkEventListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onConfirm() {
                                    showBye();
                                }

                                @Override
                                public void onCancel() {
                                    showBye();
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                } else {
                    new ToastCompat(getApplicationContext(), 0)
                            .show(getString(R.string.string_home_check_finish_tips));
                }
                // Toggled after either branch, so presses alternate between the toast and the
                // guide.
                backPressedFlag = !backPressedFlag;
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Records the first-visit flag only after agreement, so leaving from the protocol step
        // does not count as having entered home.
        if (hasAgreed()) {
            HomeBackDialogManager.getInstance().setFirstEnterHome(getApplicationContext(), true);
        }
    }

    private void showPermissionGuide() {
        // The activity is its own callback, so the dialog's answer arrives in onAgree or onCancel.
        DialogUtils.show(new MainProtocolDialog(this, this));
        AnalyticsTracker.trackView("Permissions Guide", "Card", "HomePage");
    }

    private void openVivoNotificationSettings() {
        // Nothing happens while notifications are already enabled.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // 如果权限被关闭的化,再打开指定的设置界面
        if (!areNotificationsEnabled) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"));
                intent.putExtra("fragment", "com.vivo.systemui.statusbar.notification.settings.NotificationManageFragment");
                // 需要判断目标页面是否存在
                if (intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    // 需要判断引导弹窗是不是已被显示着
                    if (permissionGuide != null) {
                        // 如果是,则关闭.
                        permissionGuide.dismiss();
                    }
                    // 再启动一个新的悬浮引导弹框
                    permissionGuide = PermissionGuideLauncher.showPopupGuide(this);
                } else {
                    Log.i("MainActivity", "找不到Vivo系统通知设置页面");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void deleteApkCard(IntBox event) {
        onActivityResult(event.value,
                1,
                null);
    }

    @Subscribe
    public void finishApp(ReservedMarkerTwo event) {
        finish();
    }

    @Subscribe
    public void onRefresh(ReservedMarkerFour event) {
        // Refreshes the home fragment as if request code 17 returned with result code 1.
        onActivityResult(17,
                1,
                null);
    }

    @Subscribe
    public void onRefresh(ReservedMarkerSix event) {
        // Refreshes the home fragment as if request code 15 returned with result code 1.
        onActivityResult(15,
                1,
                null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOnClick(ReservedMarkerOne event) {
        // The pending interstitial for slot 707 is taken on every event; a replacement is loaded
        // only while page 0 or 1 is selected.
        AdManager.getInstance().takeInterstitialAd(707);
        if (adsEnabled) {
            AdManager.getInstance().loadInterstitialAd(707, this, "", adListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermEvent(HeatStateEvent event) {
        // Passes the state carried by the event on to the notification refresh.
        NotificationHelper.refresh(this, event.state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportState(YearReportActivity.ReportStateEvent event) {
        // The ready flag is set before it is read back, so the entry is shown unless the report
        // was already opened from home.
        YearReportActivity.setReady(this, true);
        if (YearReportActivity.isReady()) {
            if (!SpHelper.getBoolean(this, "key_home_report_show", false)) {
                reportLayout.setVisibility(View.VISIBLE);
            }
            AnalyticsTracker.trackView("Annual_Report_Entrance", "", "Home");
        }
    }

    private void applyEnterAnimation() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Both stay 0 unless the extra selects a slide, and 0 for both tells the platform to play
        // no transition.
        int animEnter = 0; // in
        int animExit = 0; // out
        // Example: a value of 2 slides this screen in from the right while the previous screen
        // stays in place; 0 or an unknown value gives no animation.
        int animType = intent.getIntExtra("extra_type_enter_anim", 0);
        switch (animType) {
            case 1:
                animEnter = R.anim.slide_left_in;
                animExit = R.anim.no_slide;
                break;
            case 2:
                animEnter = R.anim.slide_right_in;
                animExit = R.anim.no_slide;
                break;
            default:
                break;
        }
        overridePendingTransition(animEnter, animExit);
    }

    private RetainDialog retainDialog;

    /**
     * One dialog instance is reused across back presses; values are set only when positive, so a
     * previously set WeChat size remains when the new one is 0.
     */
    private void showRetainDialog(final int dialogType, long weChatSize) {
        if (retainDialog == null) {
            retainDialog = new RetainDialog(this);
        }
        if (weChatSize > 0) {
            retainDialog.setWeChatSize(weChatSize);
        }
        if (homeFragment != null) {
            CacheSettingsItem cacheSettingsItem = homeFragment.getCacheCard();
            // The cache size is passed only when the card has scanCount 0 and lastTime above 1024:
            // a lastTime of 2048 is set as the size, while exactly 1024 is not.
            if (cacheSettingsItem != null && cacheSettingsItem.scanCount == 0 && cacheSettingsItem.lastTime > 1024) {
                retainDialog.setSize(cacheSettingsItem.lastTime);
            }
        }
        retainDialog.setType(dialogType);
        retainDialog.setListener(new RetainDialog.RetainDialogListener() {
            @Override
            public void onConfirm() {
                // Confirm opens the tool that matches the dialog type; for type 5 the WeChat
                // card's clean info is first handed to CleanManager so the cleaner screen has it.
                // Cancel finishes the activity.
                switch (dialogType) {
                    case 7:
                        AnalyticsTracker.trackEvent("HomePage", "Full Scan", "RetainPopup", "Button", "NoAD");
                        Intent scanIntent = new Intent(MainActivity.this, AntivirusFullScanActivity.class);
                        scanIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                        startActivity(scanIntent);
                        break;
                    case 1:
                        AnalyticsTracker.trackEvent("HomePage", "Antivirus", "RetainPopup", "Button", "NoAD");
                        Intent antivirusIntent = new Intent(MainActivity.this, AntiVirusFastScanActivity.class);
                        antivirusIntent.putExtra("AD_FROM_SOURCE", "HomePage");
                        startActivity(antivirusIntent);
                        break;
                    case 9:
                        AnalyticsTracker.trackEvent("HomePage", "VideoLite", "RetainPopup", "Button", "NoAD");
                        Intent vlIntent = new Intent(MainActivity.this, MeldaNexScanActivity.class);
                        vlIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                        startActivity(vlIntent);
                        break;
                    case 2:
                        AnalyticsTracker.trackEvent("HomePage", "Junk Files", "RetainPopup", "Button", "NoAD");
                        Intent rubbishIntent = new Intent(MainActivity.this, RubbishCleanListActivity.class);
                        rubbishIntent.putExtra("key_statistic_constants_from_source", "RetainPopup");
                        rubbishIntent.putExtra("main_from", "from_cache");
                        startActivity(rubbishIntent);
                        break;
                    case 8:
                        AnalyticsTracker.trackEvent("HomePage", "Memory Boost", "RetainPopup", "Button", "NoAD");
                        Intent memIntent = new Intent(MainActivity.this, NotificationBoostActivity.class);
                        memIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                        startActivity(memIntent);
                        break;
                    case 6:
                        AnalyticsTracker.trackEvent("HomePage", "Cpu Cooler", "RetainPopup", "Button", "NoAD");
                        Intent cpuIntent = new Intent(MainActivity.this, CpuScanActivity.class);
                        cpuIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                        startActivity(cpuIntent);
                        break;
                    case 5:
                        AnalyticsTracker.trackEvent("HomePage", "WeChat Cleaner", "RetainPopup", "Button", "NoAD");
                        if (homeFragment != null) {
                            WeChatData weChatCard = homeFragment.findWeChatCard();
                            if (weChatCard != null) {
                                CleanManager.getInstance().setCleanInfo(weChatCard.cleanInfo);
                            }
                        }
                        Intent wcIntent = new Intent(MainActivity.this, AppCleanActivity.class);
                        wcIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                        startActivity(wcIntent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // Stores the time the retain dialog was shown, before the dialog appears.
        SpHelper.putLong(this, "sp_home_back_guide_time", System.currentTimeMillis());
        DialogUtils.show(retainDialog);
    }

    private void initViews() {
        setStatusBarColor(getResources().getColor(R.color.color_main));
        byeByeLayout = findViewById(R.id.bye_bye_layout);
        reportLayout = findViewById(R.id.rl_report);
        reportContentLayout = findViewById(R.id.rl_report_content);
        reportIcon = findViewById(R.id.iv_report_icon);
        reportClose = findViewById(R.id.iv_report_close);
        reportGuide = findViewById(R.id.iv_report_guide);
        reportContentLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        reportClose.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        // A limit of 3 exceeds the three pages, so no fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        homeFragment = HomeFragment.newInstance();
        transitionView = findViewById(R.id.tv_transition);
        FuncFragment funcFragment = FuncFragment.newInstance();
        MyFragment myFragment = MyFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(funcFragment);
        fragments.add(myFragment);
        // The tab titles are given in the same order as the fragments list: clean, tools, my.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, new String[]{getString(R.string.string_clean), getString(R.string.string_advance_func), getString(R.string.main_tab_my_label)});
        try {
            viewPager.setAdapter(mainPagerAdapter);
        } catch (Exception e) {
        }
        viewPager.addOnPageChangeListener(this);
        // Must follow setAdapter, because updateTabs reads the adapter's page count; init true
        // skips the switch animation.
        updateTabs(true, 0);
        findViewById(R.id.cl_main_tab).setOnClickListener(this);
        findViewById(R.id.cl_tools_tab).setOnClickListener(this);
        myTab = findViewById(R.id.cl_my_tab);
        myTab.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Page 0 uses the brand status bar colour; the others use white with dark status icons.
        setStatusBarColor(getResources().getColor(pos == 0 ? R.color.color_main : R.color.white));
        setLightStatusBar(pos != 0);
        // Ad loading stays enabled only on pages 0 and 1; a page view for the transition slot is
        // tracked each time one of those is selected.
        adsEnabled = pos < 2;
        if (adsEnabled) {
            AnalyticsTracker.trackEvent("HomeTransition", "1072910505", "pv_show", "HomePage", "", "", "", "", "", "");
        }
        if (pos == 1) {
            AnalyticsTracker.trackView("tools", "page", null);
        } else if (pos == 2) {
            AnalyticsTracker.trackPage("HomeActivity", "page", "Home_My");
        } else if (pos == 3) {
            AnalyticsTracker.trackPage("HomeActivity", "page", "Home_My");
        }
        updateTabs(false, pos);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onAgree(boolean agree) {
        // Agreement is stored before the services start, since startServices checks the same flag.
        setAgreed();
        AppUsageManager.getInstance().startMonitor(getApplicationContext());
        startServices();

        // When AppContext.isEnabled is false no runtime permissions are requested: the
        // accessibility guide, or on large screens the notification settings screen, is opened and
        // the report prepared.
        if (!AppContext.isEnabled()) {
            if (AccessibilityGuideActivity.needGuide(this)) {
                AccessibilityGuideActivity.start(this);
            } else {
                if (DensityUtils.isLargeScreen()) {
                    openVivoNotificationSettings();
                }
            }
            YearReportActivity.prepare();
            return;
        }

        // Storage and phone state are requested only when the dialog reports agree as false; when
        // it is true nothing further runs here.
        if (!agree) {
            PermissionChecker.requestPermissions(this, new PermissionListener() {
                @Override
                public void onPermissionGranted(String permissionName) {
                    // A storage grant posts ValueWrapper(1) at once, without waiting for the phone
                    // state answer.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
                        EventBus.getDefault().post(new ValueWrapper(1));
                    }
                }

                @Override
                public void onAllGranted() {
                    if (AccessibilityGuideActivity.needGuide(MainActivity.this)) {
                        AccessibilityGuideActivity.start(MainActivity.this);
                    } else {
                        if (DensityUtils.isLargeScreen()) {
                            openVivoNotificationSettings();
                        }
                    }
                    YearReportActivity.prepare();
                }

                @Override
                public boolean onSettingsRequired(PermissionItem permission) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        permissionGuide = PermissionGuideLauncher.showStorageGuide(MainActivity.this);
                        return true;
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        permissionGuide = PermissionGuideLauncher.showPhoneGuide(MainActivity.this);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPermissionResult(String permission, boolean result) {
                }
            }, new PermissionRequest.Builder()
                    .setItems(java.util.Arrays.asList(new PermissionItem[]{
                            PermissionItem.storage(),
                            PermissionItem.phoneState()
                    })).build());
        }
    }

    @Override
    public void onCancel(boolean isDirectExit) {
        // A direct exit closes the home screen; otherwise the stay dialog is shown with this
        // activity as its callback again.
        if (isDirectExit) {
            finish();
        } else {
            DialogUtils.show(new ProtocolStayDialog(this, this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        long nowTime = System.currentTimeMillis();
        // Every touch, of any kind, updates the usage manager's last-use time.
        AppUsageManager.getInstance().setLastTime(nowTime);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // moves the transition view to where the touch ended
                float x = ev.getRawX();
                float y = ev.getRawY();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transitionView.getLayoutParams();
                // The cast needs the transition view to sit in a FrameLayout. Example: a release
                // at raw (500, 800) with offsets of 10 and 30 px gives margins left 490 and top
                // 770.
                layoutParams.leftMargin = (int) (x - dp10);
                layoutParams.topMargin = (int) (y - dp30);
                transitionView.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cl_main_tab:
                viewPager.setCurrentItem(0);
                animateScaleIn(v.findViewById(R.id.view_main_anim_scale));
                break;
            case R.id.cl_tools_tab:
                viewPager.setCurrentItem(1);
                animateScaleIn(v.findViewById(R.id.view_tools_anim_scale));
                break;
            case R.id.cl_my_tab:
                // The my tab always selects the last page, whatever the page count.
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                animateScaleIn(v.findViewById(R.id.view_my_anim_scale));
                break;
            case R.id.rl_report_content:
            case R.id.iv_report_icon:
                // A quick repeat tap is dropped before the report opens again; after opening, the
                // flag keeps the entry hidden from then on.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                YearReportActivity.start(this);
                AnalyticsTracker.trackEvent("Home", "Annual_Report_Entrance", "");
                SpHelper.putBoolean(this, "key_home_report_show", true);
                break;
            case R.id.iv_report_close:
                // Closing hides the entry only for this activity instance, through
                // reportDismissed, and then points to the tab bar with the guide.
                reportLayout.setVisibility(View.GONE);
                reportDismissed = true;
                showReportGuide();
                break;
            default:
                break;
        }
    }

    private void showReportGuide() {
        // The guide is shown until the my tab is reached once; updateTabs then stores this flag
        // and it never appears again.
        if (SpHelper.getBoolean(this, "key_home_report_guide_show", false)) {
            return;
        }
        // Half a tab's width less a fixed offset: at 1080 px wide with 3 tabs, 1080 / 3 / 2 = 180,
        // and if qb_px_28 resolved to 28 px the right margin would be 152.
        int margin = getResources().getDisplayMetrics().widthPixels / fragments.size() / 2 - getResources().getDimensionPixelSize(R.dimen.qb_px_28);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reportGuide.getLayoutParams();
        params.rightMargin = margin;
        reportGuide.setLayoutParams(params);
        reportGuide.setVisibility(View.VISIBLE);
    }

    private void updateTabs(boolean init, int position) {
        // Text and icon of each tab are marked selected together; the my tab counts as selected
        // when the position is the adapter's last index.
        findViewById(R.id.tv_home_tab).setSelected(position == 0);
        findViewById(R.id.iv_main_image).setSelected(position == 0);
        findViewById(R.id.tv_tools_tab).setSelected(position == 1);
        findViewById(R.id.iv_tools_image).setSelected(position == 1);
        findViewById(R.id.tv_my_tab).setSelected(position == viewPager.getAdapter().getCount() - 1);
        findViewById(R.id.iv_my_image).setSelected(position == viewPager.getAdapter().getCount() - 1);
        switch (position) {
            case 0:
                if (!init) {
                    animateTabSwitch(position, findViewById(R.id.view_main_anim_move), findViewById(R.id.iv_main_image));
                }
                // The report entry comes back on page 0 only when the report is ready, has not
                // been opened, and was not closed in this instance.
                if (YearReportActivity.isReady() && !SpHelper.getBoolean(this, "key_home_report_show", false) && !reportDismissed) {
                    reportLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (!init) {
                    animateTabSwitch(position, findViewById(R.id.view_tools_anim_move), findViewById(R.id.iv_tools_image));
                }
                reportLayout.setVisibility(View.GONE);
                break;
            case 2:
                if (!init) {
                    animateTabSwitch(position, findViewById(R.id.view_my_anim_move), findViewById(R.id.iv_my_image));
                }
                // Reaching the my tab hides a visible guide and stores that it was seen.
                if (reportGuide.getVisibility() == View.VISIBLE) {
                    reportGuide.setVisibility(View.GONE);
                    SpHelper.putBoolean(this, "key_home_report_guide_show", true);
                }
                reportLayout.setVisibility(View.GONE);
            default:
                break;
        }
        // Stored after the switch, so on the next call currentTab still holds the previous tab.
        currentTab = position;
    }

    private void animateTabSwitch(int pos, View bg, View iv) {
        // The width is read only until a positive value is cached, because an unmeasured view
        // reports 0.
        if (iconWidth <= 0) {
            iconWidth = iv.getWidth();
        }
        bg.setVisibility(View.VISIBLE);
        // The highlight shrinks horizontally to nothing, pinned at the bottom; moving to a lower
        // tab (for example 2 to 0) pins it at its left edge, otherwise at its right. fillAfter
        // keeps it collapsed after the 400 ms run.
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF
                , pos < currentTab ? 0f : 1f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ScaleOutListener(bg));
        bg.startAnimation(animation);

        // The icon grows by a fifth and returns over 325 ms at constant speed, with the cached
        // width passed to the listener.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1F, 1.2F, 1F);
        valueAnimator.setDuration(325);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new IconBounceListener(iv, iconWidth));
        valueAnimator.start();
        currentTab = pos;
    }

    private void animateScaleIn(View scaleView) {
        scaleView.setVisibility(View.VISIBLE);
        // Grows the view from nothing to full size around its centre over 520 ms; the listener
        // receives the view once the run ends.
        Animation animation2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(520);
        animation2.setAnimationListener(new ScaleInListener(scaleView));
        scaleView.startAnimation(animation2);
    }

    private void createSpeedShortcut() {
        // Marks the icon guide as done first, so the guide sequence moves on even if the launcher
        // declines the pin.
        GuideManager.getInstance().markIconCreated();
        AnalyticsTracker.trackView("CreateBoost", "", "HomePage");
        Intent shortcutIntent = new Intent(AppContext.getContext(), MainActivity.class);
        // handleJumpIntent maps this extra to the boost screen when the pinned shortcut is tapped.
        shortcutIntent.putExtra("extras_source_location", "shortcut_speed_boost");
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ShortcutHelper.pinShortcut(this, "speed", R.drawable.icon_speed_boost,
                getResources().getString(R.string.string_setting_list_item_one_tab_boost), shortcutIntent);
    }

    private void showBye() {
        // Back presses are blocked from here on; 1500 ms later message 0xD2 hides or finishes the
        // screen.
        isTransitioning = true;
        setStatusBarColor(AppContext.getInstance().getResources().getColor(R.color.color_main));
        byeByeLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(0xD2, 1500);
    }

    private void initAds() {
        // Registering here, during onCreate, puts the subscriber methods on the bus for the whole
        // life of the activity until onDestroy.
        EventBus.getDefault().register(this);
        AppUsageManager.getInstance().setLastTime(System.currentTimeMillis());
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // notify wakes a waiting idle handler, which checks appLockReady only once it gets
                // the lock back after this block ends, so the flag is already true by then.
                synchronized (appLockLock) {
                    AppLockData.loadApps(MainActivity.this);
                    appLockLock.notify();
                    appLockReady = true;
                }
                return null;
            }
        });
        adsLoader = new AdPreloader(this);
        String adPosId = PropFlagConfig.getString(getApplicationContext(), "juhe_result_ads_config.prop",
                "ssp_home_ad_position_id", "");
        String adStrategy = PropFlagConfig.getString(getApplicationContext(), "juhe_result_ads_config.prop",
                "ssp_home_strategy", "");
        adsLoader.load(this, adPosId, adStrategy);

        AdTipManager.prepare(getApplicationContext());
        AdTipManager.refresh(getApplicationContext());

        taskToBackReceiver = new TaskToBackReceiver();
        taskToBackReceiver.register(this);

        // Switch value 1 registers each enabled reminder with its param; any other value registers
        // only its type. Disabled or missing reminders are skipped.
        int s = PropFlagConfig.getInt(MainActivity.this, "tip_manager.prop", "tip_manager_switch", 0);
        boolean h = (s == 1);
        List<TipItem> tipItems = TipStateChecker.getTipItems(MainActivity.this);
        for (TipItem item : tipItems) {
            int tipId = item.getTipId();
            ReminderBean tipReminder = TipStateChecker.getTipReminder(MainActivity.this, tipId);
            if (tipReminder != null && tipReminder.enabled) {
                if (h) {
                    ReminderManager.getInstance().register(tipReminder.type, tipReminder.param);
                } else {
                    ReminderManager.getInstance().register(tipReminder.type);
                }
            }
        }

        // Removed in onDestroy, so the stack holds no destroyed activity.
        topListener = new ActivityStack.ActivityListener() {
            @Override
            public void onActivityTop(Activity activity) {
                PermissionStateManager.getInstance().getVirusDialogPermissions(activity);
            }
        };
        ActivityStack.getInstance().addListener(topListener);
    }

    private void startServices() {
        // Runs only after agreement; onCreate calls it on every start, and onAgree calls it right
        // after the flag is set. Start failures are caught and ignored.
        if (hasAgreed()) {
            Intent intent = new Intent(getApplicationContext(), BackgroundService.class);
            intent.setAction("com.miletix.filesgo.service.AGREE");
            try {
                startService(intent);
            } catch (Exception e) {
            }
            Intent serviceIntent = new Intent(getApplicationContext(), MainService.class);
            serviceIntent.setAction("com.miletix.filesgo.service.AGREE");
            try {
                startService(serviceIntent);
            } catch (Exception e) {
            }
            NotificationHelper.init(getApplicationContext());
        }
    }

    private boolean hasAgreed() {
        // False until setAgreed writes the key, so a fresh install always starts with the protocol
        // dialog.
        return SpHelper.getBoolean(getApplicationContext(), "key_has_agreement_splash", false);
    }

    private void setAgreed() {
        SpHelper.putBoolean(getApplicationContext(), "key_has_agreement_splash", true);
    }

    @Override
    protected boolean isFloatingWindowEnabled() {
        return false;
    }

    /**
     * Returns false, so the queue drops it after one idle pass; finishGuide is called after every
     * guide type, including ones with no action here.
     */
    final class GuideIdleHandler implements MessageQueue.IdleHandler {
        @Override
        public final boolean queueIdle() {
            GuideManager.GuideType guideType = GuideManager.getInstance().nextGuideType();
            switch (guideType) {
                case SPEED_ICON:
                    createSpeedShortcut();
                    break;
                case SPEED_WIGHT:
                    // Pinning a widget needs API 26 (O); on older systems nothing is requested and
                    // the widget is not marked as requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        GuideManager.getInstance().markWidgetRequested();
                        AnalyticsTracker.trackView("RequestBoostWidget", "", "HomePage");
                        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
                        ComponentName myProvider = new ComponentName(MainActivity.this, SpeedWidgetProvider.class);
                        appWidgetManager.requestPinAppWidget(myProvider, null, null);
                    }
                    break;
                case APP_LOCK:
                    // waits until the app lock data has been loaded in the background
                    synchronized (appLockLock) {
                        while (!appLockReady) {
                            try {
                                appLockLock.wait();
                                Log.i("MainActivity", "guideType -> APP_LOCK wait");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.i("MainActivity", "guideType -> APP_LOCK dialog show");
                    // The dialog receives the number of locked apps; afterwards the show time is
                    // stored and the show count raised, for example from 2 to 3.
                    AppLockDialog lockDialog = new AppLockDialog(MainActivity.this, AppLockData.lockedApps.size());
                    lockDialog.show();
                    SpHelper.putLong(getApplicationContext(), "home_lsat_show_app_lock", System.currentTimeMillis());
                    SpHelper.putInt(getApplicationContext(), "home_app_lock_dialog_count",
                            SpHelper.getInt(MainActivity.this, "home_app_lock_dialog_count", 0) + 1);
                    break;
                default:
                    break;
            }

            GuideManager.getInstance().finishGuide();

            return false;
        }
    }

    /**
     * Registered in initAds and unregistered in onDestroy; a broadcast with the tasktoback action
     * sends the task to the back without finishing the activity.
     */
    private class TaskToBackReceiver extends BroadcastReceiver {
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.action.tasktoback");
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            // Unregistering a receiver that is not registered throws, so the error is ignored.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A broadcast without an action is ignored before the comparison.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.action.tasktoback")) {
                moveTaskToBack(false);
            }
        }
    }
}
