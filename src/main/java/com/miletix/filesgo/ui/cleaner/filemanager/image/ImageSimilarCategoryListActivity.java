/*
 * Configures the similar-images list screen: the adapter, the dialog title text, the title, the
 * category type and the dialog icon.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.image;

import clean.GroupedCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseSimilarCategoryListActivity;

import java.util.List;

public class ImageSimilarCategoryListActivity extends BaseSimilarCategoryListActivity {
    @Override
    protected GroupedCategoryAdapter createAdapter(List<FileItem> items) {
        return new ImageSimilarCategoryAdapter(items);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.string_can_recycle_clean_desc, getString(R.string.string_func_image_recycle_label));
    }

    @Override
    public int getCategoryType() {
        return 1;
    }
    @Override
    protected String getTitleText() {
        return "Image Cleaner";
    }

    @Override
    protected int getDialogType(){
        // Despite its name, getDialogType() returns a drawable resource ID, the same icon used by
        // the plain image screen.
        return R.drawable.ic_image_clean_dialog_icon;
    }
}
