package com.tbu.lib.permission;

/**
 * Outcome of PermissionChecker.request.
 */
public interface PermissionCallback {

    /** The dialog denied this permission; showRationale is true when it may be asked again. */
    void onPermissionRationale(String permission, boolean showRationale);

    /** Every item of the request is granted. */
    void onAllGranted();

    /**
     * The item is still missing and can only be granted in the system settings: a special
     * permission, or one the dialog will not ask again. Returns true when the user was sent there.
     */
    boolean onItemResult(PermissionItem item);

    /** The item stays denied: it was not taken to the settings. */
    void onPermissionDenied(String permission);
}
