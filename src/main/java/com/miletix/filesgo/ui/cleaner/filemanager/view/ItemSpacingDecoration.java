/*
 * Adds spacing around the partial-width cells of a GridLayoutManager list and none around
 * full-width rows, deciding for each child from its span size every time RecyclerView asks for
 * offsets.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlenix.utils.DensityUtils;

/**
 * Gaps between the cells of a file grid: 1.5dp on each side of a one-column cell, none around the
 * rows that span the whole width.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public ItemSpacingDecoration(Context context) {
        // Converted from dp to pixels once here, so each layout pass reuses the same pixel value.
        half = DensityUtils.dp2px(context, 1.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A cell narrower than the grid gets the gap on all four sides; with 4 spans, two
            // 1-span neighbours end up 3dp apart, while a header spanning all 4 gets 0.
            if (lp.getSpanSize() < ((GridLayoutManager) manager).getSpanCount()) {
                outRect.set(half, half, half, half);
                return;
            }
        }
        // Also reached for any other layout manager, so a linear list gets no spacing.
        outRect.set(0, 0, 0, 0);
    }
}
