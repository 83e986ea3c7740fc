/*
 * Wraps a NotificationInfo together with the callback its row reports to; the fixed type 0 selects
 * its view type.
 */
package clean;

/**
 * A notification row of the cleaner list (view type 0).
 */
public class NotificationItem implements DisplayItem {
    public NotificationInfo info;
    public NotificationViewHolder.NotificationItemCallback callback;

    @Override
    public int getItemType() {
        return 0;
    }
}
