/*
 * Reuses the uninstall group for the reset list, with row selection turned off so rows only open
 * their app.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.reset;

import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppGroup;

/**
 * The group of the reset list: app rows without selection, each opening its app's details page.
 */
public class ResetAppGroup extends UninstallAppGroup {

    public ResetAppGroup() {
        checkable = false;
    }
}
