/*
 * Process-wide holder of the application context, with two helpers built on it. init must run
 * first, since getContext, getInstance and getBuildInfo all read the field that init sets.
 */
package clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Holds the application context for code that has none at hand.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        // Taking the application context means an activity passed in is not held for the life of
        // the process.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the same context as getContext.
     */
    public static Context getInstance() {
        return context;
    }

    /**
     * Whether the app runs its runtime-permission flow (permission pages, guides, dialogs and
     * checks before a feature opens): Android 6.0 and later, where such permissions exist.
     */
    public static boolean isEnabled() {
        // Does not read the context, so it works even before init.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Package, version and device, shown on the About screen. */
    public static String getBuildInfo() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, a version name x with code 7 gives "x (7)".
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // own package is always there
        }
        // If the lookup fails, the version part stays empty and the line still begins with the
        // package name and a space.
        return context.getPackageName() + " " + version + "\n"
                + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
