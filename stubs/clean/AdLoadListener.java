// Stand-in for the ad mediation SDK's splash-ad load listener.
package clean;

import org.lorvaria.mediation.openapi.SplashAd;

public interface AdLoadListener {
    void onLoaded(SplashAd ad, boolean complete);

    /** One source of the strategy answered without an ad. */
    void onSourceFailed(AdInfo info, AdData ad);

    void onSourceRequest(AdData ad);

    /** Every source failed; callers that rely on their own timer need not listen. */
    default void onFailed(AdInfo info) {
    }
}
