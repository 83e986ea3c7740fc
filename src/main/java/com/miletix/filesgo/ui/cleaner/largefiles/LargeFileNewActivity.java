package com.miletix.filesgo.ui.cleaner.largefiles;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;

import java.util.List;

/**
 * The large files the home card found, to pick and delete.
 */
public class LargeFileNewActivity extends FileCleanerListActivity {

    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new FileCleanAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        return getString(R.string.app_clean_confirm_delete_dialog_desc, getString(R.string.string_big_file_delete_des));
    }

    /** Files of every kind: deleted for good, not into a recycle bin. */
    @Override
    public int getCategoryType() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.large_files_title);
    }

    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_doc_clean_dialog_icon;
    }
}
