/*
 * Gives a list row's view type, which the list uses to choose a holder.
 */
package clean;

/**
 * A row of a CommonRecyclerView or StickyHeaderRecyclerView list. Its item type is the view type
 * the list's callback creates the holder for.
 */
public interface DisplayItem {
    int getItemType();
}
