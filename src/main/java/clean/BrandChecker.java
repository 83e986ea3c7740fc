/*
 * Reports whether Build.BRAND matches either of two brand names, ignoring letter case.
 */
package clean;

import android.os.Build;

public class BrandChecker {
    public static boolean isHuaweiOrHonor() {
        return Build.BRAND.equalsIgnoreCase("huawei") ||
                Build.BRAND.equalsIgnoreCase("honor");
    }
}
