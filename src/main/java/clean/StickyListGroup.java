/*
 * Data holder for a collapsible list group: its header's view type, its expanded flag and its
 * child items.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a sticky list: one header row, followed by its children's rows while it is expanded.
 * viewType is the header row's view type.
 */
public class StickyListGroup<T extends ListItemData> implements DisplayItem {

    public int viewType;

    public boolean expanded;

    /** May be replaced, or set to null when the group has nothing to show. */
    public List<T> children = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public List<T> getChildren() {
        return children;
    }

    public int getChildCount() {
        // Null children count as 0, though getChildren still returns the null.
        return children == null ? 0 : children.size();
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
