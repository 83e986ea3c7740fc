// Stand-in for the ad mediation SDK's native and banner request parameters handed to a network adapter.
package clean;

public class dnq {
    public final String placementId;

    public dnq(String placementId) {
        this.placementId = placementId;
    }
}
