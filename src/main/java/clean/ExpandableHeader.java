/*
 * Describes a row that can expand, so that an adapter can insert its sub items after it.
 */
package clean;

import java.util.List;

/**
 * A list row with sub items below it. While it is expanded, a BaseQuickAdapter shows its sub items
 * right after it.
 */
public interface ExpandableHeader<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    /**
     * While isExpanded is true, the items returned here are the rows shown right after this one.
     */
    List<T> getSubItems();

    /** Nesting depth: 0 for a top group, 1 for a group inside it. */
    int getLevel();
}
