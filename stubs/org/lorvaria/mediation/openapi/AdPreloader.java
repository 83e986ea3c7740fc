// Stand-in for the ad mediation SDK's preloader, which warms a position's interstitial ahead of
// use. Its request answers "no fill" like every other, so nothing is kept.
package org.lorvaria.mediation.openapi;

import android.content.Context;

import clean.AdTypeConstants;

public final class AdPreloader {
    private InterstitialAd ad;

    public AdPreloader(Context context) {
    }

    public void load(Context context, String positionId, String strategy) {
        destroy();
        ad = new InterstitialAd(context.getApplicationContext(), positionId, strategy,
                new InterstitialAdOptions.Builder(AdTypeConstants.INTERSTITIAL_TYPE_2_3).build());
        ad.load();
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
