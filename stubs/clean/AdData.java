// Stand-in for the ad mediation SDK's description of one source request (unit, placement, source).
package clean;

import android.text.TextUtils;

public class AdData {
    private final String unitId;
    private final String placementId;
    private final String sourceType;

    /**
     * A strategy entry reads "source:placement"; an entry without a colon names the placement alone.
     */
    public AdData(String unitId, String strategy) {
        this.unitId = unitId;
        String entry = TextUtils.isEmpty(strategy) ? "" : strategy.split(",")[0].trim();
        int colon = entry.indexOf(':');
        this.sourceType = colon < 0 ? "" : entry.substring(0, colon);
        this.placementId = colon < 0 ? entry : entry.substring(colon + 1);
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdPlacementId() {
        return placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSourceType() {
        return sourceType;
    }

    /** The advertised app's package; a request that filled nothing has none. */
    public String getPackageName() {
        return null;
    }

    /** The source network's app id; none without a source that answered. */
    public String getAppId() {
        return null;
    }

    /** The page type of a filled ad; none without a fill. */
    public String getPageType() {
        return null;
    }
}
