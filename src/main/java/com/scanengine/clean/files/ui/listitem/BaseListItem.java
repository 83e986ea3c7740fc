package com.scanengine.clean.files.ui.listitem;

/**
 * A checkable row of the junk list: a group, one of its entries, or an entry's sub-item. Its check
 * state is 101 (unchecked), 102 (checked) or 103 (partly checked, for a row whose own rows differ).
 */
public interface BaseListItem {

    /** The row this one belongs to, or null for a group. */
    BaseListItem getParent();

    /** Recomputes this row's check state from its own rows. */
    void refreshState();
}
