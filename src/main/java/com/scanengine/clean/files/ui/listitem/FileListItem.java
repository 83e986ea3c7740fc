/*
 * Each node of the junk tree keeps its own check state. setState pushes a state down to the
 * sub-items, and refreshState with combinedState rebuilds a parent's state bottom-up from its
 * rows. getSelectedSize sums the checked bytes beneath a node. toggleCheck is the entry point for
 * a tap and returns the byte change, so a screen can adjust its running total without summing
 * everything again. Later field groups let other screens reuse the class as a plain file record,
 * and the junk-list methods leave those fields alone.
 */
package com.scanengine.clean.files.ui.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miletix.filesgo.R;
import com.zenlenix.utils.AppUtils;

import java.io.File;
import java.util.List;

import clean.CleanItem;
import clean.ListItemData;

/**
 * One entry a scan found: a file or folder (path), an app's data (packageName), or, with subItems,
 * an entry standing for several of them. size is in bytes; for an entry with subItems it is their
 * sum. category is the scan type that found it (CleanManager.TYPE_*), type the kind of entry within
 * it (CleanManager.ITEM_*).
 */
public class FileListItem extends ListItemData implements CleanItem, BaseListItem {

    public int category;
    public int type;
    /** 101 for an APK file. */
    public int fileType;
    /** The row's view type: 0 for an entry of a group, 1 for a sub-item. */
    public int itemType;
    public String path;
    public String packageName;
    public String displayName;
    public String summary;
    public boolean isInstalled;
    public long size;
    /**
     * New entries start unchecked; a parent's refreshState is what turns them into 103 or 102
     * later.
     */
    public int checkState = 101;
    public boolean expanded;
    /** Set on the entries picked when a clean starts. */
    public boolean cleaning;
    public List<FileListItem> subItems;
    public ListGroupItemForRubbish parentGroup;
    /** The entry a sub-item belongs to. */
    public FileListItem parentItem;

    /**
     * A partly checked entry (103) also counts as checked, so it is picked for cleaning.
     */
    public boolean isChecked() {
        return checkState != 101;
    }

    public int getState() {
        return checkState;
    }

    /** The bytes a clean would free: the checked sub-items', or the whole size when checked. */
    public long getSelectedSize() {
        // An entry with sub-items ignores its own size and state: with sub-items of 100 and 300
        // bytes where only the second is checked, the result is 300.
        if (subItems != null && !subItems.isEmpty()) {
            long selected = 0;
            for (FileListItem sub : subItems) {
                selected += sub.getSelectedSize();
            }
            return selected;
        }
        return checkState == 102 ? size : 0;
    }

    /**
     * Sets this entry and its sub-items to state (101 or 102); -1 flips it: a checked entry is
     * unchecked, any other is checked. Returns the change in selected bytes, negative when fewer
     * are selected.
     */
    public long toggleCheck(int state) {
        long before = getSelectedSize();
        // The flip treats 103 like 101: a partly checked entry becomes fully checked (102).
        setState(state == -1 ? (checkState == 102 ? 101 : 102) : state);
        // Example: an unchecked 500-byte leaf toggled with -1 goes from 0 to 500 selected bytes
        // and returns 500; toggling again returns -500.
        return getSelectedSize() - before;
    }

    /**
     * Package-private so the group's toggleCheck can push its state into each entry; the state
     * reaches every level below without recomputing the parents.
     */
    void setState(int state) {
        checkState = state;
        if (subItems != null) {
            for (FileListItem sub : subItems) {
                sub.setState(state);
            }
        }
    }

    @Override
    public void refreshState() {
        // A leaf keeps the state it was given, since it has no rows to derive one from.
        if (subItems == null || subItems.isEmpty()) {
            return;
        }
        checkState = combinedState(subItems);
    }

    /** 102 when every item is checked, 101 when none is, else 103. */
    static int combinedState(List<FileListItem> items) {
        int checked = 0;
        for (FileListItem item : items) {
            if (item.checkState == 102) {
                checked++;
            } else if (item.checkState == 103) {
                // One partly checked row is enough to make the parent partly checked, so the loop
                // stops early.
                return 103;
            }
        }
        // Example: states [102, 101] give checked = 1 of 2, so 103; [102, 102] give 102. An empty
        // list gives 101, though refreshState never passes one.
        return checked == 0 ? 101 : checked == items.size() ? 102 : 103;
    }

    @Override
    public BaseListItem getParent() {
        // A sub-item answers with its entry, and an entry answers with its group, so walking
        // getParent climbs sub-item, entry, group, then null.
        return parentItem != null ? parentItem : parentGroup;
    }

    /** Marks which of this entry's files the clean removes: the checked ones. */
    public void prepareClean(Context context) {
        // Each level is marked on its own, so a partly checked entry is cleaning while only its
        // checked sub-items are.
        cleaning = isChecked();
        if (subItems != null) {
            for (FileListItem sub : subItems) {
                sub.prepareClean(context);
            }
        }
    }

    /** An installed app's entry has none: its icon is loaded by package. Others show a folder. */
    public Drawable getIcon(Context context) {
        if (context == null || isInstalled) {
            return null;
        }
        // A path that is not an existing file, whether a folder, a missing path or null, gets the
        // folder icon.
        return context.getResources().getDrawable(path != null && new File(path).isFile()
                ? R.drawable.rubbish_list_file_icon : R.drawable.ic_folder);
    }

    /** The app's name for an installed app's entry, else the entry's own title. */
    public String getLabel(Context context) {
        return isInstalled ? AppUtils.getAppName(context, packageName) : getTitle().toString();
    }

    @Override
    public CharSequence getTitle() {
        // The title is chosen in order: the display name, else the last part of the path, else the
        // package name, else an empty string, so it is never null.
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return packageName == null ? "" : packageName;
    }

    @Override
    public int getItemType() {
        // The junk list reads this view type; ItemAdapter lists read getType, which returns
        // displayType, so one object can carry a separate type for each kind of list.
        return itemType;
    }

    // Rows of an ItemAdapter list (the chat-app clean screen) and the files they hold.
    /** The row's view type in an ItemAdapter list. */
    public int displayType;
    /** What a file of a merged row was before merging: CHAT_PHOTO, SAVE_VIDEO … */
    public String subType;
    /** The freed size of a cleaned row, formatted. */
    public String sizeText;
    /** A file's name. */
    public String fileName;

    @Override
    public int getType() {
        return displayType;
    }

    // ---------------------------------------------------------------- other file cleaners (i8)

    /** A picture standing for the file (an audio file's cover), when one is on the storage. */
    public String thumbnailPath;

    // ---------------------------------------------------------------- media files (file managers)

    /** The file's last-modified time, in ms. */
    public long modifyTime;
    /** The folder the file is listed under (PathUtils.getTabKey). */
    public String tabKey;
    /** Where a deleted copy is recorded in the recycle store: 21 images, 16 videos. */
    public int sourceType;
    /** Set once the file was deleted from a list. */
    public boolean deleted;
    /** The media store's row id of a video, for its thumbnail; 0 when unknown. */
    public long mediaId;
    public boolean thumbnailFailed;
    /**
     * An audio or video file's length in seconds, read once: 0 not yet, -1 when it can't be read.
     */
    public long duration;
    /** The recycle record a restored entry stands for (ImageRecycle.uuId). */
    public String uuId;
    /** On a home card's last preview tile: how many more files the card holds. */
    public int moreCount;

    // ---------------------------------------------------------------- home file card (i14)

    /** The files with the same group key hold the same bytes (the duplicate scan's digest). */
    public String groupKey;
}
