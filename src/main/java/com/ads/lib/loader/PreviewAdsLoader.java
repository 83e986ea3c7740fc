/*
 * Loader whose getConfigFiles names preview_ads_config.prop for the base availability check; the
 * ad type given at construction is kept in a field.
 */
package com.ads.lib.loader;

import android.content.Context;

public class PreviewAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"preview_ads_config.prop"};

    private int adType;


    public PreviewAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
