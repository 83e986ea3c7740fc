package com.ads.lib.loader;

import org.lorvaria.mediation.openapi.h;

/**
 * Success hands over the loaded h, and onLoadFinished marks the end of loading.
 */
public interface AdLoadCallback {
    /**
     * 加载成功
     */
    void onAdLoaded(h adData);

    /**
     * 加载结束
     */
    void onLoadFinished();
}
