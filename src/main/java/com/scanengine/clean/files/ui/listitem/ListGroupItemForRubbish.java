/*
 * One group row of the junk list, shaped to what a sticky list adapter expects. createGroups
 * builds one still-loading group per junk type. getChildren flattens the entries and the sub-items
 * of expanded entries into display rows. The check methods fan a group state down through
 * FileListItem.setState, and refreshState pulls it back up through combinedState. createCleanGroup
 * takes a snapshot that the cleaning screen works on.
 */
package com.scanengine.clean.files.ui.listitem;

import android.content.Context;

import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.List;

import clean.CleanManager;
import clean.StickyListGroup;

/**
 * A group of the junk list: the entries one scan type found (type is the CleanManager.TYPE_*),
 * their total size and the group's check state (101, 102 or 103, as for its entries).
 */
public class ListGroupItemForRubbish extends StickyListGroup<FileListItem> implements BaseListItem {

    public int type;
    public String title;
    public long totalSize;
    /**
     * Starts unchecked, like its entries, until refreshState or toggleCheck sets it.
     */
    public int checkState = 101;
    /** Whether the group's result has arrived: until then its row shows a spinner. */
    public boolean loadFinished;
    public boolean scanStarted;
    public int scanState;
    public boolean autoExpanded;

    /** The junk list's groups, one per junk type, empty and still loading. */
    public static List<ListGroupItemForRubbish> createGroups(Context context) {
        List<ListGroupItemForRubbish> groups = new ArrayList<>();
        for (int type : CleanManager.JUNK_TYPES) {
            ListGroupItemForRubbish group = new ListGroupItemForRubbish();
            group.type = type;
            // Every group built here gets view type 2; createCleanGroup copies whatever viewType
            // the source group has.
            group.viewType = 2;
            // Each type maps to its own title; any type without a case falls back to the generic
            // "more" title.
            group.title = context.getString(titleOf(type));
            groups.add(group);
        }
        return groups;
    }

    private static int titleOf(int type) {
        switch (type) {
            case CleanManager.TYPE_CACHE:
                return R.string.rubbish_group_cache;
            case CleanManager.TYPE_AD:
                return R.string.rubbish_group_ad;
            case CleanManager.TYPE_MEMORY:
                return R.string.rubbish_group_memory;
            case CleanManager.TYPE_RESIDUAL:
                return R.string.rubbish_group_residual;
            default:
                return R.string.rubbish_group_more;
        }
    }

    /** The rows shown under the group: its entries, each followed by its sub-items when expanded. */
    @Override
    public List<FileListItem> getChildren() {
        // The copy starts only at the first expanded entry with sub-items. When nothing is
        // expanded the group's own children list is returned as it is, so callers must not modify
        // the result.
        if (children == null) {
            return null;
        }
        List<FileListItem> rows = null;
        for (int i = 0; i < children.size(); i++) {
            FileListItem child = children.get(i);
            if (child.expanded && child.subItems != null && !child.subItems.isEmpty()) {
                if (rows == null) {
                    rows = new ArrayList<>(children.subList(0, i));
                }
                rows.add(child);
                // Example: entries [A, B, C] with B expanded over b1 and b2 give the rows [A, B,
                // b1, b2, C].
                rows.addAll(child.subItems);
            } else if (rows != null) {
                rows.add(child);
            }
        }
        return rows == null ? children : rows;
    }

    @Override
    public int getChildCount() {
        // Counts display rows, sub-items of expanded entries included, not the group's entries
        // alone.
        List<FileListItem> rows = getChildren();
        return rows == null ? 0 : rows.size();
    }

    public List<FileListItem> getCheckedChildren() {
        List<FileListItem> checked = new ArrayList<>();
        if (children != null) {
            // Only top-level entries are returned, including partly checked ones; each entry's own
            // cleaning flag then picks which of its sub-items go.
            for (FileListItem child : children) {
                if (child.isChecked()) {
                    checked.add(child);
                }
            }
        }
        return checked;
    }

    public int getState() {
        return checkState;
    }

    public long getSelectedSize() {
        long selected = 0;
        if (children != null) {
            for (FileListItem child : children) {
                selected += child.getSelectedSize();
            }
        }
        return selected;
    }

    /** As FileListItem.toggleCheck, for every entry of the group. */
    public long toggleCheck(int state) {
        long before = getSelectedSize();
        // The group sets its own state directly instead of recomputing it, then pushes that state
        // into every entry and, through setState, into every sub-item.
        checkState = state == -1 ? (checkState == 102 ? 101 : 102) : state;
        if (children != null) {
            for (FileListItem child : children) {
                child.setState(checkState);
            }
        }
        return getSelectedSize() - before;
    }

    public void setChecked(boolean checked) {
        toggleCheck(checked ? 102 : 101);
    }

    /** Takes the state from the entries; a group whose entries have arrived is loaded. */
    @Override
    public void refreshState() {
        // Marks the group as loaded even when it found nothing; an empty group keeps its current
        // state.
        loadFinished = true;
        if (children != null && !children.isEmpty()) {
            checkState = FileListItem.combinedState(children);
        }
    }

    @Override
    public BaseListItem getParent() {
        return null;
    }

    /** A copy of the group, with its own list of the same entries, to hand to the clean. */
    public ListGroupItemForRubbish createCleanGroup(Context context) {
        ListGroupItemForRubbish group = new ListGroupItemForRubbish();
        group.type = type;
        group.title = title;
        group.viewType = viewType;
        group.totalSize = totalSize;
        group.checkState = checkState;
        group.loadFinished = loadFinished;
        // A new list holding the same entry objects: removing rows from this group later does not
        // change the copy, but check and cleaning flags set on an entry show in both. Only the
        // listed fields are copied, not the scan flags.
        group.children = children == null ? new ArrayList<FileListItem>() : new ArrayList<>(children);
        return group;
    }

    // ---------------------------------------------------------------- other file cleaners (i8)

    /** The recent-files list's group: the time of its newest file, in ms. */
    public long time;
    /** Set once the group's files were moved into a neighbouring group of the same kind. */
    public boolean merged;
    /** Cleared once a file that is no picture, video or audio leaves the group. */
    public boolean hasMedia = true;
    /** What the group gathers: 101 the files of one folder. */
    public int groupType;

    // ---------------------------------------------------------------- media files (file managers)

    /** A file manager's group: the folder (or "All") its files are listed under. */
    public String categoryKey;
}
