/*
 * Keeps permission result callbacks in a shared static map, each under a fresh random UUID key
 * that register returns to its caller.
 */
package clean;

import com.tbu.lib.permission.PermissionResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PermissionCallbackRegistry {
    public static final Map<String, PermissionResultCallback> callbacks = new HashMap<>();

    public static String register(PermissionResultCallback callback) {
        String key = UUID.randomUUID().toString();
        callbacks.put(key, callback);
        return key;
    }
}
