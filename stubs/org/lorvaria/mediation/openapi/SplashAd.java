// Stand-in for the ad mediation SDK's splash ad. Every load answers "no fill" (the source request,
// its failure, then the overall failure) through the listener, posted to the main looper; the ad
// never loads and nothing is ever shown.
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.view.ViewGroup;

import clean.AdData;
import clean.AdEventListener;
import clean.AdInfo;
import clean.AdLoadListener;

public final class SplashAd {
    private final String positionId;
    private final String strategy;
    private AdLoadListener listener;
    private AdEventListener eventListener;
    private Runnable pending;

    public SplashAd(Context context, String positionId, String strategy, SplashAdOptions options) {
        this.positionId = positionId;
        this.strategy = strategy;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setEventListener(AdEventListener listener) {
        eventListener = listener;
    }

    public void load() {
        final AdLoadListener l = listener;
        final AdData request = new AdData(positionId, strategy);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (l == null) {
                    return;
                }
                AdInfo info = AdInfo.noFill();
                l.onSourceRequest(request);
                l.onSourceFailed(info, request);
                l.onFailed(info);
            }
        };
        NoFill.post(pending);
    }

    /** Stops a load that has not answered yet; its listener hears nothing more. */
    public void stop() {
        if (pending != null) {
            NoFill.cancel(pending);
            pending = null;
        }
    }

    /** Lays a loaded ad into the container; without a fill there is nothing to lay. */
    public void show(ViewGroup container) {
    }

    public String getUnitId() {
        return positionId;
    }

    public String getSourceName() {
        return new AdData(positionId, strategy).getSourceType();
    }

    public String getSourceUnitId() {
        return new AdData(positionId, strategy).getPlacementId();
    }

    public void destroy() {
        stop();
        listener = null;
        eventListener = null;
    }
}
