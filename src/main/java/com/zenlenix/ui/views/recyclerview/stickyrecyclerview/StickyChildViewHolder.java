/*
 * Base holder for a child row of an expanded group. Subclasses build the row's views and fill them
 * in bindChild. The context is kept for the subclass to use.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import clean.StickyListGroup;
import clean.ListItemData;

/**
 * Holder of a child row of an expanded group in a StickyHeaderRecyclerView.
 */
public abstract class StickyChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * The Context handed in at creation, kept for subclasses to use when binding, for example for
     * resources.
     */
    protected final Context context;

    public StickyChildViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /** groupPosition is the group's index among the groups, childPosition the child's in it. */
    public abstract void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition);
}
