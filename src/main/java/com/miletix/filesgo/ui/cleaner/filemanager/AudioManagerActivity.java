/*
 * Configures the shared file-manager screen for audio. The compress button is hidden and the title
 * uses the audio string. Detail taps open AudioFileCategoryListActivity. The base class receives
 * category type 8, adapter mode 688 and a request to group items.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import android.content.Intent;
import android.view.View;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.audio.AudioFileCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileManagerActivity;

public class AudioManagerActivity extends BaseFileManagerActivity {

    @Override
    protected void setupViews() {
        // The null checks allow layouts that lack the compress button or the title.
        if (compressButton != null) {
            compressButton.setVisibility(View.GONE);
        }
        if (titleView != null){
            titleView.setText(getResources().getString(R.string.string_main_change_audio));
        }
    }

    @Override
    protected Intent createDetailIntent() {
        return new Intent(this, AudioFileCategoryListActivity.class);
    }

    @Override
    public int getCategoryType() {
        return 8;
    }

    @Override
    protected int getAdapterMode() {
        return 688;
    }

    @Override
    protected boolean shouldGroupItems() {
        return true;
    }

}
