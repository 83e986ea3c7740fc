/*
 * Lets an app bar hand its fling to a list: the list's own nested scroll is stopped first, then
 * the list is fed the offsets to scroll by.
 */
package clean;

/**
 * A list that an app bar drives from its own fling: it ends the programmatic nested scroll
 * (stopFlingScroll()) and scrolls by the offsets handed to it (scrollByFling(dx, dy)).
 */
public interface AppBarFlingTarget {
    void stopFlingScroll();

    void scrollByFling(int dx, int dy);
}
