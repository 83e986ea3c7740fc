/*
 * Adapts a List to WheelAdapter: the count is the list size, and an index outside 0..size-1 yields
 * an empty string instead of an exception.
 */
package clean;

import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {
    private List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
