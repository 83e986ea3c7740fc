/*
 * Each switch reads an int from advance_feature_card.prop through the global context. Only the
 * value 1 turns a tile on, so 0 or 2 hide it, and a missing key falls back to the default of 1.
 */
package com.miletix.filesgo;

import clean.AppContext;
import clean.PropFlagConfig;

/**
 * Remote switches of the app-manager tiles on the tools tab (on unless the config turns them off).
 */
public class FeatureGate {

    public static boolean isUninstallManagerEnabled() {
        return isOn("uninstall_manager");
    }

    public static boolean isResetManagerEnabled() {
        return isOn("reset_manager");
    }

    public static boolean isAppManagerEnabled() {
        return isOn("app_manager");
    }

    private static boolean isOn(String key) {
        return PropFlagConfig.getInt(AppContext.getContext(), "advance_feature_card.prop", key, 1) == 1;
    }
}
