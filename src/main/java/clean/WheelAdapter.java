/*
 * Gives a wheel its item count and the item at each index.
 */
package clean;

/**
 * The entries of a WheelView.
 */
public interface WheelAdapter {
    Object getItem(int index);

    int getItemsCount();
}
