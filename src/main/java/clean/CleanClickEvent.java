/*
 * Carries the tapped row's FileListItem to whoever subscribes to it on the default EventBus.
 */
package clean;

import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * A tap on a row of the chat-app clean screen, posted on EventBus.
 */
public class CleanClickEvent {
    public final FileListItem item;

    public CleanClickEvent(FileListItem item) {
        this.item = item;
    }
}
