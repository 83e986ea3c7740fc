/*
 * A separate EventBus built once, so its subscribers never receive events posted to the default
 * bus, and the reverse.
 */
package clean;

import org.greenrobot.eventbus.EventBus;

/**
 * The bus the notification cleaner's events travel on, kept apart from the app's default bus.
 */
public class NotificationEventBus {
    private static final EventBus BUS = EventBus.builder().build();

    public static EventBus getInstance() {
        return BUS;
    }
}
