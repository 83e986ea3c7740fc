/*
 * Holds one group of uninstall rows, plus the selection state and listener that GroupHeaderHolder
 * shows and calls.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import java.util.List;

import clean.StickyListGroup;

/**
 * The group of app rows of the uninstall list. state is 101 (none selected), 102 (all) or 103
 * (some); checkable shows the select-all box; selectedCount is the rows selected.
 */
public class UninstallAppGroup extends StickyListGroup<UninstallAppItem> {

    public int state = 101;
    public GroupHeaderHolder.GroupListener listener;
    public boolean checkable = true;
    public long selectedCount;

    public UninstallAppGroup() {
        // The group view type makes ViewHolderFactory build a GroupHeaderHolder, and the group
        // starts expanded.
        viewType = ViewHolderFactory.TYPE_GROUP;
        expanded = true;
    }

    public List<UninstallAppItem> getItems() {
        // Returns the children list itself, so edits made through it change the group.
        return children;
    }
}
