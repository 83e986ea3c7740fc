/*
 * Holds a group's expanded flag and its children list. The adapter expands the list this group
 * returns, so adding or removing a child changes what is shown. Subclasses supply the nesting
 * level.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row that holds its children. The children list is held by reference: removeChild and
 * addChild change the list the adapter expands.
 */
public abstract class ExpandableGroup<T> implements ExpandableHeader<T> {

    private boolean expanded;

    /**
     * Starts empty, so getSubItems never returns null unless setChildren passes null.
     */
    private List<T> children = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return children;
    }

    public void setChildren(List<T> children) {
        // Keeps the caller's list itself, not a copy, so later addChild and removeChild calls
        // change that list.
        this.children = children;
    }

    public void addChild(T child) {
        children.add(child);
    }

    public boolean removeChild(T child) {
        // Compares with equals and removes only the first match; returns false when no child
        // matched.
        return children.remove(child);
    }

    /** Index of the child among this group's children, or -1. */
    public int getSubItemPosition(T child) {
        return children.indexOf(child);
    }
}
