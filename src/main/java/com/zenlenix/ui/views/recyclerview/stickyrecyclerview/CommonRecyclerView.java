/*
 * Keeps two lists: list, which callers edit, and shown, the copy the adapter reads, which only
 * syncData refreshes. refresh rebuilds list from the callback, then syncs, notifies the adapter
 * and reports the count; removeItem and clear do the same around their own edits. The Callback
 * creates holders by view type, and onBindRow fills those that are StickyItemViewHolder. Edits to
 * list, or to getList's result, stay off screen until syncData, and each sync needs a matching
 * adapter notify.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import clean.DisplayItem;

/**
 * RecyclerView whose rows come from its Callback: refresh asks the callback for the rows, and
 * each row's item type is the view type the callback creates the holder for. StickyItemViewHolder
 * holders are bound with their row. Rows are vertical unless the caller sets another layout
 * manager.
 *
 * The list is edited through removeAt, removeItem and clear; the adapter shows the rows as of the
 * last syncData (refresh, removeItem and clear sync by themselves).
 */
public class CommonRecyclerView extends RecyclerView {

    private final List<DisplayItem> list = new ArrayList<>();
    private final List<DisplayItem> shown = new ArrayList<>();
    private Callback callback;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new RowAdapter());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Loads the rows from the callback again and redraws the list. */
    public void refresh() {
        list.clear();
        if (callback != null) {
            // onLoadData receives the cleared list itself and fills it in place.
            callback.onLoadData(list);
        }
        syncData();
        // A full redraw, since the new rows bear no relation to the old positions.
        getAdapter().notifyDataSetChanged();
        notifyCountChanged();
    }

    /** Empties the list without telling onItemRemoved. */
    public void clear() {
        list.clear();
        syncData();
        getAdapter().notifyDataSetChanged();
        notifyCountChanged();
    }

    /** Takes the row out of the list and tells a ListCallback; the caller notifies and syncs. */
    public void removeAt(int position) {
        // Out-of-range positions are ignored without calling the callback.
        if (position < 0 || position >= list.size()) {
            return;
        }
        DisplayItem item = list.remove(position);
        if (callback instanceof ListCallback) {
            ((ListCallback) callback).onItemRemoved(item);
        }
    }

    /** Takes the row out of the list, tells a ListCallback and redraws. */
    public void removeItem(Object item) {
        // indexOf compares with equals and finds the first match.
        int position = list.indexOf(item);
        if (position < 0) {
            return;
        }
        removeAt(position);
        // Syncs before notifyItemRemoved, so the adapter's count is already one lower when
        // RecyclerView handles the removal.
        syncData();
        getAdapter().notifyItemRemoved(position);
        notifyCountChanged();
    }

    /** Hands the list's current rows to the adapter. */
    public void syncData() {
        shown.clear();
        shown.addAll(list);
    }

    /** Tells a ListCallback how many rows the list has. */
    public void notifyCountChanged() {
        if (callback instanceof ListCallback) {
            ((ListCallback) callback).onListSizeChanged(list.size());
        }
    }

    public int getCurrentListSize() {
        return list.size();
    }

    public List<DisplayItem> getList() {
        return list;
    }

    /** The row shown at this adapter position, or null. */
    public DisplayItem getItem(int position) {
        // Reads shown, so the result reflects the last sync, not pending edits to list.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    /**
     * Gets the adapter position, which indexes shown; a subclass may override it to bind other
     * holder types.
     */
    protected void onBindRow(ViewHolder holder, int position) {
        if (holder instanceof StickyItemViewHolder) {
            ((StickyItemViewHolder) holder).bind(shown.get(position));
        }
    }

    private class RowAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public int getItemViewType(int position) {
            return shown.get(position).getItemType();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A callback must be set before the list has rows, because it is used here without a
            // null check.
            return callback.onCreateViewHolder(getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindRow(holder, position);
        }
    }

    public interface Callback {
        ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType);

        /** Adds the rows to show to the given empty list. */
        void onLoadData(List<DisplayItem> items);
    }

    /** A Callback that also hears of row count changes and of rows taken out. */
    public interface ListCallback extends Callback {
        void onListSizeChanged(int count);

        void onItemRemoved(DisplayItem item);
    }
}
