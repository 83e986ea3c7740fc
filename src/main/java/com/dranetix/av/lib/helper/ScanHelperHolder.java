/*
 * Reads a device setting that a full scan reports as a risk.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Device settings a full scan reports as a risk beside the apps and files it checks.
 */
public class ScanHelperHolder {

    /** True when installing apps from unknown sources is available. */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        // Reads the legacy secure setting, treating a missing value as 0, meaning off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
}
