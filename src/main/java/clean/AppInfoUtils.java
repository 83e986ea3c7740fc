/*
 * Reads the version name of the given context's own package and never returns null.
 */
package clean;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's package facts.
 */
public class AppInfoUtils {

    /** The installed version name, empty when it cannot be read. */
    public static String getInfo(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; it becomes "", the same as a failed
            // lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
