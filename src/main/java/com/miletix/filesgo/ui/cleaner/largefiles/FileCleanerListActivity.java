/*
 * Sets up the shared category list screen over the scan result that CleanManager currently holds,
 * before the base activity builds itself. onCreate loads that result into groups, keeps in the
 * first group only the files not yet deleted that accept() allows, and registers the groups with
 * FileRecycleManager under this screen's session id. finish() later strips the deleted files from
 * that same result object, and onDestroy releases the session. Subclasses set the title, category
 * type, adapter and filter.
 */
package com.miletix.filesgo.ui.cleaner.largefiles;

import android.os.Bundle;

import clean.CleanManager;
import clean.FileCategoryAdapter;
import clean.FileItem;
import clean.FileListLoader;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A file cleaner's list (large files, downloads, low-quality pictures): the scan result its home
 * card hands on (CleanManager.getCurrentResult), shown by month as the file managers show a
 * category, under the screen's title. The files are one group of FileRecycleManager while the
 * screen is open; the files deleted here leave the handed result when it closes, so that the card
 * sees what was cleaned.
 */
public abstract class FileCleanerListActivity extends BaseFileCategoryListActivity {

    /**
     * A fresh random id for each screen instance, used both to register this screen's groups and
     * to release them.
     */
    private final UUID session = UUID.randomUUID();
    private CleanManager.ScanResult handed;

    @Override
    protected void onCreate(Bundle bundle) {
        // Kept as a field so finish() edits the same result object that was listed, whatever the
        // manager holds by then.
        handed = CleanManager.getInstance().getCurrentResult();
        String title = getTitleText();
        List<ListGroupItemForRubbish> groups = new FileListLoader(this).loadGroupItems(handed, 0, getCategoryType(), false);
        if (!groups.isEmpty()) {
            ListGroupItemForRubbish all = groups.get(0);
            all.categoryKey = title;
            Iterator<FileListItem> it = all.children.iterator();
            while (it.hasNext()) {
                FileListItem item = it.next();
                // Each removed file also comes off the group's total; a group of 10, 20 and 30 MB
                // files with the 20 MB one already deleted ends with 2 files and 40 MB.
                if (item.deleted || !accept(item)) {
                    all.totalSize -= item.size;
                    it.remove();
                }
            }
        }
        // Runs even when groups is empty; this call and the extra below both happen before
        // super.onCreate, so they are in place when the base screen is created.
        FileRecycleManager.getInstance().setRubbishItems(groups, session);
        getIntent().putExtra("extra_key_category", title);
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_cleaner_list;
    }

    /** Whether a file of the handed result is listed. */
    protected boolean accept(FileListItem item) {
        return true;
    }

    @Override
    public void finish() {
        // Only deleted items leave the result, and each subtracts its size from both totalSize and
        // selectedSize: with both at 100 MB, a deleted 30 MB file brings each to 70 MB.
        if (handed != null) {
            Iterator<FileListItem> it = handed.items.iterator();
            while (it.hasNext()) {
                FileListItem item = it.next();
                if (item.deleted) {
                    handed.totalSize -= item.size;
                    handed.selectedSize -= item.size;
                    it.remove();
                }
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the base class's own destroy work.
        FileRecycleManager.getInstance().releaseSession(session);
    }

    /** Files of every kind, deleted for good (not into a recycle bin); a subclass may narrow it. */
    @Override
    protected FileCategoryAdapter createAdapter(List<FileItem> items) {
        return new FileCleanAdapter(items);
    }

    @Override
    protected String getConfirmDesc() {
        return getString(R.string.app_clean_confirm_delete_dialog_desc, getString(R.string.string_big_file_delete_des));
    }

    @Override
    public int getCategoryType() {
        return 0;
    }

    @Override
    protected int getDialogIconRes() {
        return R.drawable.ic_doc_clean_dialog_icon;
    }

    @Override
    protected String getPageEvent() {
        // Event names come from the runtime class, so each subclass gets its own, e.g.
        // "delete_LargeFileNewActivity" for the large files screen.
        return getClass().getSimpleName();
    }

    @Override
    protected String getDeleteEvent() {
        return "delete_" + getClass().getSimpleName();
    }
}
