// Stand-in for the analytics SDK's sampling check: whether this device falls in a percent sample.
package clean;

import android.content.Context;
import android.provider.Settings;

public final class dsm {
    private dsm() {
    }

    /** True for the devices whose id lands in the first {@code percent} of 100 buckets. */
    public static boolean a(Context context, int percent) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        int bucket = Math.floorMod(id == null ? 0 : id.hashCode(), 100);
        return bucket < percent;
    }
}
