// Stand-in for the ad mediation SDK's error codes (cf: code, ce: message).
package clean;

public enum doc {
    INTERNAL_ERROR("1001", "internal error"),
    NETWORK_INVALID_REQUEST("1002", "invalid request"),
    CONNECTION_ERROR("1003", "connection error"),
    NETWORK_NO_FILL("1004", "no fill"),
    UNSPECIFIED("1000", "unspecified");

    public final String cf;
    public final String ce;

    doc(String code, String message) {
        cf = code;
        ce = message;
    }
}
