/*
 * Plain data for a duplicate group's header; DuplicateCleanerActivity.buildRows fills every field
 * except selectState.
 */
package com.miletix.filesgo.ui.cleaner.duplicatedetail;

import clean.CleanItem;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The header row of one group of files with equal bytes: how many copies there are, their summed
 * size, and the first copy's name and path. selectState is 102 while the list's auto selection is
 * on, else 101.
 */
public class DuplicateDetailHeaderItem implements CleanItem {
    /**
     * The view type that the list's holder factory checks before building a header holder.
     */
    public static final int TYPE = 1;

    public int fileCount;
    /**
     * Counts every copy, including the one a delete keeps.
     */
    public long totalSize;
    public String fileName;
    public String path;
    public int selectState = 101;
    /** The copies, as the list shows them under the header. */
    public List<FileListItem> files = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE;
    }
}
