/*
 * Shows a full-screen launch ad before opening MainActivity. A primary splash ad races an optional
 * substitute ad, and the code falls back to MainActivity on timeout, on load failure, on missing
 * permissions or when ads are turned off. onCreate reads config, registers with
 * SplashFinishNotifier, posts timeout messages to timeoutHandler and starts the loads. The first
 * ad to load sets adShown, stops the other ad and takes the screen. The shared flags
 * primaryFailed, substituteRequested and substituteFailed let the failure callbacks and the
 * message 259 handler decide together when to give up, and static helpers let other screens reopen
 * the splash after a configured interval.
 */
package com.miletix.filesgo.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import clean.AdData;
import clean.AdEventListener;
import clean.AdInfo;
import clean.AdLoadListener;
import clean.AdTypeConstants;
import clean.AnalyticsTracker;
import clean.PropFlagConfig;
import clean.MessageHandler;
import clean.SpHelper;

import com.apusapps.cnlibs.ads.AdReporter;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.DensityUtils;
import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerNewActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity;
import com.miletix.filesgo.ui.cleaner.largefiles.LargeFileNewActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.result.CommonResultNewActivity;
import com.syvidor.applock.activity.AppLockMainActivity2;
import com.notification.nc.NotificationCleanActivity;
import com.tbu.lib.permission.PermissionChecker;

import java.io.IOException;
import java.net.URL;

import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.SplashAdOptions;

/**
 * The message callback receives timeoutHandler messages 257 and 259; the finish listener lets any
 * splash instance's onDestroy close this one.
 */
public class SplashActivity extends BaseActivity implements MessageHandler.Callback, SplashFinishNotifier.SplashFinishListener {

    /**
     * 最小间隔
     **/
    private static long lastLaunchTime = 0L;
    /**
     * Set to true in onCreate as soon as a splash instance is created.
     */
    public static boolean splashShown = false;
    /**
     * Wall-clock ms of the last exit, written by goToMain and onStop; launchSplashIfNeeded refuses
     * to launch within 2000 ms of it.
     */
    public static long lastExitTime = 0;
    /**
     * Set in onPause after an ad click; onResume then goes to main, and the dismiss and skip
     * callbacks skip their own goToMain, so navigation happens once.
     */
    public boolean returnedFromAd = false;
    /**
     * Set by either ad's onClicked listener and read by onPause.
     */
    public boolean adClicked = false;

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return false;
    }

    @Override
    public boolean isExcludedFromBackgroundClean() {
        return false;
    }

    /**
     * Delivers messages 257 and 259 to onHandleMessage and runs the delayed substitute request;
     * set to null in onDestroy after all pending messages and callbacks are removed.
     */
    private MessageHandler timeoutHandler = new MessageHandler(this);

    private ViewGroup substituteContainer;
    private SplashAd substituteAd;
    private FrameLayout splashContainer;
    private SplashAd splashAd;
    private String splashAdId;
    /**
     * The first ad to reach onLoaded sets this; the other ad's onLoaded then returns without
     * showing, and message 257 no longer sends the user to main.
     */
    private boolean adShown = false;
    /**
     * Holds seconds until loadAdConfig multiplies it by 1000, after which it is milliseconds (the
     * default 5 becomes 5000).
     */
    private int requestTimeout = 5;
    /**
     * Milliseconds; onCreate skips the ad when the last recorded impression is more recent than
     * this, which with the default 0 cannot happen while the clock moves forward.
     */
    private long displaySpan = 0L;
    private AdReporter.Session splashReport;
    private AdReporter.Session substituteReport;

    /**
     * These three flags track the race: message 259 and the failure callbacks give up only when
     * the primary failed and the substitute was either never requested or also failed.
     */
    private boolean primaryFailed = false;
    private boolean substituteFailed = false;
    private boolean substituteRequested = false;
    private boolean skipToMain = false;


    /**
     * Stores the current time for shouldShowSplash to compare against; does nothing when the
     * configured interval is negative or the activity is not one of the types listed in
     * isNonMainActivity.
     */
    public static void saveShowTime(Activity activity) {
        final int max = PropFlagConfig.getInt(activity, "juhe_ads_config.prop", "splash_next_time_interval", 10);
        if (max < 0) {
            return;
        }

        if (isNonMainActivity(activity)) {
            return;
        }

        SpHelper.putLong(activity, "LAST_SHOW_SPLASH_TIME", System.currentTimeMillis());
    }

    private static long getLastShowTime(Context context) {
        // Defaults to now when nothing was stored, so with no saved time the elapsed time is about
        // zero and shouldShowSplash returns false.
        return SpHelper.getLong(context, "LAST_SHOW_SPLASH_TIME", System.currentTimeMillis());
    }

    /**
     * Needs a listed activity, a non-negative interval and an elapsed time above that interval;
     * with the default 10, more than 10000 ms must have passed since the saved time.
     */
    private static boolean shouldShowSplash(Activity context) {

        if (isNonMainActivity(context)) {
            return false;
        }

        final int max = PropFlagConfig.getInt(context, "juhe_ads_config.prop", "splash_next_time_interval", 10);
        // 间隔为负数, 拦截启动splash
        if (max < 0) {
            return false;
        }
        return System.currentTimeMillis() - getLastShowTime(context) > max * 1000;
    }


    /**
     * Debounces relaunches: returns if the previous launch was under 500 ms ago or a splash exited
     * under 2000 ms ago, then applies shouldShowSplash before starting the activity.
     */
    public static void launchSplashIfNeeded(Activity activity) {
        if (System.currentTimeMillis() - lastLaunchTime < 500) {
            return;
        }
        if (System.currentTimeMillis() - lastExitTime < 2000) {
            return;
        }
        if (!shouldShowSplash(activity)) {
            return;
        }

        // Recorded only when a launch really happens, so rejected calls do not extend the 500 ms
        // window.
        lastLaunchTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true when the activity is none of the ten listed screens and false for any of them;
     * only the listed screens can trigger or record the splash.
     */
    public static boolean isNonMainActivity(Activity activity) {
        return !(activity instanceof MainActivity
                || activity instanceof CommonResultNewActivity
                || activity instanceof AppLockMainActivity2
                || activity instanceof AppManagerActivity
                || activity instanceof NotificationCleanActivity
                || activity instanceof AppCleanActivity
                || activity instanceof ImageManagerActivity
                || activity instanceof DownLoadCleanerNewActivity
                || activity instanceof DocManagerActivity
                || activity instanceof LargeFileNewActivity
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readPhoneNumber();


        splashReport = AdReporter.create("splash", null);
        substituteReport = AdReporter.create("splash_standby", null);
        loadTestIcon();

        // 重新创建Activity重置这个标志
        returnedFromAd = false;
        adClicked = false;
        // Static marker that a splash has been created in this process.
        splashShown = true;

        AppUtils.init(getApplicationContext());


        if ("Notification".equals(getIntent().getStringExtra("key_statistic_constants_from_source"))) {
            AnalyticsTracker.logOperation("Home", "Notific Event", "", "", "Click");
        }
        AnalyticsTracker.logPageShow("OpenApp", "1072910119", "pv_show", "LoadingScreen", "", "", "", "", "", "");

        // Must run before the displaySpan check and before loadSplashAd, because it fills
        // displaySpan and converts requestTimeout to milliseconds.
        loadAdConfig();

        // Registered before any early return, so every instance is finished when any splash is
        // destroyed, including one that goes straight to main.
        SplashFinishNotifier.addFinishListener(this);
        // Example: with displaySpan 30000 and an impression 10 s ago, 10000 < 30000, so the ad is
        // skipped and main opens at once.
        if (System.currentTimeMillis() - getLastDisplayTime() < displaySpan) {
            goToMain();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without the permissions MainActivity declares, or when show_splash_ad is not 1, no
        // layout is set and onResume navigates via skipToMain.
        if (!PermissionChecker.hasPermissions(this, MainActivity.PERMISSIONS)) {
            skipToMain = true;
            return;
        }

        final boolean showAds = PropFlagConfig.getInt(getApplication(), "juhe_ads_config.prop", "show_splash_ad", 0) == 1;
        if (!showAds) {
            skipToMain = true;
            return;
        }
        setContentView(R.layout.activity_layout_splash_ads);

        // Both load sessions are started here even if the substitute is never requested.
        splashReport.startLoad().send();
        substituteReport.startLoad().send();

        // 总超时上报
        long splashTimeout = PropFlagConfig.getLong(getApplicationContext(), "juhe_ads_config.prop",
                "sub_sp_ad_lo_a_s_t_t_m", 2L);
        // Overall deadline for message 259 (default 2 s, so 2000 ms); while it is pending, the
        // failure callbacks leave the give-up decision to onHandleMessage.
        timeoutHandler.sendEmptyMessageDelayed(259, splashTimeout * 1000);

        loadSplashAd();

        // The substitute ad is used only when substitute_show_splash_e equals 1.
        if (PropFlagConfig.getInt(getApplication(), "juhe_ads_config.prop", "substitute_show_splash_e", 0) != 1) {
            return;
        }

        int delayRequest = PropFlagConfig.getInt(getApplication(), "juhe_ads_config.prop", "substitute_delay_request_m_s", 1000);
        // After the delay (default 1000 ms) the substitute is requested only if no ad has shown
        // and the activity is at least STARTED, so a backgrounded splash does not start it.
        if (delayRequest > 0) {
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adShown) {
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            loadSubstituteAd();
                        }
                    }
                }
            }, delayRequest);
        } else {
            // A zero or negative delay requests the substitute immediately, alongside the primary.
            loadSubstituteAd();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an ad's click target leads to main instead of the splash again.
        if (returnedFromAd) {
            goToMain();
            return;
        }
        if (skipToMain) {
            goToMain();
            return;
        }
        returnedFromAd = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that follows an ad click arms the redirect in onResume.
        if (adClicked) {
            returnedFromAd = true;
        }
    }

    private void goToMain() {

        // Shortcut launches start MainActivity in a new task with CLEAR_TOP and forward all
        // original extras, using an empty Bundle if there are none; this branch does not save the
        // show time or update lastExitTime.
        if (getIntent() != null && "Shortcut".equals(getIntent().getStringExtra("key_statistic_constants_from_source"))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = getIntent().getExtras();
            if (extras == null) extras = new Bundle();
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // Other launches forward only the two int extras, each -1 when absent, plus an
            // enter-animation type of 2.
            intent.putExtra("extra_type_enter_anim", 2);
            intent.putExtra("extra_from_activity_stack_navigator",getIntent().getIntExtra("extra_from_activity_stack_navigator",-1));
            intent.putExtra("extra_action_type",getIntent().getIntExtra("extra_action_type",-1));
            startActivity(intent);
            SplashActivity.saveShowTime(SplashActivity.this);
            finish();
            // Makes launchSplashIfNeeded ignore calls for the next 2000 ms, so arriving in
            // MainActivity does not reopen the splash.
            lastExitTime = System.currentTimeMillis();
        }
    }

    private void loadSplashAd() {
        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        // Message 257 is the request deadline in ms (5000 by default); if no ad has shown by then
        // the user goes to main, even while loads are still pending.
        timeoutHandler.sendEmptyMessageDelayed(257, requestTimeout);
        // Seconds from the prop file, default 5, giving 5000 ms for the primary ad request itself.
        long timeoutMills = PropFlagConfig.getInt(getApplication(), "juhe_ads_config.prop", "splash_ad_request_timeout", 5) * 1000;
        String posId = PropFlagConfig.getString(getApplication(), "juhe_ads_config.prop", "splash_ad_position_id", "1072910119");
        String strategy = PropFlagConfig.getString(getApplication(), "juhe_ads_config.prop", "splash_ad_strategy", "pls:817871259");

        loadPrimaryAd(posId, strategy, timeoutMills);
    }

    private void loadPrimaryAd(final String posId, final String strategy, final long timeoutMills) {
        SplashAdOptions adRequest = new SplashAdOptions.Builder(AdTypeConstants.TYPE_FULL_SCREEN).setTimeout(timeoutMills).build();
        splashAd = new SplashAd(getApplicationContext(), posId, strategy, adRequest);
        splashAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onLoaded(SplashAd ad, boolean complete) {
                // The substitute may have won already; only the first loaded ad is shown.
                if (adShown) {
                    return;
                }
                adShown = true;
                // Stops the losing substitute request and hides its container so only the primary
                // is visible.
                if (substituteAd != null) {
                    substituteAd.stop();
                }
                splashContainer.setVisibility(View.VISIBLE);
                if (substituteContainer != null) {
                    substituteContainer.setVisibility(View.GONE);
                }

                ad.show(splashContainer);

                splashReport.loaded(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                splashContainer.setVisibility(View.VISIBLE);
                // Black backdrop behind the ad view.
                splashContainer.setBackgroundColor(SplashActivity.this.getResources().getColor(R.color.black));
                ad.setEventListener(new AdEventListener() {
                    @Override
                    public void onDismissed() {
                        splashReport.closed(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        // If the user clicked and came back, onResume already navigates, so this
                        // prevents a second goToMain.
                        if (!returnedFromAd) {
                            goToMain();
                        }
                    }

                    @Override
                    public void onSkipped() {
                        splashReport.closed(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        if (!returnedFromAd) {
                            goToMain();
                        }
                    }

                    @Override
                    public void onShown() {
                        splashReport.impression(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        // This timestamp feeds getLastDisplayTime and the displaySpan check in the
                        // next onCreate.
                        SpHelper.putLong(SplashActivity.this, "key_splash_ads_last_display_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onClicked() {
                        adClicked = true;
                        splashReport.clicked(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                    }
                });
            }

            @Override
            public void onSourceFailed(AdInfo info, AdData ad) {

            }

            @Override
            public void onSourceRequest(AdData ad) {
            }

            @Override
            public void onFailed(AdInfo ad) {
                // Recorded even when nothing happens now, so message 259 can see it later.
                primaryFailed = true;

                // While message 259 is pending, this waits for it; after the deadline it gives up
                // at once if no substitute was requested or the substitute already failed.
                // timeoutHandler is null after onDestroy.
                if (timeoutHandler != null && !timeoutHandler.hasMessages(259)) {
                    if (!substituteRequested || substituteFailed) {
                        splashReport.loadResult(false, "load_all_failed").send();
                        goToMain();
                    }
                }
            }
        });
        splashAd.load();
    }

    private void loadSubstituteAd() {
        substituteContainer = (ViewGroup) findViewById(R.id.sub_splash_container);
        String posId = PropFlagConfig.getString(getApplication(), "juhe_ads_config.prop", "substitute_splash_ad_posid", "");
        String strategy = PropFlagConfig.getString(getApplication(), "juhe_ads_config.prop", "substitute_splash_ad_strategy", "");
        // Uses requestTimeout, already in ms after loadAdConfig, rather than the primary's
        // separate timeout setting.
        SplashAdOptions adRequest = new SplashAdOptions.Builder(AdTypeConstants.TYPE_FULL_SCREEN).setTimeout(requestTimeout).build();

        substituteAd = new SplashAd(getApplicationContext(), posId, strategy, adRequest);
        substituteAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onLoaded(SplashAd ad, boolean complete) {
                if (adShown) {
                    return;
                }
                adShown = true;

                // The substitute won the race, so the primary request is stopped and its container
                // hidden.
                if (splashAd != null) {
                    splashAd.stop();
                }

                substituteReport.loaded(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                substituteContainer.setVisibility(View.VISIBLE);
                splashContainer.setVisibility(View.GONE);
                ad.show(substituteContainer);
                ad.setEventListener(new AdEventListener() {
                    @Override
                    public void onDismissed() {
                        substituteReport.closed(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        if (!returnedFromAd) {
                            goToMain();
                        }
                    }

                    @Override
                    public void onSkipped() {
                        substituteReport.closed(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        if (!returnedFromAd) {
                            goToMain();
                        }
                    }

                    @Override
                    public void onShown() {
                        substituteReport.impression(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        SpHelper.putLong(SplashActivity.this, "key_splash_ads_last_display_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onClicked() {
                        substituteReport.clicked(ad.getUnitId(), ad.getSourceName(), ad.getSourceUnitId()).send();
                        // Read in onPause so a return from the ad redirects to main.
                        adClicked = true;
                    }
                });
            }

            @Override
            public void onSourceFailed(AdInfo info, AdData ad) {

            }

            @Override
            public void onSourceRequest(AdData ad) {
            }

            @Override
            public void onFailed(AdInfo ad) {
                substituteFailed = true;
                // Gives up only after the overall deadline has passed and the primary has also
                // failed; otherwise message 259 or the primary's own callback decides.
                if (timeoutHandler != null && !timeoutHandler.hasMessages(259)) {
                    if (primaryFailed) {
                        substituteReport.loadResult(false, "load_all_failed").send();
                        goToMain();
                    }
                }
            }
        });
        substituteAd.load();
        // Set after load() starts; from here on the give-up checks treat the substitute as
        // requested.
        substituteRequested = true;
    }

    /**
     * Reads from splash_ads_config.prop, not the juhe_ads_config.prop used elsewhere, and uses the
     * current field values as defaults.
     */
    private void loadAdConfig() {
        requestTimeout = PropFlagConfig.getInt(getApplication(), "splash_ads_config.prop", "splash_ad_request_timeout",
                requestTimeout) * 1000;
        displaySpan = PropFlagConfig.getLong(getApplication(), "splash_ads_config.prop", "new_splash_ad_display_time_span",
                displaySpan);
        splashAdId = PropFlagConfig.getString(getApplication(), "splash_ads_config.prop", "splash_ad_id", "817871259");
    }

    /**
     * The back key is ignored, so the splash closes only through goToMain or finish.
     */
    @Override
    public void onBackPressed() {
        // 不响应返回键
    }

    /**
     * Called from dispatchFinish when any splash instance is destroyed, including this one.
     */
    @Override
    public void onSplashFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishes every registered splash instance and empties the registry before the ad objects
        // and the handler are released.
        SplashFinishNotifier.dispatchFinish(getApplicationContext());
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (substituteAd != null) {
            substituteAd.destroy();
            substituteAd = null;
        }
        if (timeoutHandler != null) {
            // Removing all messages keeps 257, 259 and the delayed substitute Runnable from firing
            // on a destroyed activity.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        skipToMain = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, including leaving for an ad, starts the 2000 ms window in which
        // launchSplashIfNeeded does nothing.
        lastExitTime = System.currentTimeMillis();
    }

    private long getLastDisplayTime() {
        return SpHelper.getLong(this, "key_splash_ads_last_display_time", 0L);
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // Request deadline: go to main if neither ad has been shown.
            case 257:
                if (!adShown) {
                    goToMain();
                }
                break;
            // Overall deadline: gives up only if the primary failed and the substitute was never
            // requested or also failed; otherwise the callbacks of the load still pending decide.
            case 259:
                if (primaryFailed) {
                    if (!substituteRequested || substituteFailed) {
                        splashReport.loadResult(false, "load_all_failed").send();
                        substituteReport.loadResult(false, "load_all_failed").send();
                        goToMain();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * ***************测试相关************************************************************************************************************
     */

    private void loadTestIcon() {
        // The URL comes from config, with null as the default; the download runs on a new thread
        // and the result, possibly null, is stored in App.drawable.
        String iconUrl = PropFlagConfig.getString(getApplicationContext(), "advance_feature_card.prop", "test_icon", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.drawable = fetchDrawable(iconUrl); //放到application全局
            }
        }).start();
    }

    /**
     * Blocks on the network, so it is called only from the worker thread in loadTestIcon; an
     * IOException is logged and null is returned.
     */
    private Drawable fetchDrawable(String url) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(new URL(url).openStream(), null);
        } catch (IOException e) {
            Log.d("test", String.valueOf(e.getMessage()));
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else Log.d("test", "not null drawable");
        return drawable;
    }


    /**
     * Runs only on ROMs matched by one of the three DensityUtils checks; the number is discarded,
     * and any Throwable, such as a missing-permission error, is printed.
     */
    private void readPhoneNumber() {
        if (DensityUtils.isRestrictedRom() || DensityUtils.isManagedRom() || DensityUtils.isLockedRom()) {
            try {
                TelephonyManager tm = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                tm.getLine1Number();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
