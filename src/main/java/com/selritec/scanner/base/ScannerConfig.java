/*
 * Reads an integer flag through PropFlagConfig and treats only the value 1 as on; any other value
 * turns it off, and the default of 1 is used when the flag is not set.
 */
package com.selritec.scanner.base;

import android.content.Context;

import clean.PropFlagConfig;

/**
 * The remote switch of the special-clean count on the home retain popup (on unless the config
 * turns it off).
 */
public class ScannerConfig {

    public static boolean isScanEnabled(Context context) {
        return PropFlagConfig.getInt(context, "home_back_guid.prop", "special_clean_is_show", 1) == 1;
    }
}
