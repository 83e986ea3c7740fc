// Stand-in for the apus ad SDK's floating-ad loader: every load answers "no fill" through the
// listener's failure callback, posted to the main looper, so no floating ad is ever shown.
package com.apusapps.cnlibs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.floating.FloatingAd;

public final class FloatingAdLoader {
    private final FloatingAd floatingAd;
    private final FloatingAdEventListener eventListener;

    public FloatingAdLoader(Context context, FloatingAd floatingAd, FloatingAdEventListener eventListener) {
        this.floatingAd = floatingAd;
        this.eventListener = eventListener;
    }

    public void load(long delayMillis, long timeoutMillis, final AdLoadListener listener) {
        if (eventListener != null) {
            eventListener.onEventSimple("floating_ad", "request", false);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed("no fill");
                }
            }
        }, Math.max(0L, delayMillis));
    }
}
