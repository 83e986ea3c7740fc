/*
 * Holds one permission name and offers factories for two runtime permissions: writing storage and
 * reading phone state.
 */
package com.tbu.lib.permission;

import android.Manifest;

/**
 * One permission of a PermissionRequest: a runtime permission name, or one of the special names
 * PermissionChecker knows (overlay, usage access, notification access).
 */
public class PermissionItem {

    /**
     * May be null; PermissionRequest skips such items.
     */
    public final String name;

    public PermissionItem(String name) {
        this.name = name;
    }

    public static PermissionItem storage() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static PermissionItem phoneState() {
        return new PermissionItem(Manifest.permission.READ_PHONE_STATE);
    }
}
