/*
 * Loader gated by notify_card_ad.prop via BaseAdsLoader.isAvailable; besides the context passed
 * up, it keeps the ad type it was built with.
 */
package com.ads.lib.loader;

import android.content.Context;

public class NotifyCardAdsLoader extends BaseAdsLoader {
    private static final String[] CONFIG_FILES = {"notify_card_ad.prop"};

    private int adType;

    public NotifyCardAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
