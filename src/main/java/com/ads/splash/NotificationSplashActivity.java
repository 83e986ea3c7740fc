/*
 * Sits between a notification and its target screen: it reads the wrapped intent from the
 * launching intent and either shows a full-screen splash ad first or starts that intent right
 * away. The ad is requested only when the show flag in splash_ads_config.prop is 1 and the
 * configured span has passed since the last shown ad, which onShown records in SpHelper. A delayed
 * message acts as a watchdog and moves on if no ad has been shown when the request timeout runs
 * out. Skip, dismiss, timeout and returning after a click all end in jumpToTarget, which starts
 * the target and finishes this activity.
 */
package com.ads.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import clean.AdTypeConstants;
import clean.AdInfo;
import clean.AdLoadListener;
import clean.AdEventListener;
import clean.AdData;
import clean.MessageHandler;
import clean.PropFlagConfig;
import clean.SpHelper;

import com.zenlenix.ui.activity.BaseActivity;
import com.dranetix.av.R;

import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.SplashAdOptions;

public class NotificationSplashActivity extends BaseActivity implements MessageHandler.Callback {
    /**
     * Set in onStop after a click, so that coming back to this activity makes onResume go on to
     * the target instead of waiting on the ad.
     */
    public boolean jumpAfterAd = false;
    public boolean adClicked = false;
    /**
     * Gates every Log call here; while it is false nothing is logged.
     */
    private boolean debugLogging = false;

    private MessageHandler timeoutHandler = new MessageHandler(this);
    private FrameLayout splashContainer;
    /**
     * Default request timeout in seconds, used when the prop has no value; requestSplashAd turns
     * it into milliseconds.
     */
    private int requestTimeoutSeconds = 2;
    private SplashAd splashAd;
    private String notificationPlacementId = "YOUR_AD_UNIT_ID";
    private Intent notificationIntent = null;
    /**
     * Becomes true once a loaded ad is shown; the timeout message jumps to the target only while
     * it is still false.
     */
    private boolean adShown = false;
    private long displayTimeSpanMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_check_ads);

        // The prop holds minutes, so a value of 5 gives 5 × 60 × 1000 = 300000 ms; with no value,
        // the default of 0 stays 0, and any earlier display time lets the ad through.
        displayTimeSpanMs = PropFlagConfig.getLong(getApplication(),
                "splash_ads_config.prop", "notification_splash_ad_display_time_span", displayTimeSpanMs) * 60L * 1000L;

        int showDiversion = PropFlagConfig.getInt(getApplication(),
                "splash_ads_config.prop", "show_notification_splash_ad", 1);
        adClicked = false;
        // With no launching intent, or nothing under notification_intent_key, there is no target
        // to open, so the activity just finishes.
        if (getIntent() != null) {
            notificationIntent = getIntent().getParcelableExtra("notification_intent_key");
            if (debugLogging) {
                Log.d("NotiSplashActivity", ": getIntent");
            }
            if (notificationIntent != null) {
                if (debugLogging) {
                    Log.d("NotiSplashActivity", ": startActivity" + displayTimeSpanMs);
                }

                // lastDisplayTime returns 0 when no ad was ever shown, so on a first run the
                // elapsed time is the current clock itself and exceeds any span of ordinary size.
                if (showDiversion == 1 && (System.currentTimeMillis() - lastDisplayTime() > displayTimeSpanMs)) {
                    requestSplashAd();
                } else {
                    jumpToTarget();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jumpAfterAd) {
            jumpToTarget();
        } else {
            jumpAfterAd = false;
        }
    }

    private void requestSplashAd() {
        splashContainer = findViewById(R.id.splash_container);

        // Seconds from the prop become milliseconds: the default of 2 gives 2000 ms, used both for
        // the watchdog message and as the SDK's own load timeout.
        long timeout = 1000 * PropFlagConfig.getInt(getApplication(), "splash_ads_config.prop", "splash_ad_request_timeout", requestTimeoutSeconds);
        String adid = PropFlagConfig.getString(getApplication(), "splash_ads_config.prop", "splash_ad_id", "YOUR_SPLASH_AD_ID");
        String ga = PropFlagConfig.getString(getApplication(), "splash_ads_config.prop", "key_splash_ad_category_notify", "pls:YOUR_PLACEMENT_ID");
        // Posted before the load starts, so onHandleMessage moves on even when the request fails,
        // because onSourceFailed only logs and never jumps.
        timeoutHandler.sendEmptyMessageDelayed(0x101, timeout);
        loadSplashAd(adid, ga, timeout);
    }

    private void loadSplashAd(String adid, String ga, long timeout) {
        if (debugLogging) {
            Log.d("NotiSplashActivity", "请求开屏广告 pid = " + adid + "  adStrategy = " + ga);
        }

        // The options ask for the full-screen type and carry the same timeout as the watchdog.
        SplashAdOptions adRequest = new SplashAdOptions.Builder(AdTypeConstants.TYPE_FULL_SCREEN)
                .setTimeout(timeout)
                .build();

        // The listener is attached before load() at the end of this method, so the load results
        // reach it.
        splashAd = new SplashAd(getApplicationContext(), adid, ga, adRequest);
        splashAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onSourceFailed(AdInfo errorCode, AdData baseAdWrapper) {
                if (debugLogging) {
                    Log.d("NotiSplashActivity", "请求开屏广告失败 errorCode = " + errorCode.toString());
                    if (baseAdWrapper != null) {
                        Log.d("NotiSplashActivity", "请求开屏广告失败 getUnitId = " + baseAdWrapper.getUnitId());
                        Log.d("NotiSplashActivity", "请求开屏广告失败 getAdPlacementId = " + baseAdWrapper.getAdPlacementId());
                        Log.d("NotiSplashActivity", "请求开屏广告失败 getSourceType = " + baseAdWrapper.getSourceType());
                    }

                }
            }

            @Override
            public void onLoaded(SplashAd ad, boolean fromServer) {
                if (debugLogging) {
                    Log.d("NotiSplashActivity", "请求开屏广告成功");
                }
                splashContainer.setVisibility(View.VISIBLE);
                ad.show(splashContainer);
                // Set right after show, which stops the pending timeout message from jumping away
                // from a visible ad.
                adShown = true;
                ad.setEventListener(new AdEventListener() {
                    @Override
                    public void onSkipped() {
                        if (debugLogging) {
                            Log.e("NotiSplashActivity", "onAdSkip canJumpImmediately");
                        }
                        // While jumpAfterAd is true, onResume handles the jump, so skip and
                        // dismiss do not start the target a second time.
                        if ( !jumpAfterAd) {
                            jumpToTarget();
                        }
                    }

                    @Override
                    public void onDismissed() {
                        adShown = true;
                        if (debugLogging) {
                            Log.i("NotiSplashActivity", "load splash ad time out");
                        }

                        if (!jumpAfterAd) {
                            jumpToTarget();
                        }
                    }

                    @Override
                    public void onShown() {
                        // lastDisplayTime reads this, so the span holds off the next ad.
                        SpHelper.putLong(getApplicationContext(), "key_notification_splash_ads_last_display_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onClicked() {
                        if (debugLogging) {
                            Log.e("NotiSplashActivity", "onAdClicked  canJumpImmediately");
                        }
                        // A click does not leave at once; onStop turns it into jumpAfterAd once
                        // this activity stops.
                        adClicked = true;
                    }
                });
            }

            @Override
            public void onSourceRequest(AdData baseAdWrapper) {
                // Only logs when a source request begins; it does not affect the flow.
                if (baseAdWrapper != null && debugLogging) {
                    Log.d("NotiSplashActivity", "真正开始请求开屏广告失败 getUnitId = " + baseAdWrapper.getUnitId());
                    Log.d("NotiSplashActivity", "真正开始请求开屏广告失败 getAdPlacementId = " + baseAdWrapper.getAdPlacementId());
                    Log.d("NotiSplashActivity", "真正开始请求开屏广告失败 getSourceType = " + baseAdWrapper.getSourceType());
                }
            }
        });

        splashAd.load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adClicked) {
            jumpAfterAd = true;
        }
    }

    /**
     * Finishes in both branches, so the activity never stays open, whether or not there is an
     * intent to start.
     */
    private void jumpToTarget() {
        if (notificationIntent != null) {
            startActivity(notificationIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean isExcludedFromBackgroundClean() {
        return false;
    }

    /**
     * Epoch milliseconds written in onShown, or 0 when no ad has been shown yet.
     */
    private long lastDisplayTime() {
        return SpHelper.getLong(getApplicationContext(), "key_notification_splash_ads_last_display_time", 0L);
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Only 0x101, the watchdog posted in requestSplashAd, is handled; any other code is
        // ignored.
        switch (msg.what) {
            case 0x101:
                //timeout
                if (!adShown) {
                    jumpToTarget();
                }
                break;
            default:
                break;
        }
    }

}
