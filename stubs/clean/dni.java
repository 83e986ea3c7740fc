// Stand-in for the ad mediation SDK's listener of an adapter's interstitial load.
package clean;

public interface dni {
    void onAdLoaded(dnh<?> ad);

    void onAdFailed(doa error);
}
