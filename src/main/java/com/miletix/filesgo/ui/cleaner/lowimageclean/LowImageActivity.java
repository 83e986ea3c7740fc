/*
 * Narrows the file cleaner list to pictures: it swaps in the image grid adapter, the image recycle
 * bin's confirm text, its own title and icon, and category type 1.
 */
package com.miletix.filesgo.ui.cleaner.lowimageclean;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageFileCategoryAdapter;
import com.miletix.filesgo.ui.cleaner.largefiles.FileCleanerListActivity;

import java.util.List;

/**
 * The low-quality pictures the home card found; deleted ones go to the image recycle bin.
 */
public class LowImageActivity extends FileCleanerListActivity {

    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new ImageFileCategoryAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        return getString(R.string.string_can_recycle_clean_desc, getString(R.string.string_func_image_recycle_label));
    }

    @Override
    public int getCategoryType() {
        // The parent's onCreate passes this to loadGroupItems, so the handed result is loaded with
        // type 1 rather than the parent's 0.
        return 1;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.low_image_title);
    }

    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_image_clean_dialog_icon;
    }
}
