/*
 * Loader whose availability comes from juhe_main_ads_config.prop through the base class; the
 * constructor stores the caller's ad type alongside the context.
 */
package com.ads.lib.loader;

import android.content.Context;

public class JuheMainAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"juhe_main_ads_config.prop"};

    private int adType;

    public JuheMainAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
