/*
 * Configures the shared category list screen for images: the adapter, the confirm text about
 * recycling, the title, the dialog icon and the event names.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.image;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileCategoryListActivity;

import java.util.List;

public class ImageFileCategoryListActivity extends BaseFileCategoryListActivity {
    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new ImageFileCategoryAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        // The confirm text is built from the recycle-clean format string and the image recycle
        // label.
        return getString(R.string.string_can_recycle_clean_desc, getString(R.string.string_func_image_recycle_label));
    }

    @Override
    public int getCategoryType() {
        // The same category type, 1, as the similar-images screen.
        return 1;
    }

    @Override
    protected String getTitleText() {
        return "Image Cleaner";
    }


    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_image_clean_dialog_icon;
    }

    @Override
    protected String getPageEvent() {
        return "List Image Cleaner";
    }
    @Override
    protected String getDeleteEvent(){
        return "delete_other_images";
    }
}
