/*
 * Base holder for rows that are neither a group header nor a child. bindRow hands it the inner
 * list's item at that position.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a plain CommonRecyclerView row: it is bound with the row's item.
 */
public abstract class StickyItemViewHolder extends RecyclerView.ViewHolder {

    public StickyItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item);
}
