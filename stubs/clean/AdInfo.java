// Stand-in for the ad mediation SDK's request result (its error code and message).
package clean;

public class AdInfo {
    public final String code;
    public final String message;

    public AdInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The answer every request gets from this stand-in: no ad to fill the slot. */
    public static AdInfo noFill() {
        return new AdInfo(doc.NETWORK_NO_FILL.cf, doc.NETWORK_NO_FILL.ce);
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
