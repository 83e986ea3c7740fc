/*
 * Serializes identity lookups by delegating to IdentityProvider under the class lock.
 */
package clean;

import android.content.Context;

public class SyncIdentityHelper {
    public static synchronized String getIdentity(Context context) {
        return IdentityProvider.getIdentity(context);
    }
}
