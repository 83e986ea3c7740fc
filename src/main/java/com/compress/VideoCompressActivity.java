/*
 * Lets the user pick one video from a three-column grid and compresses it with VideoCompressor
 * into a new MP4 in the same folder as the source. onCreate builds the grid and loads the items on
 * a background task, then fills the adapter on the UI thread. A tap toggles the picked item, and
 * the compress button starts the encoder. The encoder's listener may answer on any thread, so
 * showResult posts back to the main handler. The compressing flag locks both selection and the
 * button from the press until that post runs.
 */
package com.compress;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import clean.AnalyticsTracker;
import clean.CleanManager;
import clean.SelectVideoAdapter;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.video.compress.VideoCompressor;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.SizeFormatter;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Picks a video and has the video encoder (VideoCompressor) compress it into a copy beside it.
 * The videos are the video scan's that the caller handed on (CleanManager.getCurrentResult),
 * else those found on the storage now; a tap picks one, the button starts, and the encoder's
 * answer is shown.
 */
public class VideoCompressActivity extends BaseTransitionActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private SelectVideoAdapter adapter;
    private TextView compressButton;
    private TextView resultView;
    /**
     * The selected video, matched by reference in convert; null means nothing is picked and the
     * compress button stays disabled.
     */
    private FileListItem picked;
    /**
     * Set on the button press and cleared only inside showResult's runnable; while it is true,
     * item taps and further presses are ignored.
     */
    private boolean compressing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_compress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        compressButton = findViewById(R.id.tv_compress);
        compressButton.setOnClickListener(this);
        resultView = findViewById(R.id.tv_result);
        RecyclerView list = findViewById(R.id.rv_videos);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectVideoAdapter() {
            @Override
            protected void convert(BaseViewHolder vh, FileListItem item) {
                super.convert(vh, item);
                // Highlights only the picked row. onItemClick calls notifyDataSetChanged so every
                // row is rebound and the old highlight clears.
                vh.itemView.setSelected(item == picked);
            }
        };
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        // Read on the UI thread before the task starts and captured as final, so the background
        // callable sees a fixed value.
        final CleanManager.ScanResult handed = CleanManager.getInstance().getCurrentResult();
        Task.callInBackground(new Callable<List<FileListItem>>() {
            @Override
            public List<FileListItem> call() {
                // A handed result of another type is ignored, and a fresh search runs instead;
                // that search returns a map keyed by type, so its video entry is taken.
                return handed != null && handed.type == CleanManager.TYPE_VIDEO ? handed.items
                        : CleanManager.findMediaFiles(CleanManager.TYPE_VIDEO).get(CleanManager.TYPE_VIDEO);
            }
        }).onSuccess(new Continuation<List<FileListItem>, Void>() {
            @Override
            public Void then(Task<List<FileListItem>> task) {
                adapter.setData(task.getResult());
                // The empty-state label shows only when the loaded list has no items.
                findViewById(R.id.tv_none).setVisibility(task.getResult().isEmpty() ? View.VISIBLE : View.GONE);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        AnalyticsTracker.logShow("VideoCompress", null, null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (compressing) {
            return;
        }
        FileListItem item = (FileListItem) quickAdapter.getItem(position);
        // Tapping the already picked item again clears the selection instead of re-picking it.
        picked = item == picked ? null : item;
        quickAdapter.notifyDataSetChanged();
        compressButton.setEnabled(picked != null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_compress && picked != null && !compressing) {
            compressing = true;
            compressButton.setEnabled(false);
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(R.string.video_compress_running);
            File source = new File(picked.path);
            String name = FileUtils.getFileName(picked.path);
            // The output name drops the last extension: "clip.mov" gives dot 4 and
            // "clip_compressed.mp4". A name with no dot (-1), or with its only dot at 0 like
            // ".hidden", is kept whole, giving ".hidden_compressed.mp4".
            int dot = name.lastIndexOf('.');
            File out = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.mp4");
            VideoCompressor.compress(source.getPath(), out.getPath(), new VideoCompressor.Listener() {
                @Override
                public void onSuccess(final String outPath) {
                    // The size shown is read from the path the encoder reports, not from the path
                    // computed above.
                    showResult(getString(R.string.video_compress_done, SizeFormatter.formatSize(new File(outPath).length())), true);
                }

                @Override
                public void onFailure(String reason) {
                    showResult(getString(R.string.video_compress_failed, reason), false);
                }
            });
        }
    }

    /**
     * The listener thread is unknown, so all view and flag updates go through the main handler.
     * The button re-enables only if a video is still picked. RESULT_OK is set only on success, so
     * the caller can tell that a file was written.
     */
    private void showResult(final String text, final boolean done) {
        HandlerThreads.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                compressing = false;
                compressButton.setEnabled(picked != null);
                resultView.setText(text);
                if (done) {
                    setResult(RESULT_OK);
                }
            }
        });
    }
}
