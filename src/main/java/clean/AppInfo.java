/*
 * Reads this app's first install time through AppContext, so AppContext.init must have run first.
 */
package clean;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app's installation.
 */
public class AppInfo {

    /** When the app was first installed, or 0 when the package manager cannot tell. */
    public static long getInstallTime() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; 0 is what callers get if it fails.
            return 0;
        }
    }
}
