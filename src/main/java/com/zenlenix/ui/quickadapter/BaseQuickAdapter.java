/*
 * Maps a data list, an optional footer row and an optional empty row onto RecyclerView positions,
 * then builds and binds their holders. getItemCount and getItemViewType decide which kind each
 * position is. onCreateViewHolder builds the holder for that kind and wires row clicks, and
 * onBindViewHolder hands data rows to convert. Expand and collapse edit mData in place by
 * inserting or removing a header's sub items, then send the matching notify calls. Holders call
 * back through dispatchChildClick, and the grid span lookup reads the same view types.
 */
package com.zenlenix.ui.quickadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import clean.ExpandableHeader;

/**
 * RecyclerView adapter over a list of data items. Subclasses fill a row in convert. The list may
 * end with footer views, and an empty view takes the list's place while there is no data.
 * ExpandableHeader items can be expanded, which inserts their sub items (and, recursively, those
 * of sub items that are themselves expanded) right after them, and collapsed again.
 *
 * Positions given to listeners, getItem and getParentPosition are data positions. This adapter
 * adds no header rows, so they equal adapter positions; callers convert with getHeaderLayoutCount.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types of the footer and empty rows. A subclass's own view types must differ from both,
     * or onCreateViewHolder would build its rows as footer or empty holders.
     */
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    /**
     * Assigned from the parent at the start of every onCreateViewHolder, so it is set before any
     * convert runs.
     */
    protected Context mContext;
    protected int mLayoutResId;
    /**
     * Never null, because the constructors and setData replace null with an empty list. Expand and
     * collapse insert into and remove from this very list, so it must be mutable when they are
     * used.
     */
    protected List<T> mData;

    /**
     * One row holds all footer views stacked vertically, and it counts as a row only while it has
     * at least one child.
     */
    private LinearLayout footerLayout;
    /**
     * While this is set and mData is empty, the empty row is the list's only row.
     */
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private SpanSizeLookup spanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one data row. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Replaces the data and redraws the list. */
    public void setData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** The item at a data position, or null outside the data. */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public int getHeaderLayoutCount() {
        return 0;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean isShowingEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    /**
     * Shows the layout in place of the list while there is no data. parent only supplies the
     * layout params for inflating.
     */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        emptyLayout = new FrameLayout(parent.getContext());
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    /** Adds a view to the footer row after the last data row. */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.spanSizeLookup = lookup;
    }

    @Override
    public int getItemCount() {
        // The empty row hides footers too: with an empty view set and no data, the count is 1 even
        // if footer views exist.
        if (isShowingEmpty()) {
            return 1;
        }
        // Example: 5 items and a footer with children give 0 + 5 + 1 = 6 rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingEmpty()) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - getHeaderLayoutCount();
        // Any position past the data is the footer, since the footer is the only row that can
        // follow it.
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    /** View type of a data row; 0 unless a subclass tells its rows apart. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == FOOTER_VIEW) {
            // The footer and empty views are single instances, so a new holder may get a view that
            // an earlier holder still parents. detach takes it off that parent first, because a
            // view can have only one parent.
            return createBaseViewHolder(detach(footerLayout));
        }
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(detach(emptyLayout));
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, because the
                // holder is recycled for other rows and rows shift on insert or remove.
                // NO_POSITION means the row is no longer bound to a valid adapter position.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** Creates the holder of a data row; by default from the adapter's layout. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        // Footer and empty rows have fixed content, so only data rows reach convert; the view type
        // decides this, not the position.
        if (viewType != FOOTER_VIEW && viewType != EMPTY_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Called by a holder for a view it registered in addOnClickListener. */
    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // Same stale-position guard as the row click in onCreateViewHolder.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        position -= getHeaderLayoutCount();
        // When neither branch applies, the click is dropped: a registered child view other than
        // the row gets nothing while no child listener is set.
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        } else if (view == holder.itemView && onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    /**
     * On a grid, footer and empty rows take the whole row; other rows ask the SpanSizeLookup, or
     * take one cell without one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager present at attach time gets this lookup; a manager set on the
        // RecyclerView later keeps its own.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == FOOTER_VIEW || type == EMPTY_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    // spanSizeLookup is read on every call, so setSpanSizeLookup still takes
                    // effect after attach. It receives the adapter position.
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(gridManager, position);
                }
            });
        }
    }

    /**
     * Expands the ExpandableHeader at this adapter position. Returns the number of rows inserted;
     * 0 when the item is not expandable or already expanded.
     */
    public int expand(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof ExpandableHeader) || ((ExpandableHeader) item).isExpanded()) {
            return 0;
        }
        // Example: a header at position 2 with three collapsed, non-expanded sub items gets them
        // at 3, 4 and 5. Row 2 is redrawn for its new state, and 3 rows are reported inserted
        // starting at 3.
        int count = insertSubItems(position - getHeaderLayoutCount(), (ExpandableHeader) item);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Expands every expandable item, sub items included, and redraws the list. */
    public void expandAll() {
        // mData.size() is read again on each pass, so the loop also reaches the sub items just
        // inserted after item i and expands those that are still collapsed. Sub items that were
        // already expanded were inserted together with their own rows by insertSubItems.
        for (int i = 0; i < mData.size(); i++) {
            T item = mData.get(i);
            if (item instanceof ExpandableHeader && !((ExpandableHeader) item).isExpanded()) {
                insertSubItems(i, (ExpandableHeader) item);
            }
        }
        // One full redraw instead of per-range notifies, whose positions would keep shifting as
        // the loop inserts.
        notifyDataSetChanged();
    }

    public int collapse(int position) {
        // Animated and notified by default.
        return collapse(position, true, true);
    }

    /**
     * Removes the rows below an expanded header at this adapter position, sub items' own rows
     * included. Sub items keep their expanded state, so expanding again shows the same rows.
     * Without animate the whole list is redrawn. Returns the number of rows removed.
     */
    public int collapse(int position, boolean animate, boolean shouldNotify) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof ExpandableHeader) || !((ExpandableHeader) item).isExpanded()) {
            return 0;
        }
        // The rows are removed before the flag is cleared. removeSubItems descends only into
        // expanded sub items, so nested rows go too while those sub items keep their own flags.
        int count = removeSubItems((ExpandableHeader) item);
        ((ExpandableHeader) item).setExpanded(false);
        // With shouldNotify false, mData has already changed, so the caller must notify the
        // adapter before the next layout.
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(position);
                notifyItemRangeRemoved(position + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int dataPosition, ExpandableHeader header) {
        // The flag is set first, so a header whose sub item list is null or empty still counts as
        // expanded and the method returns 0.
        header.setExpanded(true);
        List<T> subItems = header.getSubItems();
        // insertAt is where the next sub item goes. It moves past each sub item and past every row
        // that an expanded sub item adds below itself.
        int insertAt = dataPosition + 1;
        if (subItems != null) {
            for (T subItem : subItems) {
                mData.add(insertAt, subItem);
                insertAt++;
                if (subItem instanceof ExpandableHeader && ((ExpandableHeader) subItem).isExpanded()) {
                    // The recursive call gets the sub item's own position, insertAt - 1, and
                    // returns how many rows it added. Example: a header at 0 with sub items A
                    // (expanded, two children) and B. A goes to 1, its children to 2 and 3, and
                    // insertAt becomes 4. B goes to 4, and the result is 5 - 0 - 1 = 4.
                    insertAt += insertSubItems(insertAt - 1, (ExpandableHeader) subItem);
                }
            }
        }
        return insertAt - dataPosition - 1;
    }

    private int removeSubItems(ExpandableHeader header) {
        List<?> subItems = header.getSubItems();
        int count = 0;
        if (subItems != null) {
            for (Object subItem : subItems) {
                // Expanded sub items are emptied first so their rows leave with them. They keep
                // their expanded flag, which insertSubItems later reads to put those rows back.
                if (subItem instanceof ExpandableHeader && ((ExpandableHeader) subItem).isExpanded()) {
                    count += removeSubItems((ExpandableHeader) subItem);
                }
                // List.remove(Object) compares with equals and removes the first match in mData.
                // Only rows actually present are counted, so a sub item that is already gone adds
                // nothing.
                if (mData.remove(subItem)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Data position of the nearest expandable item above this one that holds it among its sub
     * items, or -1.
     */
    public int getParentPosition(T item) {
        // The search runs upward from the item's first occurrence. For an item not in mData,
        // indexOf gives -1, the loop never runs and the result is -1.
        int position = mData.indexOf(item);
        for (int i = position - 1; i >= 0; i--) {
            T candidate = mData.get(i);
            if (candidate instanceof ExpandableHeader) {
                List<?> subItems = ((ExpandableHeader) candidate).getSubItems();
                // contains compares with equals, so the nearest header above whose list holds an
                // equal item is the one returned.
                if (subItems != null && subItems.contains(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /** A data item whose item type picks its row layout in a multi-type or section list. */
    public interface MultiItem {
        int getItemType();
    }
}
