package clean;

/**
 * EventBus event: files were added to the recycle store.
 */
public class RecycleChangedEvent {
}
