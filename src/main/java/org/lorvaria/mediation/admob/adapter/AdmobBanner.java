/*
 * Adapts AdMob banners to the mediation core. isSupport checks by reflection that the AdMob
 * classes are present, and each loadAd call starts a new AdmobBannerAdLoader. The loader builds a
 * 300x250 AdView, turns its first load into succeed and its failures into fail with a mapped doc
 * code, and onHulkAdSucceed wraps the AdView in AdmobStaticBannerAd. That wrapper attaches the
 * view to a FrameLayout in onPrepare, empties containers in clear and destroys the AdView in
 * onDestroy.
 */
package org.lorvaria.mediation.admob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import clean.dmc;
import clean.dnj;
import clean.dnm;
import clean.dnn;
import clean.dnq;
import clean.dnr;
import clean.doa;
import clean.doc;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class AdmobBanner extends BaseCustomNetWork<dnq, dnn> {
    private final static String TAG = "Hulk.AdmobBanner";
    private static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // If the AdMob SDK is not on the classpath, forName throws and the Throwable catch
            // turns that into false.
            Class<?> adViewClass = Class.forName("com.google.android.gms.ads.AdView");
            Class<?> adRequestClass = Class.forName("com.google.android.gms.ads.AdRequest");
            if (adViewClass != null && adRequestClass != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, dnq adNewApi, dnn adLoadListener) {
        // The loader is not kept, so destroy() has nothing to release here.
        new AdmobBannerAdLoader(context, adNewApi, adLoadListener).load();
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSourceParseTag() {
        return "abn";
    }

    @Override
    public String getSourceTag() {
        return "ab";
    }

    static class AdmobBannerAdLoader extends dnj<AdView> {

        private AdView mAdView;
        /**
         * Set on the first onAdLoaded; AdView may call onAdLoaded again on later refreshes, and
         * those must not report success a second time.
         */
        private boolean isLoadedBannerAd;
        private AdmobStaticBannerAd admobStaticBannerAd;

        public AdmobBannerAdLoader(Context context, dnq adNewApi, dnn adLoadListener) {
            super(context, adNewApi, adLoadListener);
        }

        @Override
        public dmc onHulkAdStyle() {
            return dmc.TYPE_BANNER_300X250;
        }

        @Override
        public void onHulkAdLoad() {
            mAdView = new AdView(mContext);
            // MEDIUM_RECTANGLE is 300x250 dp, matching the TYPE_BANNER_300X250 style reported
            // above.
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(placementId);
            AdRequest.Builder builder = new AdRequest.Builder();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // On a repeat load only the parent is asked to lay out again, so the new
                    // creative is measured.
                    if (isLoadedBannerAd) {
                        if (mAdView != null) {
                            ViewGroup viewParent = (ViewGroup) mAdView.getParent();
                            if (viewParent != null) {
                                viewParent.requestLayout();
                            }
                        }
                    } else {
                        isLoadedBannerAd = true;
                        succeed(mAdView);
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    doc admobErrorCode;
                    // For example ERROR_CODE_NO_FILL becomes NETWORK_NO_FILL; any code not listed
                    // falls to UNSPECIFIED.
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
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // The wrapper exists only after onHulkAdSucceed, so events before that are not
                    // forwarded; leaving the app and opening an overlay both count as clicks.
                    if (admobStaticBannerAd != null) {
                        admobStaticBannerAd.notifyAdClicked();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (admobStaticBannerAd != null) {
                        admobStaticBannerAd.notifyAdClicked();
                    }
                }
            });
            mAdView.loadAd(builder.build());
        }

        @Override
        public void onHulkAdDestroy() {
        }

        @Override
        public dnm<AdView> onHulkAdSucceed(AdView ad) {
            // Kept in the loader so the listener above can forward clicks to it.
            admobStaticBannerAd = new AdmobStaticBannerAd(mContext, this, ad);
            return admobStaticBannerAd;
        }

        @Override
        public boolean onHulkAdError(doa error) {
            return false;
        }
    }


    static class AdmobStaticBannerAd extends dnm<AdView> {

        private ViewGroup container;
        private AdView mAdView;

        public AdmobStaticBannerAd(Context context, dnj<AdView> hulkAdLoader, AdView ad) {
            super(context, hulkAdLoader, ad);
            mAdView = ad;
        }

        @Override
        protected void onPrepare(dnr adParameter, List<View> customView) {
            try {
                // Nothing is attached unless the parameter's e is a FrameLayout; instanceof is
                // also false for null.
                if (adParameter.e != null && adParameter.e instanceof FrameLayout) {
                    container = (FrameLayout) adParameter.e;
                    container.removeAllViews();
                    // After removeAllViews the child count is always 0, so this only checks that
                    // the AdView has not been destroyed.
                    if(container.getChildCount() == 0 && mAdView != null) {
                        // The AdView must leave any previous parent first, since addView throws
                        // when a view already has one; removeAllViews also clears that parent's
                        // other children.
                        ViewGroup viewParent = (ViewGroup) mAdView.getParent();
                        if(viewParent != null) {
                            viewParent.removeAllViews();
                        }
                        container.addView(mAdView);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void clear(View v) {
            super.clear(v);
            // A ViewGroup passed in is emptied; otherwise the container saved by onPrepare is
            // emptied, if there is one.
            if (v != null && v instanceof ViewGroup) {
                ((ViewGroup) v).removeAllViews();
            } else {
                if (container != null) {
                    container.removeAllViews();
                }
            }
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        protected void onDestroy() {
            if (mAdView != null) {
                mAdView.destroy();
                // Nulling the field makes a later onPrepare attach nothing.
                mAdView = null;
            }
        }

        @Override
        public void setContentNative(AdView ad) {
            new dnm.a(this, mBaseAdParameter)
                    .b(true)
                    .a(false)
                    .a();
        }
    }
}
