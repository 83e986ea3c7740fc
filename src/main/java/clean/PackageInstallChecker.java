/*
 * Tells whether a package is installed by asking PackageManager for its info.
 */
package clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInstallChecker {
    private static final String[] knownHashes = new String[]{"c04166ee6f19d6fd96a2b48717c0a9b0", "594e7fc870a3279adba3b294082f9b52"};

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) return false;
        // A missing package makes getPackageInfo throw NameNotFoundException, which is caught so
        // the method returns false. A null context also gives false.
        try {
            PackageManager info = context.getPackageManager();
            PackageInfo pkgInfo = info.getPackageInfo(packageName, 0);
            if (pkgInfo != null) return true;
        } catch (Exception e) {

        }
        return false;
    }

}
