/*
 * Catches only IndexOutOfBoundsException around the superclass's layout pass, so any other
 * exception still propagates. It logs the exception under the same tag as the grid variant, so
 * skipped passes from both managers show up together in the log.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives a layout pass over data changed without a matching notify:
 * RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected"), which is logged
 * and the pass skipped; the next notify lays the list out again.
 */
public class StableLinearLayoutManager extends LinearLayoutManager {

    public StableLinearLayoutManager(Context context) {
        super(context);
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
