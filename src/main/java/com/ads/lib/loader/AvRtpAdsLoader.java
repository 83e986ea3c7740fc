/*
 * Loader bound to av_rtp_ad_config.prop, which BaseAdsLoader.isAvailable checks; the ad type
 * starts at 1, and the constructor replaces it.
 */
package com.ads.lib.loader;

import android.content.Context;

public class AvRtpAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"av_rtp_ad_config.prop"};

    private int adType = 1;

    public AvRtpAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }


    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
