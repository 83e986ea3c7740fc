// Stand-in for the ad mediation SDK's error reported by a network adapter (a: code, b: message).
package clean;

public class doa {
    public final String a;
    public final String b;

    public doa(String code, String message) {
        a = code;
        b = message;
    }
}
