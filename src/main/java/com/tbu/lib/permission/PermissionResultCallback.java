package com.tbu.lib.permission;

/**
 * Receives the outcome of one system permission dialog.
 */
public interface PermissionResultCallback {

    /** The permissions the user granted; the others of the request were denied. */
    void onResult(String[] grantedPermissions);
}
