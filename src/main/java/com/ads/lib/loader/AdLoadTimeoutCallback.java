package com.ads.lib.loader;

import org.lorvaria.mediation.openapi.InterstitialAd;

/**
 * This works like AdLoadCallback, but success hands over an InterstitialAd and loading ends in onLoadTimeout.
 */
public interface AdLoadTimeoutCallback {
    /**
     * 加载成功
     * @param interstitialAd
     */
    void onAdLoaded(InterstitialAd interstitialAd);

    /**
     * 加载结束
     */
    void onLoadTimeout();
}
