/*
 * Introduces the notification cleaner and leads the user to the system notification-access
 * settings. launchWithSource opens it with an optional source tag for analytics. onCreate records
 * when it was shown, removes notification 8008 and wires the close and start buttons.
 * requestNotificationAccess runs from the start button, or from onResume when the intro-animation
 * flag is false. If access is granted it enables the cleaner, opens the clean page and finishes.
 * If not, it registers a receiver for the access-enabled broadcast and opens settings with a popup
 * guide, and that receiver later brings this activity back with CLEAR_TOP.
 */
package com.notification.nc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import clean.PropFlagConfig;
import clean.NotificationCleanerLauncher;
import clean.NotificationEventBus;
import clean.NotificationPostedEvent;
import clean.NotifyCanceller;
import clean.NotifyHistoryReporter;
import clean.SpHelper;
import clean.AnalyticsTracker;

import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.ToastCompat;
import com.dranetix.av.R;
import com.miletix.filesgo.ui.cleaner.view.RippledTextView;
import com.miletix.filesgo.ui.main.MainActivity;
import com.notification.scene.SceneManager;
import com.notification.service.NotiLService;
import com.tbu.lib.permission.PermissionUtils;

import java.util.Locale;

/**
 * NCIntroActivity - 通知清理功能介绍 + 引导开启通知使用权页
 */
public class NCIntroActivity extends BaseTransitionActivity implements View.OnClickListener {

    private RippledTextView startButton;

    // 监听通知使用权开启的广播
    private BroadcastReceiver wBroadcastReceiver;
    // 为 true 时 onResume 中执行返回
    private boolean pendingBack;
    /**
     * Read from key_nc_intro_anim with a default of true. When false, each resume requests access,
     * and any pause makes the next resume back out of the page.
     */
    private boolean showGuideFirst = true;
    private String fromSource;

    /**
     * 不带来源的入口
     */
    public static void launch(Activity activity) {
        launchWithSource(activity, null);
    }

    public static void launchWithSource(Activity activity, String fromSource) {
        // A null activity is ignored.
        if (activity != null) {
            Intent intent = new Intent(activity, NCIntroActivity.class);
            if (!TextUtils.isEmpty(fromSource)) {
                intent.putExtra("key_form_source", fromSource);
            }
            if (!(activity instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The shared transition view is passed only when the caller is MainActivity, and null
            // otherwise.
            BaseTransitionActivity.startWithTransition(activity, intent,
                    ((activity instanceof MainActivity) ? ((MainActivity)activity).transitionView : null));

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any intent delivered to the running instance starts the cleaner with an empty source and
        // closes this page.
        super.onNewIntent(intent);
        NotificationCleanerLauncher.start(this, "");
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same key as tipShownKey to record when the tip was last shown.
        SpHelper.putLong(this.getApplicationContext(), "SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW",
                System.currentTimeMillis());
        setThemeColor(getResources().getColor(R.color.color_main));
        setupViews();
        keepAnimating = true;
        showGuideFirst = getIntent().getBooleanExtra("key_nc_intro_anim", true);
        if (showGuideFirst) {
            // Message 0 reaches delayHandler after 400 ms; only the animated entry schedules it.
            delayHandler.sendEmptyMessageDelayed(0, 400L);
        }
        String notify = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(notify)) {
            NotifyHistoryReporter.reportNotifyHistory(notify);
        }

        // Removes the posted notification with id 8008 once this page is open.
        NotifyCanceller.cancelNotification(getApplicationContext(),8008);

        AnalyticsTracker.logShow("notificationwindow", "window", null);
        fromSource = getIntent().getStringExtra("key_form_source");
        if (!TextUtils.isEmpty(fromSource)) {
            AnalyticsTracker.logShow("NotifyCleaner", fromSource, "NotifyCleanerGuidePage");
        }
    }

    @Override
    public int getLayoutId() {
        return com.lib.notification.R.layout.activity_notification_intro;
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

    private void setupViews() {
        findViewById(com.lib.notification.R.id.nc_intro_iv_close).setOnClickListener(this);
        startButton = (RippledTextView) findViewById(com.lib.notification.R.id.nc_intro_bottom_start_btn);
        startButton.setOnClickListener(this);
        startButton.startRipple();
        setupNoticeTextView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 权限页返回时给个反馈
        if (isWaitingForPermission && !NotificationCleanerLauncher.isNlsPermissionEnable(getApplicationContext())) {
            isWaitingForPermission = false;
            ToastCompat toastCompat = new ToastCompat(getApplicationContext(), 0);
            toastCompat.show(getString(com.dranetix.av.R.string.usage_access_permission_fail_toast));
        }

        // pendingBack wins over a new request: after a pause the non-animated entry backs out
        // instead of reopening settings.
        if (!showGuideFirst && !isWaitingForPermission && !pendingBack) {
            requestNotificationAccess();
        }
        if (pendingBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The close event is logged only when a source tag was given.
        if (!TextUtils.isEmpty(fromSource)) {
            AnalyticsTracker.logClick("NotifyCleanerGuidePage", "Close", fromSource);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.lib.notification.R.id.nc_intro_iv_close) {
            onBackPressed();
        } else if (v.getId() == com.lib.notification.R.id.nc_intro_bottom_start_btn) {
            requestNotificationAccess();
            if (!TextUtils.isEmpty(fromSource)) {
                AnalyticsTracker.logClick("NotifyCleanerGuidePage", "Open", fromSource);
            }
        }
    }

    /**
     * 检查通知使用权：
     *  - 已开 → 打开通知清理页并关闭本页
     *  - 未开 → 注册广播并引导用户开启
     */
    private void requestNotificationAccess() {
        // Set before the check so that a return from settings lets onResume decide whether to show
        // the failure toast.
        isWaitingForPermission = true;
        toggleNotifyService();
        AnalyticsTracker.logClick("", "notificationwindow", "window");
        if (NotificationCleanerLauncher.isNlsPermissionEnable(getApplicationContext())) {
            NotificationCleanerLauncher.setEnabled(getApplicationContext(), true);
            NotificationCleanerLauncher.onPermissionGranted(getApplicationContext());
            // The extra event with code 4 is posted only when nc_start_all_active in
            // notification_clean.prop is above 0.
            if (PropFlagConfig.getInt(getApplicationContext(), "notification_clean.prop",
                    "nc_start_all_active", 0) > 0) {
                NotificationEventBus.getInstance().post(new NotificationPostedEvent(4));
            }
            NotificationCleanActivity.start(this);
            SceneManager.getInstance().removeScene("key_notify_msg_guide");
            finish();
        } else {
            registerAccessReceiver();
            PermissionUtils.openNotificationAccessSettings(this);
            // Any popup guide still open is dismissed before a new one is shown, so at most one
            // stays open.
            if (permissionGuide != null) {
                permissionGuide.dismiss();
            }
            permissionGuide = PermissionGuideLauncher.showPopupGuide(this);
        }
    }

    /**
     * A new filter is built on each call, but the receiver object is created once and reused.
     * Registration failures are swallowed.
     */
    private void registerAccessReceiver() {
        IntentFilter wIntentFilter = new IntentFilter();
        wIntentFilter.addAction("BROADCAST_NOTIFICATION_ACCESS_ENABLED");
        if (wBroadcastReceiver == null) {
            wBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;
                    String action = intent.getAction();
                    // Repeats the granted steps from requestNotificationAccess, then brings this
                    // activity back to the front with CLEAR_TOP.
                    if (!TextUtils.isEmpty(action)
                            && "BROADCAST_NOTIFICATION_ACCESS_ENABLED".equals(action)) {
                        // 通知权限开启成功
                        NotificationCleanerLauncher.setEnabled(getApplicationContext(), true);
                        if (PropFlagConfig.getInt(getApplicationContext(), "notification_clean.prop",
                                "nc_start_all_active", 0) > 0) {
                            NotificationEventBus.getInstance().post(new NotificationPostedEvent(4));
                        }
                        NotificationCleanerLauncher.onPermissionGranted(getApplicationContext());
                        Intent wIntent = new Intent(context, NCIntroActivity.class);
                        wIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(wIntent);
                    }
                }
            };
        }
        try {
            registerReceiver(wBroadcastReceiver, wIntentFilter);
        } catch (Exception ignore) {
        }
    }

    /**
     * The field is cleared only after a successful unregister, and failures are ignored.
     */
    private void unregisterAccessReceiver() {
        if (wBroadcastReceiver != null) {
            try {
                unregisterReceiver(wBroadcastReceiver);
                wBroadcastReceiver = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Switches the NotiLService component to disabled and then back to enabled with DONT_KILL_APP,
     * so the app process keeps running. Any Throwable is swallowed.
     */
    private void toggleNotifyService() {
        try {
            PackageManager pkgManager = getPackageManager();
            pkgManager.setComponentEnabledSetting(new ComponentName(this, NotiLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pkgManager.setComponentEnabledSetting(new ComponentName(this, NotiLService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown unregisters the receiver, stops the ripple and drops any pending message 0 so
        // it cannot fire after destruction.
        unregisterAccessReceiver();
        keepAnimating = false;
        if (startButton != null) {
            startButton.stopRipple();
        }
        delayHandler.removeMessages(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 非动画入口时，下次 onResume 执行返回
        if (!showGuideFirst) {
            pendingBack = true;
        }
    }

    /**
     * 格式化拦截通知文案，数字部分以 HTML 高亮（结果未使用）
     */
    private void setupNoticeTextView() {
        String notice = getString(com.lib.notification.R.string.string_intercepted_notice);
        String highlightNum = "<font color='#FC4366'>" + 12 + "</font>";
        String formatted = String.format(Locale.US, notice, highlightNum);
    }

    private void onLoopTick() {
    }

    private boolean isWaitingForPermission;
    private final int startCount = 0;
    private final String tipShownKey = "SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW";
    private int animateCount = 0;

    /**
     * Set true in onCreate and false in onDestroy; delayHandler runs onLoopTick only while it is
     * true.
     */
    private boolean keepAnimating;
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once animateCount reaches 2 the loop flag turns off; with animateCount at 0 the tick
            // runs.
            if (msg.what == 0) {
                if (animateCount >= 2) {
                    keepAnimating = false;
                }
                if (keepAnimating) {
                    onLoopTick();
                }
            }
        }
    };
}
