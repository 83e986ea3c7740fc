package com.ads.lib.loader;

import org.lorvaria.mediation.openapi.NativeAdData;

/**
 * Success hands over the loaded NativeAdData, and onLoadFinished marks the end of loading.
 */
public interface AdLoadCallback {
    /**
     * 加载成功
     */
    void onAdLoaded(NativeAdData adData);

    /**
     * 加载结束
     */
    void onLoadFinished();
}
