/*
 * Only supplies the title; loading, the all-kinds adapter and category type 0 all come from
 * FileCleanerListActivity.
 */
package com.miletix.filesgo.ui.cleaner.largefiles;

import com.miletix.filesgo.R;

/**
 * The large files the home card found, to pick and delete.
 */
public class LargeFileNewActivity extends FileCleanerListActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.large_files_title);
    }
}
