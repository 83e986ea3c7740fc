// Stand-in for the remote-config SDK's property reader: with no config server here, every read
// answers the caller's default.
package org.cloud.library;

public final class CloudProp {
    private CloudProp() {
    }

    public static long getLong(String key, long defaultValue) {
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }

    /** Hears that a config refresh finished. */
    public interface UpdateListener {
        void onUpdated(boolean result);
    }

    /** Hears that one config file was replaced. */
    public interface FileUpdateListener {
        void onFileUpdated(String tag);
    }
}
