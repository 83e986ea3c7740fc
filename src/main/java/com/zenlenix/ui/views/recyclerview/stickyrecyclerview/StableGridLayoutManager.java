/*
 * Runs the normal grid layout but catches an IndexOutOfBoundsException thrown during it, logs a
 * warning and leaves that pass undone, so a mismatch between the adapter's data and its
 * notifications does not crash.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that logs and skips a layout pass over inconsistent data, as
 * StableLinearLayoutManager does.
 */
public class StableGridLayoutManager extends GridLayoutManager {

    public StableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("StableLayoutManager", "layout skipped", e);
        }
    }
}
