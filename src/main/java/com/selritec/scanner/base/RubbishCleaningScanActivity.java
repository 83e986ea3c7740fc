/*
 * onCreate gathers the checked entries, then resets the handed-over groups and starts a worker
 * thread. The worker deletes one entry at a time and posts each title and the running total to the
 * main thread. Once done, it posts onCleaned, delayed so the screen has shown for at least
 * MIN_SHOW_MILLIS. onCleaned updates the engine's state and the pending junk size, then forwards
 * every incoming extra plus the result texts to ResultCommonTransitionActivity and finishes.
 */
package com.selritec.scanner.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.selritec.scanner.base.widget.IncreaseLinearlayout;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.views.RotationView;
import com.zenlenix.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import clean.CleanManager;
import clean.ScanResultHelper;

/**
 * The cleaning screen. It deletes the checked entries of the groups the junk list handed over
 * (CleanManager.setCleanGroups), one by one, showing each and the bytes freed so far, then opens
 * the result page with the bytes freed. Screens that cleaned by themselves (the app clean and
 * short video pages) hand no groups: their size comes in rubbish_clean_text_size / junk_size.
 */
public class RubbishCleaningScanActivity extends BaseActivity {

    /** The screen shows at least this long, so the clean can be seen. */
    private static final long MIN_SHOW_MILLIS = 1500;

    /**
     * Bound to the main looper so the worker thread can post view updates and the final step to
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView pathView;
    private IncreaseLinearlayout sizeLayout;
    private RotationView circleView;
    protected boolean isDeepClean;
    /**
     * Uptime rather than wall-clock time, so a clock change cannot stretch or cut the minimum
     * display time.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is overridable, so a subclass's layout is the one inflated; it must still
        // contain the path, size and circle views looked up below.
        setContentView(getLayoutId());
        pathView = findViewById(R.id.cleaning_path);
        sizeLayout = findViewById(R.id.cleaning_size);
        circleView = findViewById(R.id.cleaning_circle);
        sizeLayout.setTitleSize(36f);
        sizeLayout.setUnitSize(14f);
        sizeLayout.setTitleColor(getResources().getColor(R.color.rubbish_result_bg));
        sizeLayout.setUnitColor(getResources().getColor(R.color.rubbish_result_bg));
        isDeepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
        circleView.startRotate();
        startTime = SystemClock.uptimeMillis();

        final List<FileListItem> items = new ArrayList<>();
        for (ListGroupItemForRubbish group : CleanManager.getCacheGroups()) {
            // The checked entries are taken before the reset, so the groups must already be handed
            // over when this screen starts.
            items.addAll(group.getCheckedChildren());
        }
        CleanManager.resetCleanGroups();
        // A screen that cleaned by itself sends the size it freed; otherwise the count starts at 0.
        String sizeText = getIntent().getStringExtra("rubbish_clean_text_size");
        // The passed-in text is shown only when there is nothing to delete here; with entries to
        // clean the count starts from 0 and grows as bytes are freed.
        if (items.isEmpty() && !TextUtils.isEmpty(sizeText)) {
            sizeLayout.setTitle(sizeText);
        } else {
            sizeLayout.updateSize(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean(items);
            }
        }, "junk-clean").start();
    }

    protected int getLayoutId() {
        return R.layout.activity_rubbish_cleaning;
    }

    /** Runs off the main thread. */
    private void clean(final List<FileListItem> items) {
        long freed = 0;
        for (final FileListItem item : items) {
            // Deleting one entry at a time lets the screen show each title and the running total
            // as it goes.
            freed += ScanResultHelper.deleteFiles(this, Collections.singletonList(item));
            // A final copy, because the posted runnable cannot capture the changing loop variable.
            final long soFar = freed;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pathView.setText(getString(R.string.string_rubbish_cleaning_path, item.getTitle()));
                    sizeLayout.updateSize(soFar);
                }
            });
        }
        final long total = freed;
        // Example: if cleaning took 400 ms, the wait is 1100 ms; if it took 2000 ms, the wait is 0
        // and the result follows at once.
        long wait = Math.max(0, MIN_SHOW_MILLIS - (SystemClock.uptimeMillis() - startTime));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCleaned(items, total);
            }
        }, wait);
    }

    private void onCleaned(List<FileListItem> items, long freed) {
        circleView.stopRotate();
        // Engine bookkeeping happens only for a clean done here; a screen that cleaned by itself
        // passes no entries.
        if (!items.isEmpty()) {
            CleanManager.getInstance().removeItems(items);
            ScanResultHelper.commit(this);
            // Clamped at 0: with 300 bytes pending and 500 freed, the pending size becomes 0, not
            // -200.
            RubbishCleanScanActivity.pendingJunkSize = Math.max(0, RubbishCleanScanActivity.pendingJunkSize - freed);
            CleanManager.onOptimized(this, isDeepClean);
        }
        // The bookkeeping above runs first, so a clean is still recorded when the screen has
        // already closed; only the navigation is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String title;
        if (!items.isEmpty()) {
            title = SizeFormatter.formatSize(freed);
        } else {
            String sizeText = getIntent().getStringExtra("rubbish_clean_text_size");
            // With no entries and no passed-in text, a generic "optimized" string is shown instead
            // of a size.
            title = TextUtils.isEmpty(sizeText) ? getString(R.string.string_optimized) : sizeText;
        }
        // A from value of 1 selects the short-video texts and result codes below; any other value
        // uses the junk-clean ones.
        boolean shortVideo = getIntent().getIntExtra("from", 0) == 1;
        Intent intent = new Intent(this, ResultCommonTransitionActivity.class);
        if (getIntent().getExtras() != null) {
            // Every incoming extra is forwarded, and the keys set afterwards overwrite any of the
            // same name.
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("commontransition_bottomtitle_text", title);
        intent.putExtra("commontransition_bottomcontent_text",
                shortVideo ? getString(R.string.string_short_video_cleaning) : "");
        intent.putExtra("RESULT_TYPE", shortVideo ? 333 : 303);
        intent.putExtra("AD_INTERACTION_TYPE", shortVideo ? 709 : 700);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation when the screen is closed before onCleaned runs.
        circleView.stopRotate();
    }
}
