/*
 * Builds a flat list from the shared duplicate scan result: for each group, a header row followed
 * by the copies still on disk, with the headers also kept aside for selection and counting. Check
 * changes from copy rows and from the header's select toggle all end in updateCleanButton, which
 * totals the checked bytes. A delete runs in the background, then marks the copies deleted, prunes
 * and resizes the shared result in dropDeleted, and rebuilds the list from it.
 */
package com.miletix.filesgo.ui.cleaner.duplicateclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import clean.AnalyticsTracker;
import clean.CleanItem;
import clean.CleanManager;
import clean.ConfirmDialog;
import clean.ItemAdapter;
import clean.ScanResultHelper;
import clean.ViewHolderFactory;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.duplicatedetail.DuplicateDetailHeaderItem;
import com.miletix.filesgo.ui.cleaner.duplicatedetail.DuplicateDetailHeaderViewHolder;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;

import org.uma.graphics.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The groups of files with equal bytes that the home card found (CleanManager.getCurrentResult:
 * one entry per group, its copies as sub-items). Each group has a header and its copies below it;
 * auto selection checks every copy but the first of each group, so that deleting keeps one.
 */
public class DuplicateCleanerActivity extends BaseTransitionActivity implements View.OnClickListener,
        DuplicateDetailHeaderViewHolder.DuplicateDetailHeaderListener {

    /**
     * Holds headers and copies in display order, and the adapter gets this same list.
     */
    private final List<CleanItem> rows = new ArrayList<>();
    /**
     * Holds one header per group shown; selection and totals walk these rather than rows.
     */
    private final List<DuplicateDetailHeaderItem> headers = new ArrayList<>();
    /**
     * The shared scan result, read once in onCreate; dropDeleted edits it in place after a delete.
     */
    private CleanManager.ScanResult handed;
    private ItemAdapter adapter;
    private TextView cleanButton;
    private View emptyView;
    /**
     * Auto selection starts on, and the header's select toggle flips it.
     */
    private boolean autoSelected = true;
    /**
     * True while a delete runs, so a second confirm cannot start another.
     */
    private boolean deleting;
    private ConfirmDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_duplicate_cleaner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        // A null result leaves the list empty.
        handed = CleanManager.getInstance().getCurrentResult();
        findViewById(R.id.iv_back).setOnClickListener(this);
        cleanButton = findViewById(R.id.tv_clean);
        cleanButton.setOnClickListener(this);
        emptyView = findViewById(R.id.tv_none);
        RecyclerView list = findViewById(R.id.rv_duplicate);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Header rows get a header holder that reports to this activity; every other row type gets
        // a copy row whose callback refreshes the delete button.
        adapter = new ItemAdapter(this, rows, new ViewHolderFactory() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (viewType == DuplicateDetailHeaderItem.TYPE) {
                    return new DuplicateDetailHeaderViewHolder(context,
                            inflater.inflate(R.layout.item_duplicate_detail_header, parent, false), DuplicateCleanerActivity.this);
                }
                return new DuplicateFileViewHolder(inflater.inflate(R.layout.item_duplicate_detail_file, parent, false),
                        new Runnable() {
                            @Override
                            public void run() {
                                updateCleanButton();
                            }
                        });
            }
        });
        list.setAdapter(adapter);
        // buildRows must run first, because applyAutoSelect walks the headers it fills.
        buildRows();
        applyAutoSelect();
        AnalyticsTracker.logShow("DuplicateFiles", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A copy deleted from the preview is gone from the storage.
        buildRows();
    }

    /** One header and the copies still on the storage, for each group that keeps two or more. */
    private void buildRows() {
        // Both lists are emptied first, so repeated calls, as on each resume, never duplicate
        // rows.
        rows.clear();
        headers.clear();
        if (handed != null) {
            for (FileListItem entry : handed.items) {
                List<FileListItem> copies = new ArrayList<>();
                if (entry.subItems != null) {
                    for (FileListItem copy : entry.subItems) {
                        // Copies marked deleted or no longer on disk, such as one removed in the
                        // preview, are left out.
                        if (!copy.deleted && new File(copy.path).exists()) {
                            copies.add(copy);
                        }
                    }
                }
                // A group with one copy left has nothing to remove: of three copies with two gone,
                // the group is skipped.
                if (copies.size() < 2) {
                    continue;
                }
                DuplicateDetailHeaderItem header = new DuplicateDetailHeaderItem();
                header.files = copies;
                header.fileCount = copies.size();
                header.path = copies.get(0).path;
                header.fileName = FileUtils.getFileName(header.path);
                for (FileListItem copy : copies) {
                    // totalSize counts every copy, the one kept included: three copies of 10 MB
                    // give 30 MB.
                    header.totalSize += copy.size;
                    // Tags each copy with the copy row's display type.
                    copy.displayType = DuplicateFileViewHolder.TYPE;
                }
                headers.add(header);
                rows.add(header);
                rows.addAll(copies);
            }
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        updateCleanButton();
    }

    /** With auto selection on, every copy but each group's first is checked; off, none is. */
    private void applyAutoSelect() {
        for (DuplicateDetailHeaderItem header : headers) {
            for (int i = 0; i < header.files.size(); i++) {
                // Read as (autoSelected && i > 0) ? 102 : 101. For a group of three with auto
                // selection on, index 0 gets 101 and indexes 1 and 2 get 102. This overwrites any
                // checks made by hand.
                header.files.get(i).checkState = autoSelected && i > 0 ? 102 : 101;
            }
        }
        adapter.notifyDataSetChanged();
        updateCleanButton();
    }

    /**
     * Walks only the headers, so copies of groups that are not shown are never counted or deleted.
     */
    private List<FileListItem> checkedCopies() {
        List<FileListItem> checked = new ArrayList<>();
        for (DuplicateDetailHeaderItem header : headers) {
            for (FileListItem copy : header.files) {
                if (copy.isChecked()) {
                    checked.add(copy);
                }
            }
        }
        return checked;
    }

    private void updateCleanButton() {
        long size = 0;
        for (FileListItem copy : checkedCopies()) {
            size += copy.size;
        }
        // The button is enabled only when at least one byte is checked.
        cleanButton.setEnabled(size > 0);
        String desc = getString(R.string.string_delete) + " " + SizeFormatter.formatSize(size);
        // With bytes checked, the size part is colored through an HTML font tag; at zero the plain
        // text is shown.
        cleanButton.setText(size > 0 ? Html.fromHtml(getString(R.string.string_delete) + " <font color='#FFE900'>"
                + SizeFormatter.formatSize(size) + "</font>") : desc);
    }

    @Override
    public boolean isAutoSelected() {
        return autoSelected;
    }

    @Override
    public void onItemClicked(CleanItem item) {
        if (!(item instanceof DuplicateDetailHeaderItem)) {
            return;
        }
        // The preview copies previewItems in its onCreate, so the list must be filled before
        // startActivity.
        FileManagerPreviewActivity.previewItems.clear();
        FileManagerPreviewActivity.previewItems.addAll(((DuplicateDetailHeaderItem) item).files);
        Intent intent = new Intent(this, FileManagerPreviewActivity.class);
        // Opens on the group's first copy, with the check box hidden so the preview cannot change
        // the selection.
        intent.putExtra("child_position", 0);
        intent.putExtra("is_hide_check", true);
        startActivity(intent);
    }

    @Override
    public void onSelectClicked() {
        // Flipping the toggle reapplies the rule to every group and discards checks made by hand.
        autoSelected = !autoSelected;
        applyAutoSelect();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_clean) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // The checked copies are captured now, so checks changed while the dialog is open do not
        // alter what is deleted.
        final List<FileListItem> checked = checkedCopies();
        // If nothing is checked or a dialog is already open, no new dialog is shown.
        if (checked.isEmpty() || (confirmDialog != null && confirmDialog.isShowing())) {
            return;
        }
        // Builds the plural title from the count; Locale.US keeps the number in ASCII digits.
        String title = String.format(Locale.US, getResources().getQuantityString(R.plurals.wa_dialog_delete_x_items,
                checked.size()), checked.size());
        confirmDialog = new ConfirmDialog(this, title,
                getString(R.string.app_clean_confirm_delete_dialog_desc, getString(R.string.string_big_file_delete_des)),
                getString(R.string.wa_clean_dialog_cancel_text), getString(R.string.wa_clean_dialog_delete_text),
                R.layout.layout_file_manager_delete_confirm_dialog);
        confirmDialog.setIcon(R.drawable.ic_doc_clean_dialog_icon);
        confirmDialog.setShowTip(false);
        confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                DialogUtils.dismiss(confirmDialog);
                delete(checked);
            }

            @Override
            public void onCancel() {
                DialogUtils.dismiss(confirmDialog);
            }

            @Override
            public void onClose() {
                DialogUtils.dismiss(confirmDialog);
            }
        });
        DialogUtils.show(confirmDialog);
    }

    /** Deletes the checked copies off the main thread; the handed result loses them too. */
    private void delete(final List<FileListItem> checked) {
        if (deleting) {
            return;
        }
        deleting = true;
        Task.callInBackground(new Callable<Long>() {
            @Override
            public Long call() {
                // In the background this deletes the files from disk, commits the scan data and
                // drops the copies from the CleanManager result, returning the bytes freed.
                long freed = ScanResultHelper.deleteFiles(getApplicationContext(), checked);
                ScanResultHelper.commit(getApplicationContext());
                CleanManager.getInstance().removeItems(checked);
                return freed;
            }
        }).continueWith(new Continuation<Long, Void>() {
            @Override
            public Void then(Task<Long> task) {
                // Runs on the UI thread whether or not the background step succeeded; a failed
                // task yields a null result, which is shown as 0.
                deleting = false;
                for (FileListItem copy : checked) {
                    // Marking the copies deleted lets dropDeleted and buildRows drop them without
                    // checking the disk.
                    copy.deleted = true;
                }
                // Pruning first means buildRows reads the shared result without the removed
                // copies.
                dropDeleted();
                buildRows();
                Toast.makeText(DuplicateCleanerActivity.this, String.format(Locale.US, getString(R.string.app_clean_h_c_d_d),
                        SizeFormatter.formatSize(task.getResult() == null ? 0 : task.getResult())), Toast.LENGTH_SHORT).show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** The handed result keeps the groups with two or more copies left, sized by their extra copies. */
    private void dropDeleted() {
        if (handed == null) {
            return;
        }
        // The totals are reset and summed again over the groups that survive.
        handed.totalSize = 0;
        handed.selectedSize = 0;
        Iterator<FileListItem> it = handed.items.iterator();
        while (it.hasNext()) {
            FileListItem entry = it.next();
            if (entry.subItems != null) {
                Iterator<FileListItem> copies = entry.subItems.iterator();
                while (copies.hasNext()) {
                    if (copies.next().deleted) {
                        copies.remove();
                    }
                }
            }
            // A group with fewer than two copies left is removed, and so is one with no copies
            // list.
            if (entry.subItems == null || entry.subItems.size() < 2) {
                it.remove();
                continue;
            }
            // The group's size is its removable bytes, the first copy's size times the extra
            // copies: three copies of 10 MB give 20 MB.
            entry.size = entry.subItems.get(0).size * (entry.subItems.size() - 1);
            handed.totalSize += entry.size;
            // selectedSize ends equal to totalSize, so every survivor's extra copies count as
            // selected.
            handed.selectedSize += entry.size;
        }
    }
}
