// Stand-in for the ad mediation SDK's native-ad load listener.
package clean;

import org.lorvaria.mediation.openapi.NativeAdData;

public interface NativeListener {
    void onAdFail(AdInfo adInfo, AdData adData);

    void onAdLoaded(NativeAdData adData, boolean isLinkedAd);

    void onAdRequest(AdData adData);
}
