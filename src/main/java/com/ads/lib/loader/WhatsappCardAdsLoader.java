/*
 * Loader tied to its own prop file through getConfigFiles, which the base isAvailable reads;
 * construction passes the context up and stores the ad type here.
 */
package com.ads.lib.loader;

import android.content.Context;

public class WhatsappCardAdsLoader extends BaseAdsLoader {

    private static final String[] CONFIG_FILES = {"whatsapp_card_ad.prop"};

    private int adType;

    public WhatsappCardAdsLoader(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public String[] getConfigFiles() {
        return CONFIG_FILES;
    }
}
