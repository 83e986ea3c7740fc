/*
 * Carries a single immutable int code that tells subscribers which kind of notification event
 * happened.
 */
package clean;

/**
 * Posted on NotificationEventBus: type 1001 when an intercepted notification was stored (the
 * cleaner list reloads), 4 when the cleaner was switched on.
 */
public class NotificationPostedEvent {
    public final int type;

    public NotificationPostedEvent(int type) {
        this.type = type;
    }
}
