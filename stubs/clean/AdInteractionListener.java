// Stand-in for the ad mediation SDK's interstitial display events.
package clean;

public interface AdInteractionListener {
    void onAdImpression();

    void onAdClick();

    void onAdClose();
}
