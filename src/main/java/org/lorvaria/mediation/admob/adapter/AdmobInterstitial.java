/*
 * Adapts AdMob interstitials to the mediation core. init starts MobileAds only when the manifest
 * provides an application id, and each loadAd creates an AdmobStaticInterstitialAd, keeping the
 * newest one for destroy(). That ad does both loading and showing in runnables posted to the main
 * looper, and its listener turns AdMob callbacks into succeed, fail and the notify events; on
 * success it returns itself as the loaded ad.
 */
package org.lorvaria.mediation.admob.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import clean.dmc;
import clean.dnh;
import clean.dni;
import clean.doa;
import clean.dob;
import clean.doc;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.e;

public class AdmobInterstitial extends BaseCustomNetWork<e, dni> {
    private static final String APP_ID = "com.google.android.gms.ads.APPLICATION_ID";
    private final static String TAG = "Hulk.AdmobInterstitial";
    public static final boolean DEBUG = false;
    /**
     * Holds only the most recent ad; each loadAd replaces it.
     */
    private AdmobStaticInterstitialAd mAdmobInterstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // manifest 中未配置 APP id 时跳过初始化
            String appId = dob.a(context, APP_ID);
            // An empty or missing id leaves MobileAds uninitialized, and any exception while
            // reading it is ignored.
            if (!TextUtils.isEmpty(appId)) {
                MobileAds.initialize(context, appId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroy() {
        if (mAdmobInterstitialAd != null) {
            mAdmobInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // A missing SDK makes forName throw, which is caught and reported as false.
            Class<?> interstitialClass = Class.forName("com.google.android.gms.ads.InterstitialAd");
            if (interstitialClass != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, e adParams, dni adLoadListener) {
        // The ad object is stored before load(), so destroy() can reach it even while loading is
        // still pending.
        mAdmobInterstitialAd = new AdmobStaticInterstitialAd(context, adParams, adLoadListener);
        mAdmobInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "ab1";
    }

    @Override
    public String getSourceTag() {
        return "ab";
    }

    static class AdmobStaticInterstitialAd extends dnh<InterstitialAd> {
        private InterstitialAd mInterstitialAd;
        /**
         * Main-looper handler: creating, loading and showing the InterstitialAd all run on the UI
         * thread, whichever thread calls these methods.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper());

        public AdmobStaticInterstitialAd(Context context, e adNewApi, dni adLoadListener) {
            super(context, adNewApi, adLoadListener);

        }

        @Override
        public boolean isAdLoaded() {
            // False until the posted load runnable has created the ad and AdMob reports it loaded.
            return mInterstitialAd != null && mInterstitialAd.isLoaded();
        }

        @Override
        public void show() {
            try {
                // The loaded check is repeated when the runnable runs, so a show on an unloaded ad
                // does nothing.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                });
            } catch (Exception ignore) {

            }
        }

        @Override
        public dmc onHulkAdStyle() {
            return dmc.TYPE_INTERSTITIAL;
        }

        @Override
        public void destroy() {
        }

        @Override
        public void onHulkAdLoad() {

            try {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new InterstitialAd is created on each load, replacing any earlier one
                        // in the field.
                        mInterstitialAd = new InterstitialAd(mContext);
                        mInterstitialAd.setAdUnitId(mPlacementId);
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // AdMob callbacks map as closed to dismissed, opened to displayed
                                // and left-application to clicked.
                                notifyAdDismissed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                doc admobErrorCode;
                                // Same mapping as the banner adapter: e.g.
                                // ERROR_CODE_NETWORK_ERROR becomes CONNECTION_ERROR, and unlisted
                                // codes become UNSPECIFIED.
                                switch (errorCode) {
                                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                        admobErrorCode = doc.INTERNAL_ERROR;
                                        break;
                                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                        admobErrorCode = doc.NETWORK_INVALID_REQUEST;
                                        break;
                                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                        admobErrorCode = doc.CONNECTION_ERROR;
                                        break;
                                    case AdRequest.ERROR_CODE_NO_FILL:
                                        admobErrorCode = doc.NETWORK_NO_FILL;
                                        break;
                                    default:
                                        admobErrorCode = doc.UNSPECIFIED;
                                }
                                doa adError = new doa(admobErrorCode.cf,
                                        admobErrorCode.ce);
                                fail(adError, adError.a);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdOpened() {
                                notifyAdDisplayed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Reports success with the InterstitialAd; onHulkAdSucceed returns
                                // this same object rather than a new wrapper, so the loader itself
                                // is the loaded ad.
                                succeed(mInterstitialAd);
                            }
                        });
                        AdRequest.Builder builder = new AdRequest.Builder();
                        mInterstitialAd.loadAd(builder.build());
                    }
                });
            } catch (Exception ignore) {

            }

        }

        @Override
        public dnh<InterstitialAd> onHulkAdSucceed(InterstitialAd ad) {
            return AdmobStaticInterstitialAd.this;
        }

        @Override
        public void onHulkAdDestroy() {
        }

        @Override
        public boolean onHulkAdError(doa adError) {
            // Returns false for every error, as the banner loader does.
            return false;
        }


        @Override
        public void setContentAd(InterstitialAd ad) {
        }
    }
}
