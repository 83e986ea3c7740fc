// Stand-in for the ad mediation SDK's interstitial ad (request and loaded ad in one object). Every
// load answers "no fill" through the listener's failure callback, posted to the main looper, so the
// ad never becomes loaded and nothing is ever shown.
package org.lorvaria.mediation.openapi;

import android.content.Context;

import clean.AdData;
import clean.AdInfo;
import clean.AdInteractionListener;
import clean.InterstitialListener;

public final class InterstitialAd {
    private final String positionId;
    private final String strategy;
    private final InterstitialAdOptions options;
    private InterstitialListener listener;
    private AdInteractionListener interactionListener;
    private ViewBinder binder;
    private boolean loaded;
    private boolean destroyed;
    private Runnable pending;

    public InterstitialAd(Context context, String positionId, String strategy, InterstitialAdOptions options) {
        this.positionId = positionId;
        this.strategy = strategy;
        this.options = options;
    }

    public void setLoadListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final InterstitialListener l = listener;
        final AdData request = new AdData(positionId, strategy);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (l != null && !destroyed) {
                    l.onAdRequest(request);
                    l.onAdFail(AdInfo.noFill(), request);
                }
            }
        };
        NoFill.post(pending);
    }

    public boolean isExpired() {
        return !loaded;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isImpressed() {
        return false;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPlacementId() {
        return new AdData(positionId, strategy).getPlacementId();
    }

    public String getSspType() {
        return new AdData(positionId, strategy).getSourceType();
    }

    /** The page type, package, app id, title and text come with a filled ad; there is none. */
    public String getPageType() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public int getLayoutType() {
        return options == null ? 0 : options.adType;
    }

    public void setThemeColor(int colorRes) {
    }

    public void setInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void bindViews(ViewBinder binder) {
        this.binder = binder;
    }

    /** Shows a loaded ad; one that never loaded shows nothing. */
    public void show() {
        if (!loaded || destroyed || binder == null) {
            return;
        }
        if (interactionListener != null) {
            interactionListener.onAdImpression();
        }
    }

    public void show(ViewBinder binder) {
        bindViews(binder);
        show();
    }

    public void destroy() {
        destroyed = true;
        if (pending != null) {
            NoFill.cancel(pending);
            pending = null;
        }
    }
}
