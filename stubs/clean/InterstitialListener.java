// Stand-in for the ad mediation SDK's interstitial load listener.
package clean;

import org.lorvaria.mediation.openapi.InterstitialAd;

public interface InterstitialListener {
    void onAdFail(AdInfo adInfo, AdData adData);

    void onAdLoaded(InterstitialAd interstitialAd, boolean isLinkedAd);

    void onAdRequest(AdData adData);
}
