/*
 * Base holder for a group's header row. The same subclass also serves as the pinned header, which
 * is bound through the same bindGroup call.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import clean.StickyListGroup;

/**
 * Holder of a group's header row in a StickyHeaderRecyclerView, also used for the pinned header.
 */
public abstract class StickyGroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * The Context given at creation, kept so subclasses can reach resources while binding the
     * header.
     */
    protected final Context context;

    public StickyGroupViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /** groupPosition is the group's index among the list's groups. */
    public abstract void bindGroup(StickyListGroup group, int groupPosition);
}
