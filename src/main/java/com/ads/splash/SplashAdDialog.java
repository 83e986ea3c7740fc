/*
 * Shows a preloaded TTSplashAd in a full-screen dialog and reports what happens to it to
 * AnalyticsTracker. show() sizes the window to fill the screen, then showAd puts the ad's splash
 * view in the container and attaches a listener; a click, a skip or the end of the ad's time each
 * dismiss the dialog. onStart hides the system bars each time the dialog starts.
 */
package com.ads.splash;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import clean.AnalyticsTracker;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dranetix.av.R;

public class SplashAdDialog extends Dialog {
    private FrameLayout adContainer;
    private TTSplashAd splashAd;
    private String source;

    /**
     * initView runs before the ad is stored, which works because it only inflates the layout; the
     * ad must be non-null by the time show() runs, since showAd reads its splash view.
     */
    public SplashAdDialog(Context context, TTSplashAd ad, String source) {
        super(context, R.style.splash_dialog);
        this.source = source;
        initView();
        this.splashAd = ad;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the status and navigation bars in immersive mode, and the stable layout flags keep
        // the content from shifting as the bars come and go.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void show() {
        super.show();

        // The window is stretched to match its parent in both directions, with bottom gravity and
        // no decor padding, and this is applied after super.show() each time the dialog opens.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(params);

        showAd(splashAd);
    }

    private void initView() {
        setContentView(R.layout.dialog_splash);
        adContainer = findViewById(R.id.splash_container);
    }

    private void showAd(TTSplashAd ad) {
        String event = "ad_show";
        // ad_show is reported before the view is attached, separately from ad_impression, which
        // waits for the SDK's onAdShow.
        reportEvent(event);

        View view = ad.getSplashView();
        // Clears any earlier view, so repeated shows hold only one splash view.
        adContainer.removeAllViews();
        adContainer.addView(view);

        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            // Guards ad_impression so it is reported once per listener, even if onAdShow fires
            // again.
            boolean show = true;

            @Override
            public void onAdClicked(View view, int type) {
                reportEvent("ad_click");
                try {
                    // Errors from dismiss are swallowed, so a dialog that is already gone cannot
                    // make the SDK callback throw.
                    dismiss();
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (show) {
                    show = false;
                    reportEvent("ad_impression");
                }
            }

            @Override
            public void onAdSkip() {
                try {
                    dismiss();
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onAdTimeOver() {
                try {
                    dismiss();
                } catch (Throwable ignore) {
                }
            }
        });
    }

    private void reportEvent(String event) {
        String pid = "YOUR_SPLASH_AD_ID";
        String unitid = "YOUR_AD_UNIT_ID";
        String place = "LoadingScreen";
        // Every event is sent with the same fixed ids, placement and source labels, so only the
        // event name differs between calls.
        AnalyticsTracker.logEvent("OpenApp", pid, event, place, "tt", "Splash", "", "", unitid, "");
    }
}
