/*
 * Shows a list of StickyListGroup as flat rows in an inner CommonRecyclerView and binds each row
 * to its kind of holder. The groups list is the source of truth. flatten rebuilds the rows and the
 * parallel rowPositions map whenever the inner list hands over a row list through onLoadData.
 * bindRow and updateStickyHeader both read that map to get from a row position back to a group and
 * child. Each scroll step and each redraw re-runs updateStickyHeader, which binds and moves a
 * separate header view laid over the list.
 */
package com.zenlenix.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import clean.DisplayItem;
import clean.StickyListGroup;
import clean.ListItemData;

/**
 * A list of groups: each group shows its header row, followed by its children's rows while it is
 * expanded. The Callback supplies the groups and creates each row's holder from the row's item
 * type. With the sticky header on, a copy of the header of the group at the top stays pinned
 * above the list while that group's rows scroll under it, and is pushed up by the next header.
 */
public class StickyHeaderRecyclerView extends FrameLayout {

    /**
     * bindRow and the pinned header look groups up by index through rowPositions. If this list
     * changes without a redraw, those indexes go stale.
     */
    private final List<StickyListGroup> groups = new ArrayList<>();
    /** For each row: its group's index, and its child index or -1 for the header row. */
    private final List<int[]> rowPositions = new ArrayList<>();
    private final CommonRecyclerView recyclerView;
    private final FrameLayout headerContainer;
    /**
     * The pinned header's holder and the item type it was created for. A new holder is only
     * created when the top group's type differs from headerType.
     */
    private RecyclerView.ViewHolder headerHolder;
    private int headerType;
    private Callback callback;
    private boolean useStickyHeader;

    public StickyHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public StickyHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overriding onBindRow sends the binding of every row through bindRow, which knows the
        // group and child behind each position.
        recyclerView = new CommonRecyclerView(context) {
            @Override
            protected void onBindRow(ViewHolder holder, int position) {
                bindRow(holder, position);
            }
        };
        recyclerView.setCallback(new CommonRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                // Row holders and the pinned header come from the same callback method. One header
                // holder class therefore serves both uses.
                return callback.onCreateViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<DisplayItem> items) {
                // The inner list supplies the list to fill, and flatten appends one row per header
                // and per shown child.
                flatten(items);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on every scroll step, so the pinned header follows the rows and the push-up
                // offset stays current.
                updateStickyHeader();
            }
        });
        // The list is added first and headerContainer second, so the FrameLayout draws the pinned
        // header over the rows. The header starts GONE until a group's rows are under the top
        // edge.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks the callback for the groups again and redraws the list. */
    public void reload() {
        // Cleared first because Callback.onLoadData expects an empty list to add to.
        groups.clear();
        if (callback != null) {
            callback.onLoadData(groups);
        }
        notifyDataChanged();
    }

    /** Redraws the current groups, picking up expanded flags and children that changed. */
    public void notifyDataChanged() {
        recyclerView.refresh();
        updateStickyHeader();
    }

    /** Shows these groups in place of the loaded ones, as for search results. */
    public void setItemList(List<? extends StickyListGroup> items) {
        groups.clear();
        if (items != null) {
            // Only the group references are copied. Later changes to the passed list are not seen,
            // but changes made inside those group objects are.
            groups.addAll(items);
        }
        notifyDataChanged();
    }

    /** Takes a child out of its group, or a group out of the list, and redraws. */
    public void removeItem(Object item) {
        // Matches by equals and removes only the first match. The whole groups list is tried
        // first, then each group's children in order, stopping at the first removal.
        boolean removed = groups.remove(item);
        for (int i = 0; !removed && i < groups.size(); i++) {
            List<?> children = groups.get(i).getChildren();
            // A group with no children list is skipped.
            removed = children != null && children.remove(item);
        }
        // Nothing is redrawn when no group or child matched.
        if (removed) {
            notifyDataChanged();
        }
    }

    public void setUseStickyHeader(boolean useStickyHeader) {
        this.useStickyHeader = useStickyHeader;
        updateStickyHeader();
    }

    public void setLayoutAnimationController(LayoutAnimationController controller) {
        recyclerView.setLayoutAnimation(controller);
    }

    /** The list itself; getList holds the rows, group headers and children alike. */
    public CommonRecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void flatten(List<DisplayItem> rows) {
        // rows and rowPositions grow in lockstep, so index i in both describes the same row. For
        // example, group A expanded with two children, followed by group B collapsed, gives rows
        // A, a0, a1, B and positions {0,-1}, {0,0}, {0,1}, {1,-1}.
        rowPositions.clear();
        for (int g = 0; g < groups.size(); g++) {
            StickyListGroup group = groups.get(g);
            rows.add(group);
            rowPositions.add(new int[]{g, -1});
            List<?> children = group.getChildren();
            // A collapsed group, or one with no children list, adds only its header row.
            if (group.isExpanded() && children != null) {
                for (int c = 0; c < children.size(); c++) {
                    rows.add((DisplayItem) children.get(c));
                    rowPositions.add(new int[]{g, c});
                }
            }
        }
    }

    private void bindRow(RecyclerView.ViewHolder holder, int position) {
        // at[0] is the group index; at[1] is the child index, or -1 for a header row.
        int[] at = rowPositions.get(position);
        StickyListGroup group = groups.get(at[0]);
        // The branch is chosen by the holder's class, not by the row's item type. A holder of none
        // of the three kinds is left unbound.
        if (holder instanceof StickyGroupViewHolder) {
            ((StickyGroupViewHolder) holder).bindGroup(group, at[0]);
        } else if (holder instanceof StickyChildViewHolder) {
            ((StickyChildViewHolder) holder).bindChild(group, (ListItemData) group.getChildren().get(at[1]), at[0], at[1]);
        } else if (holder instanceof StickyItemViewHolder) {
            ((StickyItemViewHolder) holder).bind(recyclerView.getItem(position));
        }
    }

    /**
     * Pins the header of the first visible row's group, unless that row is the group's own header
     * showing in full. The next group's header pushes the pinned one up as it reaches it.
     */
    private void updateStickyHeader() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Layout managers that are not linear give NO_POSITION, which hides the header below.
        int first = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
        // first is also checked against rowPositions, because the visible position can run ahead
        // of a row map that has not been rebuilt yet.
        if (!useStickyHeader || callback == null || first < 0 || first >= rowPositions.size()) {
            headerContainer.setVisibility(GONE);
            return;
        }
        View firstView = manager.findViewByPosition(first);
        int[] at = rowPositions.get(first);
        // When the first visible row is a group's own header and its top is not scrolled above the
        // edge, the real header is fully visible and no pinned copy is needed.
        if (at[1] == -1 && firstView != null && firstView.getTop() >= 0) {
            headerContainer.setVisibility(GONE);
            return;
        }
        StickyListGroup group = groups.get(at[0]);
        // The holder is reused across groups of the same item type and only rebound. A different
        // type replaces both the holder and the container's content.
        if (headerHolder == null || headerType != group.getItemType()) {
            headerType = group.getItemType();
            headerHolder = callback.onCreateViewHolder(getContext(), headerContainer, headerType);
            headerContainer.removeAllViews();
            headerContainer.addView(headerHolder.itemView);
        }
        if (headerHolder instanceof StickyGroupViewHolder) {
            ((StickyGroupViewHolder) headerHolder).bindGroup(group, at[0]);
        }
        float offset = 0;
        View next = manager.findViewByPosition(first + 1);
        // Only a group header directly below pushes the pinned one. With a container height of 48
        // and the next header's top at 30, the offset is min(0, 30 − 48) = −18, so the pinned
        // header slides up 18 px. With the top at 60, the offset stays 0.
        if (next != null && rowPositions.get(first + 1)[1] == -1) {
            offset = Math.min(0, next.getTop() - headerContainer.getHeight());
        }
        headerContainer.setTranslationY(offset);
        headerContainer.setVisibility(VISIBLE);
    }

    public interface Callback {
        RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType);

        /** Adds the groups to show to the given empty list. */
        void onLoadData(List<StickyListGroup> groups);
    }
}
