// Stand-in for the ad mediation SDK's interstitial request parameters handed to a network adapter.
package org.lorvaria.mediation.core.base;

public class e {
    public final String placementId;

    public e(String placementId) {
        this.placementId = placementId;
    }
}
