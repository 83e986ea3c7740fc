// Stand-in for the ad mediation SDK's helper that reads the app manifest's meta-data.
package clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class dob {
    private dob() {
    }

    /** The application's meta-data string under key, or null when the manifest has none. */
    public static String a(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
