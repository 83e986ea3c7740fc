/*
 * Loader for list_ads_loader.prop: the base class reads that file to decide availability, and the
 * constructor keeps the given ad type.
 */
package com.ads.lib.loader;

import android.content.Context;

public class ListAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"list_ads_loader.prop"};

    private int adType;

    public ListAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
