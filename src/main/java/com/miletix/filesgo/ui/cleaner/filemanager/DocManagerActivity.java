/*
 * Configures the shared file-manager screen for documents. The compress button is hidden and the
 * title uses the document string. Detail taps open DocFileCategoryListActivity. The base class
 * receives category type 5, adapter mode 240 and a request to group items.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import android.content.Intent;
import android.view.View;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.doc.DocFileCategoryListActivity;

public class DocManagerActivity extends BaseFileManagerActivity {

    @Override
    protected void setupViews() {
        // The null checks allow layouts that lack the compress button or the title.
        if (compressButton != null) {
            compressButton.setVisibility(View.GONE);
        }
        if (titleView != null){
            titleView.setText(getResources().getString(R.string.string_main_change_doc));
        }
    }

    @Override
    protected Intent createDetailIntent() {
        return new Intent(this, DocFileCategoryListActivity.class);
    }

    @Override
    public int getCategoryType() {
        return 5;
    }

    @Override
    protected int getAdapterMode() {
        return 240;
    }

    @Override
    protected boolean shouldGroupItems() {
        return true;
    }




}
