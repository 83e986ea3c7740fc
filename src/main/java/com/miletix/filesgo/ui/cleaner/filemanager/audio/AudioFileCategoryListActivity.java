/*
 * Audio variant of the category list screen: it supplies AudioFileAdapter for the rows, along with
 * the audio texts, dialog icon, analytics event names and the category type that the base class
 * uses to pick its delete path.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.audio;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileCategoryListActivity;

import java.util.List;

public class AudioFileCategoryListActivity extends BaseFileCategoryListActivity {

    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new AudioFileAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        return getString(R.string.app_clean_confirm_delete_dialog_desc, getString(R.string.string_big_file_delete_des));
    }

    @Override
    public int getCategoryType() {
        // Type 8 selects the audio capacity analytics key in startDelete and skips the recycle
        // step that types 1 and 4 go through.
        return 8;
    }

    @Override
    protected String getTitleText() {
        return "Audio Cleaner";
    }

    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_audio_clean_dialog_icon;
    }

    @Override
    protected String getPageEvent() {
        return "list_video_leaner";
    }

    @Override
    protected String getDeleteEvent() {
        return "delete_audio";
    }
}
