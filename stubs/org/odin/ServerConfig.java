// Stand-in for the server SDK's configuration base: the app supplies the settings and endpoint URLs.
package org.odin;

public abstract class ServerConfig {
    public abstract long getLong(String key, long defaultValue);

    public abstract int getInt(String key, int defaultValue);

    public abstract String getString(String key, String defaultValue);

    public abstract String getUserUrl();

    public abstract String getDsUrl();

    public abstract String getDdUrl();
}
