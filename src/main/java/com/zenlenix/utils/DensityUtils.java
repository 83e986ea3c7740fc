package com.zenlenix.utils;

import android.content.Context;
import android.os.Build;

/**
 * Screen units, and the device traits that decide how permission guides are shown.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static boolean maker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /** A ROM that keeps overlays from other apps off its settings screens. */
    public static boolean isRestrictedRom() {
        return maker("Xiaomi");
    }

    /** A ROM whose permission manager replaces the system settings pages. */
    public static boolean isManagedRom() {
        return maker("HUAWEI", "HONOR");
    }

    /** A ROM that locks the overlay switch behind its own security app. */
    public static boolean isLockedRom() {
        return maker("OPPO", "vivo", "realme", "OnePlus");
    }

    /** Whether a permission guide may be shown; {@code def} on systems with settings pages. */
    public static boolean isGuideAllowed(boolean def) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && def;
    }

    public static boolean isAccessibilityGuideAllowed(boolean def) {
        return isGuideAllowed(def);
    }

    /** The layer-overlap setting exists only on the locked ROMs. */
    public static boolean isLayerGuideAllowed(boolean def) {
        return isLockedRom() && isGuideAllowed(def);
    }
}
