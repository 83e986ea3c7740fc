/*
 * Fills in the shared category list screen for videos: it reuses the image grid adapter, so each
 * video appears as a picture cell, and supplies the confirm text, title, dialog icon and event
 * names that BaseFileCategoryListActivity asks for.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.video;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageFileCategoryAdapter;

import java.util.List;

/**
 * Video list screen. Its cells show each video's frame the way the image grid shows pictures;
 * deleted videos go to the video recycle bin first.
 */
public class VideoFileCategoryListActivity extends BaseFileCategoryListActivity {
    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new ImageFileCategoryAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        // The confirm message is a format string that gets the video recycle bin's label, so the
        // dialog names the bin that receives the deleted videos.
        return getString(R.string.string_can_recycle_clean_desc, getString(R.string.string_func_video_recycle_label));
    }

    @Override
    public int getCategoryType() {
        return 4;
    }

    @Override
    protected String getTitleText() {
        return "Video Cleaner";
    }

    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_video_clean_dialog_icon;
    }

    @Override
    protected String getPageEvent() {
        return "list_video_cleaner";
    }

    @Override
    protected String getDeleteEvent() {
        return "delete_video";
    }
}
