// Stand-in for the ad mediation SDK's native-ad loader: every load answers "no fill" through the
// listener's failure callback, posted to the main looper.
package org.lorvaria.mediation.openapi;

import android.content.Context;

import clean.AdData;
import clean.AdInfo;
import clean.NativeListener;

public final class NativeAdLoader {
    private final String positionId;
    private final String strategy;
    private NativeListener listener;

    public NativeAdLoader(Context context, String positionId, String strategy, NativeAdOptions options) {
        this.positionId = positionId;
        this.strategy = strategy;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void load() {
        final NativeListener l = listener;
        if (l == null) {
            return;
        }
        final AdData request = new AdData(positionId, strategy);
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                l.onAdRequest(request);
                l.onAdFail(AdInfo.noFill(), request);
            }
        });
    }
}
