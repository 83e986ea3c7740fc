/*
 * A lazily created singleton that reads the floating ad's values from one prop file through
 * PropFlagConfig on each call.
 */
package com.ads.floating;

import android.content.Context;

import clean.PropFlagConfig;

/**
 * The floating ad's settings from floating_ads_config.prop: a bit mask of the enabled ad kinds and
 * the position id. Nothing is enabled and no position is set until the config says so.
 */
public class FloatingAdSettings {
    private static final String FILE = "floating_ads_config.prop";
    private static FloatingAdSettings instance;
    private final Context context;

    private FloatingAdSettings(Context context) {
        // Keeping the application context lets the singleton outlive whichever activity first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized FloatingAdSettings getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingAdSettings(context);
        }
        return instance;
    }

    public boolean isEnabled(int kind) {
        // kind is a bit: with enable_flags 5 (binary 101), kind 4 is enabled and kind 2 is not; a
        // kind with several bits counts as enabled if any of them is set.
        return (PropFlagConfig.getInt(context, FILE, "enable_flags", 0) & kind) != 0;
    }

    public String getPositionId() {
        return PropFlagConfig.getString(context, FILE, "position_id", "");
    }
}
