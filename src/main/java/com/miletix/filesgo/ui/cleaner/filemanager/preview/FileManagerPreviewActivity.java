/*
 * Shows one file per ViewPager page, from a private copy of previewItems taken in onCreate. The
 * top bar shows the position and the current file's check state; the check toggle writes the state
 * into the item and posts it to CategoryDataHolder.itemLiveData. A delete runs in the background
 * and, once the file is gone, removes the item from both lists, rebuilds the pages, posts the
 * removal, and closes the screen when no file is left.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import clean.CategoryFileItem;
import clean.CheckableItem;
import clean.CleanManager;
import clean.ConfirmDialog;
import clean.FileChildItem;
import clean.FileInfo;
import clean.FileItem;
import clean.FilePathUtils;
import clean.ScanResultHelper;

import com.bumptech.glide.Glide;
import com.clean.similarpic.SimilarPicManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.CategoryDataHolder;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;

import org.uma.graphics.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Pages through files one at a time: a picture or video frame, a PDF's first page, or the file
 * kind's icon, with the name and size. The file shown can be checked (when the list allows it) or
 * deleted; the list that opened the screen hears both through CategoryDataHolder (a deleted
 * FileListItem also as a FileDeleteEvent on EventBus). Extras:
 * child_position (the file shown first), delete_type (1 images and 4 videos go to the recycle bin
 * first), is_hide_check.
 */
public class FileManagerPreviewActivity extends BaseTransitionActivity implements View.OnClickListener {

    /** The files to show: FileChildItem, CategoryFileItem or FileListItem rows, set before starting. */
    public static final List<Object> previewItems = new ArrayList<>();

    /**
     * The pages' own list; a delete removes the item from this list and from previewItems alike.
     */
    private final List<Object> items = new ArrayList<>();
    private ViewPager pager;
    private TextView titleView;
    private ImageView checkView;
    /**
     * Read from delete_type; the default 0 deletes without the recycle bin.
     */
    private int deleteType;
    private boolean deleting;
    private ConfirmDialog deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_manager_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // previewItems must be filled before this activity starts, because it is copied here only
        // once.
        items.addAll(previewItems);
        deleteType = getIntent().getIntExtra("delete_type", 0);
        titleView = findViewById(R.id.tv_title);
        checkView = findViewById(R.id.iv_check);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        checkView.setOnClickListener(this);
        if (getIntent().getBooleanExtra("is_hide_check", false)) {
            checkView.setVisibility(View.GONE);
        }
        pager = findViewById(R.id.vp_preview);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });
        // A negative child_position is clamped to the first page.
        pager.setCurrentItem(Math.max(0, getIntent().getIntExtra("child_position", 0)), false);
        // Called directly, because setting the starting page does not always fire onPageSelected,
        // for example when it is already page 0.
        updateBar();
    }

    private String getPath(int position) {
        Object item = items.get(position);
        // Each row type keeps its path in a different place; any other object is cast to
        // FileListItem.
        if (item instanceof FileChildItem) {
            return ((FileChildItem) item).rubbishItem.path;
        } else if (item instanceof CategoryFileItem) {
            return ((CategoryFileItem) item).fileInfo.path;
        }
        return ((FileListItem) item).path;
    }

    private long getSize(int position) {
        // The size is read from disk, so a missing file shows 0 bytes.
        return new File(getPath(position)).length();
    }

    private void updateBar() {
        // There is nothing to show once every file is deleted.
        if (items.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        // The position is 0-based, so position 2 of 10 items shows 3/10.
        titleView.setText(String.format(Locale.US, "%d/%d", position + 1, items.size()));
        Object item = items.get(position);
        if (item instanceof CheckableItem) {
            checkView.setImageResource(((CheckableItem) item).getCheckState() == 102
                    ? R.drawable.checkbox_checked : R.drawable.checkbox_grid_uncheck);
        } else {
            // Rows that cannot be checked hide the box.
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_check) {
            Object item = items.get(pager.getCurrentItem());
            if (item instanceof CheckableItem) {
                CheckableItem checkable = (CheckableItem) item;
                // Toggles between 102 and 101, then posts the item so the opening list can update
                // its row.
                checkable.setCheckState(checkable.getCheckState() == 102 ? 101 : 102);
                updateBar();
                CategoryDataHolder.getInstance().itemLiveData.setValue((FileItem) item);
            }
        } else if (v.getId() == R.id.tv_delete && !items.isEmpty()) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        // The title uses the one-item form and the body shows the file's name.
        String title = String.format(Locale.US, getResources().getQuantityString(R.plurals.wa_dialog_delete_x_items, 1), 1);
        deleteDialog = new ConfirmDialog(this, title, FileUtils.getFileName(getPath(pager.getCurrentItem())),
                getString(R.string.wa_clean_dialog_cancel_text), getString(R.string.wa_clean_dialog_delete_text),
                R.layout.layout_file_manager_delete_confirm_dialog);
        deleteDialog.setShowTip(false);
        deleteDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                DialogUtils.dismiss(deleteDialog);
                deleteCurrent();
            }

            @Override
            public void onCancel() {
                DialogUtils.dismiss(deleteDialog);
            }

            @Override
            public void onClose() {
                DialogUtils.dismiss(deleteDialog);
            }
        });
        DialogUtils.show(deleteDialog);
    }

    /** Deletes the file shown, off the main thread; the page goes when it is gone. */
    private void deleteCurrent() {
        if (deleting) {
            return;
        }
        deleting = true;
        // The item is captured now, so a page change during the delete cannot switch the target.
        final Object item = items.get(pager.getCurrentItem());
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs off the UI thread; delete decides whether the file counts as gone.
                return delete(item);
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) {
                deleting = false;
                // A false result or a failed task leaves the page and both lists unchanged.
                if (!Boolean.TRUE.equals(task.getResult())) {
                    return null;
                }
                items.remove(item);
                // Removed from previewItems too, so the caller's list no longer holds it.
                previewItems.remove(item);
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page and the
                // deleted one disappears.
                pager.getAdapter().notifyDataSetChanged();
                if (item instanceof FileItem) {
                    List<FileItem> gone = new ArrayList<>();
                    gone.add((FileItem) item);
                    // FileItem rows reach the opening list as a one-element removal list.
                    CategoryDataHolder.getInstance().itemListLiveData.setValue(gone);
                }
                if (item instanceof FileListItem) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new clean.FileDeleteEvent((FileListItem) item));
                }
                if (items.isEmpty()) {
                    // Removing the last file closes the screen.
                    finish();
                } else {
                    updateBar();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private boolean delete(Object item) {
        boolean recycle = deleteType == 1 || deleteType == 4;
        if (item instanceof CategoryFileItem) {
            FileInfo info = ((CategoryFileItem) item).fileInfo;
            // For recycle types the copy into the bin must succeed first; a failure returns false
            // before anything is removed.
            if (recycle && !FileRecycleManager.getInstance().recycleSimilarImages(getApplicationContext(), deleteType,
                    Collections.singletonList(info))) {
                return false;
            }
            // For similar-picture rows the result is whatever removePaths reports.
            return SimilarPicManager.getInstance().removePaths(Collections.singletonList(info.path));
        }
        // FileChildItem rows wrap the FileListItem to delete; anything else is taken as a
        // FileListItem.
        FileListItem file = item instanceof FileChildItem ? ((FileChildItem) item).rubbishItem : (FileListItem) item;
        List<FileListItem> files = Collections.singletonList(file);
        if (recycle && !FileRecycleManager.getInstance().recycleFiles(getApplicationContext(), deleteType, files)) {
            return false;
        }
        // Deletes the file, commits the scan data and drops the file from the CleanManager result.
        ScanResultHelper.deleteFiles(getApplicationContext(), files);
        ScanResultHelper.commit(getApplicationContext());
        CleanManager.getInstance().removeItems(files);
        // Success is judged by the file being absent from disk afterwards, not by what the delete
        // calls return.
        return !new File(file.path).exists();
    }

    /**
     * Builds each page on demand from the item at that position in items.
     */
    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key that instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as stale on each data change, so positions always match items
            // after a removal.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand before being
            // returned as its own key.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_file_manager_preview, container, false);
            String path = getPath(position);
            String name = FileUtils.getFileName(path);
            ((TextView) page.findViewById(R.id.tv_name)).setText(name);
            ((TextView) page.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(getSize(position)));
            ImageView image = page.findViewById(R.id.iv_preview);
            String ext = FilePathUtils.getFileExtension(name);
            // Images and videos load through Glide, fit to the view, with a video or picture
            // placeholder if loading fails.
            if (FilePathUtils.isImage(ext) || FilePathUtils.isVideo(ext)) {
                Glide.with(FileManagerPreviewActivity.this).load(path).asBitmap().fitCenter()
                        .error(FilePathUtils.isVideo(ext) ? R.drawable.icon_video_default : R.drawable.pic_grid_imageclean_error)
                        .into(image);
            } else if (FilePathUtils.isPdfFile(name)) {
                FileThumbnailLoader.loadPdfThumbnail(path, image, FileManagerPreviewActivity.this);
            } else if (FilePathUtils.isAudio(ext)) {
                // Audio gets an audio icon; any other file gets an icon picked by its name.
                FileThumbnailLoader.loadRandomAudioIcon(image, FileManagerPreviewActivity.this);
            } else {
                FileThumbnailLoader.loadDocThumbnail(name, image, FileManagerPreviewActivity.this);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
