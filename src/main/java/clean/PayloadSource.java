/*
 * Abstract source of a keyed byte payload. A subclass stays disabled unless it overrides
 * isEnabled.
 */
package clean;

public abstract class PayloadSource {
    public abstract String getKey();
    public abstract byte[] getPayload();
    protected boolean isEnabled() {
        return false;
    }
}
