/*
 * Holds a config file name, a static map of instances keyed by integer, and a lock.
 */
package com.ads.lib.loader;

import java.util.HashMap;

public class InterstitialAdsLoader {
    private static final Object LOCK = new Object();
    private static final String[] CONFIG_FILES = {"result_fullscreen_interstitial_ads_config.prop"};

    private static HashMap<Integer, InterstitialAdsLoader> instances = new HashMap<>();

    private @interface InterstitialTypes{}

}
