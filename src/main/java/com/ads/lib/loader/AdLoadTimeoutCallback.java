package com.ads.lib.loader;

import org.lorvaria.mediation.openapi.f;

/**
 * This works like AdLoadCallback, but success hands over an f and loading ends in onLoadTimeout.
 */
public interface AdLoadTimeoutCallback {
    /**
     * 加载成功
     * @param interstitialAd
     */
    void onAdLoaded(f interstitialAd);

    /**
     * 加载结束
     */
    void onLoadTimeout();
}
