// Stand-in for the ad mediation SDK's listener of an adapter's native or banner load.
package clean;

public interface dnn {
    void onAdLoaded(dnm<?> ad);

    void onAdFailed(doa error);
}
