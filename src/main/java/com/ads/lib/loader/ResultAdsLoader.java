/*
 * Loader enabled or disabled by result_ads_config.prop, which getConfigFiles hands to the base
 * class; the constructor records the caller's ad type.
 */
package com.ads.lib.loader;

import android.content.Context;

public class ResultAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"result_ads_config.prop"};

    /**
     * The Ad type.
     */
    private int adType;

    public ResultAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }

}
