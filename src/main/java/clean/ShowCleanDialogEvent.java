/*
 * Event carrying only a screen code, so subscribers can tell which screen closed.
 */
package clean;

/**
 * Posted on the event bus when a screen opened from the cache page closes, so that the page can
 * offer its clean again; type tells which screen (2 for the app manager).
 */
public class ShowCleanDialogEvent {

    public final int type;

    public ShowCleanDialogEvent(int type) {
        this.type = type;
    }
}
