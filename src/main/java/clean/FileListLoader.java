/*
 * Turns a scan result into list groups. Items without a path are dropped, and a missing modify
 * time is filled in from disk. Everything goes into an "All" group. When grouping is asked for,
 * items are also bucketed by tab key into per-folder groups, ordered largest first. The groups
 * share the same item objects.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.zenlenix.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a file manager's groups from a scan result.
 */
public class FileListLoader {

    /**
     * Used only to read the "All" group's title string.
     */
    private final Context context;

    public FileListLoader(Context context) {
        this.context = context;
    }

    /**
     * First an "All" group with every file of the result; then, when grouped, one group per folder
     * the files are in, the largest first. Each group's files keep the result's order; a file
     * whose time the scan did not note gets its last-modified time, for the lists' months. A null
     * result gives an empty list.
     */
    public List<ListGroupItemForRubbish> loadGroupItems(CleanManager.ScanResult result, int fromSource,
                                                        int categoryType, boolean grouped) {
        List<ListGroupItemForRubbish> groups = new ArrayList<>();
        if (result == null || result.items == null) {
            return groups;
        }
        List<FileListItem> files = new ArrayList<>();
        for (FileListItem item : result.items) {
            if (item.path != null) {
                // Changes the scan result's item in place, so the filled-in time stays for anyone
                // else who holds that item.
                if (item.modifyTime == 0) {
                    // If the file is gone, lastModified returns 0, so the time stays 0.
                    item.modifyTime = new File(item.path).lastModified();
                }
                files.add(item);
            }
        }
        // The "All" group takes this files list itself; every item in it also appears in exactly
        // one folder group.
        groups.add(group(context.getString(R.string.tabkey_all), files));
        if (grouped) {
            // A LinkedHashMap keeps folders in the order they are first met, which decides the
            // order between folders of equal size.
            Map<String, List<FileListItem>> byFolder = new LinkedHashMap<>();
            for (FileListItem item : files) {
                // An item's own tab key is used if set; otherwise one is derived from its path.
                String key = TextUtils.isEmpty(item.tabKey) ? PathUtils.getTabKey(item.path) : item.tabKey;
                List<FileListItem> list = byFolder.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byFolder.put(key, list);
                }
                list.add(item);
            }
            List<ListGroupItemForRubbish> folders = new ArrayList<>();
            for (Map.Entry<String, List<FileListItem>> entry : byFolder.entrySet()) {
                folders.add(group(entry.getKey(), entry.getValue()));
            }
            // Sorts by total size, largest first, and the sort is stable: folders of 500 and 300
            // bytes come out 500 then 300, while two 400-byte folders keep the order they were met
            // in.
            Collections.sort(folders, new Comparator<ListGroupItemForRubbish>() {
                @Override
                public int compare(ListGroupItemForRubbish a, ListGroupItemForRubbish b) {
                    return Long.compare(b.totalSize, a.totalSize);
                }
            });
            groups.addAll(folders);
        }
        return groups;
    }

    /**
     * The key serves as both category key and title. The group's total is the sum of its file
     * sizes, for example 100 + 250 = 350. The group is marked loaded, because its files are
     * already present.
     */
    private static ListGroupItemForRubbish group(String key, List<FileListItem> files) {
        ListGroupItemForRubbish group = new ListGroupItemForRubbish();
        group.categoryKey = key;
        group.title = key;
        group.children = files;
        for (FileListItem item : files) {
            group.totalSize += item.size;
        }
        group.loadFinished = true;
        return group;
    }
}
