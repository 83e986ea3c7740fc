/*
 * Backs ServerConfig with CloudProp. The long, int and string getters forward each key and its
 * default unchanged, so lookups follow whatever CloudProp holds. The user, ds and dd URL getters
 * return constant endpoints that no remote value can change.
 */
package clean;

import org.cloud.library.CloudProp;
import org.odin.ServerConfig;

public class ServerUrlConfig extends ServerConfig {

    @Override
    public long getLong(String key, long defaultValue) {
        return CloudProp.getLong(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return CloudProp.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return CloudProp.getString(key, defaultValue);
    }

    @Override
    public String getUserUrl() {
        return "https://api.service.example/v4/u/w";
    }

    @Override
    public String getDsUrl() {
        return "https://api.service.example/v4/ds/w";
    }

    @Override
    public String getDdUrl() {
        return "https://api.service.example/v4/dd/w";
    }
}
