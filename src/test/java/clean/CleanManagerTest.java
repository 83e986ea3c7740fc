/*
 * Runs CleanManager's junk scan over files written to Robolectric's external storage and checks
 * what each scan type reports. The static helpers lay out files and fake installed packages. scan
 * starts a scan and pumps the main looper until the listener hears it finish. Later tests go on to
 * tick states through ListGroupItemForRubbish and to deleting through ScanResultHelper.
 */
package clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The junk scan's rules, on files made under the external storage. */
@RunWith(RobolectricTestRunner.class)
public class CleanManagerTest {

    /**
     * Writes a file of the given number of zero bytes, creating its folders, so sizes are exact:
     * write(..., 100) adds exactly 100 to whatever the scan sums.
     */
    public static File write(String relative, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Makes an empty folder, parents included, for the empty-folder rules.
     */
    public static File dir(String relative) {
        File dir = new File(Environment.getExternalStorageDirectory(), relative);
        dir.mkdirs();
        return dir;
    }

    /**
     * Registers a package with Robolectric's package manager, so the scan treats folders named
     * after it as an installed app's.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs a whole scan; returns its results by type. */
    static Map<Integer, CleanManager.ScanResult> scan() throws InterruptedException {
        // Each result is stored under its type; a second result of the same type would replace the
        // first.
        final Map<Integer, CleanManager.ScanResult> results = new HashMap<>();
        final boolean[] finished = {false};
        CleanManager.ScanListener listener = new CleanManager.ScanListener() {
            @Override
            public void onScanStateChanged(int progress) {
            }

            @Override
            public void onScanPath(String path, int type, long size) {
            }

            @Override
            public void onScanResult(CleanManager.ScanResult result) {
                results.put(result.type, result);
            }

            @Override
            public void onScanFinish() {
                finished[0] = true;
            }
        };
        CleanManager.getInstance().addScanListener(listener);
        CleanManager.getInstance().startScan();
        // Waits up to 1000 rounds of 5 ms, idling the main looper each round so that callbacks
        // posted to it run. The listener is removed before the assert, so a timeout doesn't leave
        // it registered on the singleton.
        for (int i = 0; i < 1000 && !finished[0]; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CleanManager.getInstance().removeScanListener(listener);
        assertTrue(finished[0]);
        return results;
    }

    static List<String> paths(List<FileListItem> items) {
        List<String> paths = new ArrayList<>();
        for (FileListItem item : items) {
            // Only the last name part is kept, so assertions don't depend on where the external
            // storage is rooted.
            paths.add(new File(item.path).getName());
        }
        return paths;
    }

    @Test
    public void appFoldersAreCacheForInstalledAppsAndResidualForGoneOnes() throws Exception {
        // com.example.kept is installed and com.example.gone isn't. The kept app's cache folder,
        // 100 + 50 = 150 bytes including the nested file, is one cache entry, while its files
        // folder (400) is left alone. The gone app's data folder (200) and obb folder (300) are
        // two residual entries, both named after the package, totalling 500 and selected in full.
        // The .thumbnails folder under Android/data shows up in neither.
        install("com.example.kept");
        write("Android/data/com.example.kept/cache/a.bin", 100);
        write("Android/data/com.example.kept/cache/sub/b.bin", 50);
        write("Android/data/com.example.kept/files/keep.bin", 400);
        write("Android/data/com.example.gone/files/x.bin", 200);
        write("Android/obb/com.example.gone/main.obb", 300);
        write("Android/data/.thumbnails/t.bin", 70);

        Map<Integer, CleanManager.ScanResult> results = scan();

        CleanManager.ScanResult cache = results.get(CleanManager.TYPE_CACHE);
        assertEquals(1, cache.items.size());
        assertEquals("com.example.kept", cache.items.get(0).packageName);
        assertEquals(150, cache.items.get(0).size);
        CleanManager.ScanResult residual = results.get(CleanManager.TYPE_RESIDUAL);
        assertEquals(Arrays.asList("com.example.gone", "com.example.gone"), paths(residual.items));
        assertEquals(500, residual.totalSize);
        assertEquals(residual.totalSize, residual.selectedSize);
    }

    @Test
    public void onlyTheTopmostEmptyFolderCountsAndStandardFoldersStay() throws Exception {
        // Stuff holds a.txt, so it stays. Stuff/Nested/Deep is empty all the way down, and only
        // Nested, its topmost empty folder, is listed; likewise AllEmpty is listed rather than
        // AllEmpty/Sub. DCIM, though empty, is a standard folder and is kept, and Stuff/Full holds
        // a file.
        write("Stuff/a.txt", 10);
        dir("Stuff/Nested/Deep");
        dir("AllEmpty/Sub");
        dir(Environment.DIRECTORY_DCIM);
        dir("Stuff/Full");
        write("Stuff/Full/f.txt", 5);

        CleanManager.ScanResult more = scan().get(CleanManager.TYPE_MORE);

        assertEquals(1, more.items.size());
        FileListItem empties = more.items.get(0);
        assertEquals(CleanManager.ITEM_EMPTY_FOLDER, empties.type);
        List<String> found = paths(empties.subItems);
        assertEquals(2, found.size());
        assertTrue(found.containsAll(Arrays.asList("Nested", "AllEmpty")));
        // Each empty folder counts a fixed EMPTY_FOLDER_SIZE, so two folders give twice that,
        // which is also the whole TYPE_MORE total.
        assertEquals(2 * CleanManager.EMPTY_FOLDER_SIZE, empties.size);
        assertEquals(empties.size, more.totalSize);
    }

    @Test
    public void adFoldersLogsAndTempFilesAreFoundAndSizesAddUp() throws Exception {
        // The adcache folder becomes one ad entry with its nested files, 300 + 700 = 1000.
        write("SomeSdk/adcache/creative.jpg", 300);
        write("SomeSdk/adcache/more/video.mp4", 700);
        write("logs/run.log", 40);
        write("work/x.tmp", 60);
        write("work/y.temp", 6);
        write("work/keep.txt", 1);

        Map<Integer, CleanManager.ScanResult> results = scan();

        CleanManager.ScanResult ads = results.get(CleanManager.TYPE_AD);
        assertEquals(Arrays.asList("adcache"), paths(ads.items));
        assertEquals(1000, ads.totalSize);
        // Logs come before temp files: 40 for run.log and 60 + 6 = 66 for the .tmp and .temp
        // files, 106 in all. keep.txt is in neither entry.
        CleanManager.ScanResult more = results.get(CleanManager.TYPE_MORE);
        assertEquals(2, more.items.size());
        assertEquals(CleanManager.ITEM_LOG, more.items.get(0).type);
        assertEquals(40, more.items.get(0).size);
        assertEquals(CleanManager.ITEM_TEMP, more.items.get(1).type);
        assertEquals(66, more.items.get(1).size);
        assertEquals(106, more.totalSize);
    }

    @Test
    public void checkingFollowsEntriesAndTheirSubItems() throws Exception {
        // Two logs (10 + 20 = 30) and one temp file (5) make TYPE_MORE's two entries, 35 bytes in
        // all.
        write("a/1.log", 10);
        write("b/2.log", 20);
        write("c/3.tmp", 5);
        CleanManager.ScanResult more = scan().get(CleanManager.TYPE_MORE);
        // The scan leaves entries without a group, so one is built here and each entry is linked
        // to it before refreshing.
        ListGroupItemForRubbish group = new ListGroupItemForRubbish();
        group.children = more.items;
        FileListItem logs = more.items.get(0);
        for (FileListItem item : more.items) {
            item.parentGroup = group;
        }
        group.refreshState();
        // 102 is the fully checked state: every entry starts ticked, so all 35 bytes are selected.
        assertEquals(102, group.getState());
        assertEquals(35, group.getSelectedSize());

        // Unticking one log file leaves its entry and the group partly checked.
        FileListItem sub = logs.subItems.get(1);
        // toggleCheck returns the change in selected bytes, here minus the file's size. States are
        // then refreshed bottom up, entry first and group second, so the group sees the entry's
        // new state.
        assertEquals(-sub.size, sub.toggleCheck(-1));
        sub.getParent().refreshState();
        sub.getParent().getParent().refreshState();
        // 103 is the partly checked state.
        assertEquals(103, logs.getState());
        assertEquals(103, group.getState());
        assertEquals(35 - sub.size, group.getSelectedSize());

        // Ticking the group checks everything again, and says how much was added.
        assertEquals(sub.size, group.toggleCheck(102));
        assertEquals(102, logs.subItems.get(1).getState());
        // The group is the top level and has no parent.
        assertNull(group.getParent());
    }

    @Test
    public void aFailedDeleteIsNotCountedAndCleanedEntriesLeaveTheStore() throws Exception {
        // The scan finds gone.log, 30 bytes, as the single TYPE_MORE entry.
        File log = write("x/gone.log", 30);
        Map<Integer, CleanManager.ScanResult> results = scan();
        FileListItem logs = results.get(CleanManager.TYPE_MORE).items.get(0);

        // This checked item points at /proc/version, which can't be deleted. Its 50 bytes must not
        // count, so freed is 30, not 80.
        FileListItem undeletable = new FileListItem();
        undeletable.path = "/proc/version";
        undeletable.size = 50;
        undeletable.checkState = 102;
        long freed = ScanResultHelper.deleteFiles(RuntimeEnvironment.getApplication(),
                Arrays.asList(logs, undeletable));

        assertEquals(30, freed);
        assertFalse(log.exists());
        // Removing the deleted sub-items empties the stored entry, which leaves the store with no
        // items and a zero total.
        CleanManager.getInstance().removeItems(logs.subItems);
        CleanManager.ScanResult stored = CleanManager.getInstance().getByType(CleanManager.TYPE_MORE);
        assertTrue(stored.items.isEmpty());
        assertEquals(0, stored.totalSize);
    }
}
