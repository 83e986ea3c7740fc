/*
 * Carries the deleted list item so that listeners can remove that same item from their own data.
 */
package clean;

import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * Posted on EventBus once a file of a list was deleted from the preview.
 */
public class FileDeleteEvent {
    public final FileListItem item;

    public FileDeleteEvent(FileListItem item) {
        this.item = item;
    }
}
