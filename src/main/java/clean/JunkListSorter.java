/*
 * Sorts junk file items largest first, and scales large sizes down by a fixed divisor.
 */
package clean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.scanengine.clean.files.ui.listitem.FileListItem;

public class JunkListSorter {
    public static void sortBySizeDesc(List<FileListItem> items) {
        Collections.sort(items, new Comparator<FileListItem>() {
            @Override
            public int compare(FileListItem o1, FileListItem o2) {
                // A null on either side compares as equal, so it does not throw.
                if (o1 == null || o2 == null) return 0;
                if (o1.size == o2.size) {
                    return 0;
                }
                return o1.size > o2.size ? -1 : 1;
            }
        });
    }

    public static long scaleSize(long size) {
        // Smaller magnitudes pass through unchanged: 102399 stays 102399, while 204800 becomes
        // 10240.
        if (Math.abs(size) < 102400L) return size;
        return size / 20;
    }
}
