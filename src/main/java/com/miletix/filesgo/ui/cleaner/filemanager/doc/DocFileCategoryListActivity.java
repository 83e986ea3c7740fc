/*
 * Configures the shared category list screen for documents: which adapter is used, the confirm
 * text, the title, the dialog icon and the event names passed to the base activity.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.doc;

import clean.FileCategoryAdapter;
import clean.FileItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileCategoryListActivity;

import java.util.List;

public class DocFileCategoryListActivity extends BaseFileCategoryListActivity {
   @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new DocFileCategoryAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        // Fills the delete-confirm format string with the big-file delete description.
        return getString(R.string.app_clean_confirm_delete_dialog_desc, getString(R.string.string_big_file_delete_des));
    }

    @Override
    public int getCategoryType() {
        // Category type 5, while both image screens return 1.
        return 5;
    }

    @Override
    protected String getTitleText() {
        return "Document Cleaner";
    }

    @Override
    protected int getDialogIconRes() {
        return  R.drawable.ic_doc_clean_dialog_icon;
    }

    @Override
    protected String getPageEvent() {
        return "list_document _leaner";
    }

    @Override
    protected String getDeleteEvent(){
        return "delete_document";
    }
}
