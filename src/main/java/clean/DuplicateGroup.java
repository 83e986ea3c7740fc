/*
 * Holds one group key, the files under it and a size total that the caller fills in; the group's
 * type is taken from its first file.
 */
package clean;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Files of one group of a card's preview (those sharing a group key), with their summed size.
 */
public class DuplicateGroup implements CleanItem {
    public String key;
    public List<FileListItem> files = new ArrayList<>();
    public long totalSize;

    @Override
    public int getType() {
        // An empty group has type 0; otherwise every file is assumed to share the first file's
        // type.
        return files.isEmpty() ? 0 : files.get(0).getType();
    }
}
