/*
 * Configures the shared file-manager screen for videos. It sets the video-cleaner title and shows
 * a compress button that logs an event and opens VideoCompressActivity. Detail taps go to
 * VideoFileCategoryListActivity. A RESULT_OK return matched by request code 287 reloads the data
 * and gives the groups to the adapter. The base class receives category type 4, adapter mode 693
 * and a request to group items.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import android.content.Intent;
import android.view.View;

import clean.AnalyticsTracker;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.video.VideoFileCategoryListActivity;
import com.compress.VideoCompressActivity;

public class VideoManagerActivity extends BaseFileManagerActivity {

    @Override
    protected void setupViews() {
        if (titleView != null){
            titleView.setText(getResources().getString(R.string.string_video_cleaner));
        }
        if (compressButton != null) {
            compressButton.setText(getResources().getString(R.string.video_compress));
            compressButton.setVisibility(View.VISIBLE);
            compressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.logEvent(null,"video_compress_image_cleaner",null);
                    Intent intent = new Intent(VideoManagerActivity.this, VideoCompressActivity.class);
                    // Request code 287 ties this launch to the reload in onActivityResult.
                    startActivityForResult(intent,287);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the compression result is handled here. super runs first for every request code.
        if (resultCode == RESULT_OK && requestCode == 287) {
            loadData();
            adapter.setData(groupItems);
        }
    }

    @Override
    protected Intent createDetailIntent() {
        return new Intent(this, VideoFileCategoryListActivity.class);
    }

    @Override
    public int getCategoryType() {
        return 4;
    }

    @Override
    protected int getAdapterMode() {
        return 693;
    }

    @Override
    protected boolean shouldGroupItems() {
        return true;
    }


}
