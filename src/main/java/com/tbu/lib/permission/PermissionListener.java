/*
 * Every method has a default, so a listener implements only the events it needs, and
 * onSettingsRequired's default declines by returning false.
 */
package com.tbu.lib.permission;

/**
 * Outcome of PermissionChecker.requestPermissions. Each runtime permission asked in the dialog is
 * reported granted or denied and then as a result; items left that only the system settings can
 * grant go to onSettingsRequired; onAllGranted follows when nothing is missing, and onFinish ends
 * every request. Listeners override what they need.
 */
public interface PermissionListener {

    default void onPermissionGranted(String permission) {
    }

    /** showRationale is true when the dialog may ask for it again. */
    default void onPermissionDenied(String permission, boolean showRationale) {
    }

    /**
     * Called for each runtime item after its granted or denied call, with the same outcome.
     */
    default void onPermissionResult(String permission, boolean granted) {
    }

    /** Returns true when the listener sent the user to the settings for this item. */
    default boolean onSettingsRequired(PermissionItem item) {
        return false;
    }

    default void onAllGranted() {
    }

    default void onFinish() {
    }
}
