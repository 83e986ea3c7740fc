/*
 * Asks the shared AdManager to start loading an interstitial for the given ad position, with an
 * empty name and no listener.
 */
package com.miletix.filesgo.service;

import android.content.Context;

import com.ads.view.AdManager;

/**
 * Preloads the interstitial ad of a result page while the user is still on the screen before it;
 * the ad manager keeps it until the result page takes it.
 */
public class AdLoadService {

    /** The third argument is not read: one interstitial serves the page. */
    public static void startLoad(Context context, int position, int count) {
        AdManager.getInstance().loadInterstitialAd(position, context, "", null);
    }
}
