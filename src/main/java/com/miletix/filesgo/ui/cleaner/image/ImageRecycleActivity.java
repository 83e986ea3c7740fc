/*
 * Lists one source's recycled files from ImageRecycleRepository and restores them on request.
 * onCreate builds an adapter over the records list; a background Bolts task then removes expired
 * records and loads the rest, and the UI thread replaces the list with them. A tap on a row's
 * restore button runs restore(), which moves the file back on a background task and then, on the
 * UI thread, drops the row if that worked and shows a toast either way. records is changed only on
 * the UI thread, where the adapter reads it.
 */
package com.miletix.filesgo.ui.cleaner.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The recycle bin of one source (21 pictures, 16 videos): the files deleted in the last 30 days,
 * newest first. Restore puts a file back where it was. Records whose time is over are dropped,
 * with their files, when the screen opens.
 */
public class ImageRecycleActivity extends BaseTransitionActivity implements View.OnClickListener {

    /**
     * Key of the int extra that createIntent sets and onCreate reads.
     */
    private static final String EXTRA_SOURCE = "extra_recycle_source";

    /**
     * The adapter's data: filled by the load in onCreate and shrunk by each successful restore,
     * each change followed by notifyDataSetChanged.
     */
    private final List<ImageRecycle> records = new ArrayList<>();
    private BaseQuickAdapter<ImageRecycle, BaseViewHolder> adapter;

    public static Intent createIntent(Context context, int sourceType) {
        return new Intent(context, ImageRecycleActivity.class).putExtra(EXTRA_SOURCE, sourceType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_recycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, source falls back to 21, the picture bin; only 16 switches the title and
        // the error icon to the video ones.
        final int source = getIntent().getIntExtra(EXTRA_SOURCE, 21);
        ((TextView) findViewById(R.id.tv_title)).setText(source == 16
                ? R.string.string_func_video_recycle_label : R.string.string_func_image_recycle_label);
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.rv_recycle);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ImageRecycle, BaseViewHolder>(R.layout.item_image_recycle, records) {
            @Override
            protected void convert(BaseViewHolder helper, ImageRecycle item) {
                helper.setText(R.id.tv_name, item.getOldFileName());
                helper.setText(R.id.tv_size, SizeFormatter.formatSize(item.getFileSize()) + "  "
                        + TimeFormatter.formatDate(item.getCreateTime()));
                // Loads from newPath, where the recycled copy now sits, as one bitmap cropped to
                // the cell; a failed load shows the video default icon for 16 and the picture
                // error image otherwise.
                Glide.with(ImageRecycleActivity.this).load(item.getNewPath()).asBitmap().centerCrop()
                        .error(source == 16 ? R.drawable.icon_video_default : R.drawable.pic_grid_imageclean_error)
                        .into((ImageView) helper.getView(R.id.iv_icon));
                // Makes the restore button a child-click target, so the listener below fires for
                // it and not for taps elsewhere in the row.
                helper.addOnClickListener(R.id.tv_restore);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // position indexes records directly, because that list is the adapter's data.
                restore(records.get(position));
            }
        });
        list.setAdapter(adapter);
        // The empty layout shows whenever records is empty, including before the first load has
        // finished.
        adapter.setEmptyView(R.layout.layout_file_manager_empty, list);
        Task.callInBackground(new Callable<List<ImageRecycle>>() {
            @Override
            public List<ImageRecycle> call() {
                // Expired records are removed before the list is read, so the loaded list holds
                // none of them.
                ImageRecycleRepository.getInstance().deleteOverTime(0L);
                return ImageRecycleRepository.getInstance().getSourceRecycleList(source, 0L);
            }
        }).onSuccess(new Continuation<List<ImageRecycle>, Void>() {
            @Override
            public Void then(Task<List<ImageRecycle>> task) {
                // Clearing first makes a reload replace the rows instead of appending to them.
                records.clear();
                records.addAll(task.getResult());
                adapter.notifyDataSetChanged();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Copies the file back to its old path, then drops the copy and its record. */
    private void restore(final ImageRecycle record) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File from = new File(record.getNewPath());
                File to = new File(record.getOldPath());
                // Fails without touching anything when the recycled copy is gone or a file already
                // sits at the old path, so restore never overwrites a file.
                if (!from.exists() || to.exists()) {
                    return false;
                }
                // Recreates the old folder in case it was removed after the delete.
                to.getParentFile().mkdirs();
                // Copy, then delete, then drop the record: if the copy throws, the task faults and
                // both the recycled copy and its record remain.
                FileUtils.copyFile(from, to);
                FileUtils.deleteFile(from.getPath());
                ImageRecycleRepository.getInstance().deleteByUuid(record.getUuId());
                return true;
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) {
                boolean restored = Boolean.TRUE.equals(task.getResult());
                if (restored) {
                    // Removed by object, not position, because the list may have changed while the
                    // move ran.
                    records.remove(record);
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(ImageRecycleActivity.this, restored ? R.string.i7_recycle_restored
                        : R.string.i7_recycle_restore_failed, Toast.LENGTH_SHORT).show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
