/*
 * Converts dp to pixels, reads system bar and screen-size traits, and decides from Android
 * version, manufacturer and permission state whether each permission guide applies. The guide
 * checks return the caller's default only where the version or device allows it.
 */
package com.zenlenix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * Screen units, and the device traits that decide how permission guides are shown.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The height comes from the framework's "status_bar_height" dimen. It is 0 when the
        // framework does not define it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A large or extra-large screen, such as a tablet's. */
    public static boolean isLargeScreen() {
        // Reads the system configuration, so the answer does not depend on any one context's
        // configuration.
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean maker(String... names) {
        for (String name : names) {
            // Build.MANUFACTURER is compared case-insensitively against each listed name.
            if (name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /** A ROM that keeps overlays from other apps off its settings screens. */
    public static boolean isRestrictedRom() {
        // True only on the single listed manufacturer.
        return maker("Xiaomi");
    }

    /** A ROM whose permission manager replaces the system settings pages. */
    public static boolean isManagedRom() {
        // True on either of the two listed manufacturers.
        return maker("HUAWEI", "HONOR");
    }

    /** A ROM that locks the overlay switch behind its own security app. */
    public static boolean isLockedRom() {
        // True on any of the four listed manufacturers.
        return maker("OPPO", "vivo", "realme", "OnePlus");
    }

    /** Whether a permission guide may be shown; {@code def} on systems with settings pages. */
    public static boolean isGuideAllowed(boolean def) {
        // VERSION_CODES.M is API 23. Older systems never allow the guide, whatever def says.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && def;
    }

    public static boolean isAccessibilityGuideAllowed(boolean def) {
        return isGuideAllowed(def);
    }

    /** The layer-overlap setting exists only on the locked ROMs. */
    public static boolean isLayerGuideAllowed(boolean def) {
        // Both conditions must hold: a locked ROM and a system new enough for the guide.
        return isLockedRom() && isGuideAllowed(def);
    }

    /** Notification listeners exist from Android 4.3 on. */
    public static boolean isNotificationAccessSupported(boolean def) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && def;
    }

    /** Heads-up notifications exist from Android 5.0 on. */
    public static boolean isHeadsUpEnabled(boolean def) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && def;
    }

    /** The app may start itself at boot when it holds the boot-completed permission. */
    public static boolean hasSelfStartPermission(Context context) {
        // checkCallingOrSelfPermission also accepts the app's own grant.
        return context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** From Android 10 on, screens may be opened from the background only with the overlay permission. */
    public static boolean hasBackgroundStartPermission(Context context) {
        // VERSION_CODES.Q is API 29. Below it, background starts need no overlay permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context);
    }
}
