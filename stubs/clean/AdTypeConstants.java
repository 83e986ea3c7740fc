// Stand-in for the ad mediation SDK's ad-format constants.
package clean;

public final class AdTypeConstants {
    public static final int TYPE_FULL_SCREEN = 1;
    public static final int INTERSTITIAL_TYPE_2_3 = 2;
    public static final int NATIVE_TYPE_156_100 = 3;

    private AdTypeConstants() {
    }
}
