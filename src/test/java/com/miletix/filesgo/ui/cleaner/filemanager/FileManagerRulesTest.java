/*
 * Checks the rules beneath the screens directly, without opening any activity.
 * CleanManager.findMediaFiles sorts storage into image, video, audio and document lists, and
 * FileListLoader groups them. SimilarPicManager groups near-identical pictures and removes files,
 * FileRecycleManager copies files into per-type recycle folders with records, and
 * ImageRecycleRepository drops expired records. Recycle and repository calls run on a
 * single-thread executor and are joined with get(), and scans are awaited with MediaFiles.waitFor.
 * Test files are created on Robolectric's external storage through MediaFiles.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.file;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.picture;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.records;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.clean.similarpic.SimilarPicManager;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import clean.CleanManager;
import clean.FileInfo;
import clean.FileListLoader;
import clean.ImageGroup;

/** The rules under the file managers: which files each one lists, their groups, similar pictures, the recycle bin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerRulesTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps only the file names, in the list's own order, so ordering can be asserted.
     */
    static List<String> names(List<FileListItem> items) {
        List<String> names = new ArrayList<>();
        for (FileListItem item : items) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    @Test
    public void mediaScanSortsFilesByKindNewestFirstAndSkipsHiddenAppAndEmptyFiles() throws Exception {
        // Explicit modification times make new.JPG the newer file. Its upper-case extension must
        // still count as an image.
        file("DCIM/Camera/old.jpg", 10).setLastModified(1_000_000_000_000L);
        file("DCIM/Camera/new.JPG", 20).setLastModified(1_600_000_000_000L);
        file("Movies/v.mp4", 30);
        file("Music/s.mp3", 40);
        file("Documents/r.pdf", 50);
        file("Download/a.zip", 60);
        file("Documents/notes.txt", 70);
        file("Download/x.bin", 80);
        // The hidden folder, the Android/data file and the zero-byte file must each be left out of
        // every list.
        file(".hidden/h.jpg", 10);
        file("Android/data/com.example/files/p.jpg", 10);
        file("DCIM/empty.jpg", 0);

        Map<Integer, List<FileListItem>> found = CleanManager.findMediaFiles(CleanManager.TYPE_IMAGE,
                CleanManager.TYPE_VIDEO, CleanManager.TYPE_AUDIO, CleanManager.TYPE_DOC);

        assertEquals(Arrays.asList("new.JPG", "old.jpg"), names(found.get(CleanManager.TYPE_IMAGE)));
        assertEquals(Arrays.asList("v.mp4"), names(found.get(CleanManager.TYPE_VIDEO)));
        assertEquals(Arrays.asList("s.mp3"), names(found.get(CleanManager.TYPE_AUDIO)));
        List<String> docs = names(found.get(CleanManager.TYPE_DOC));
        // Document order is not asserted, so the names are sorted first. The zip and txt files
        // count as documents, and x.bin appears in no list.
        Collections.sort(docs);
        assertEquals(Arrays.asList("a.zip", "notes.txt", "r.pdf"), docs);
        FileListItem image = found.get(CleanManager.TYPE_IMAGE).get(0);
        assertEquals("Camera", image.tabKey);
        // Images carry source type 21 and videos 16, the same values the recycle records are
        // queried with.
        assertEquals(21, image.sourceType);
        assertEquals(16, found.get(CleanManager.TYPE_VIDEO).get(0).sourceType);
        // Found items start unchecked.
        assertFalse(image.isChecked());
    }

    @Test
    public void loaderGivesAnAllGroupThenOneGroupPerFolderLargestFirst() throws Exception {
        file("DCIM/Camera/a.jpg", 100);
        file("DCIM/Camera/b.png", 100);
        file("Pictures/Screenshots/s.png", 300);
        // A file without an extension, three folders deep. It is added to the result by hand with
        // only its path and size set.
        File chat = file("tencent/MicroMsg/acct/image2/ab/cd/3f9e", 50);
        CleanManager.ScanResult result = new CleanManager.ScanResult();
        result.items.addAll(CleanManager.findMediaFiles(CleanManager.TYPE_IMAGE).get(CleanManager.TYPE_IMAGE));
        FileListItem unnamed = new FileListItem();
        unnamed.path = chat.getPath();
        unnamed.size = 50;
        result.items.add(unnamed);
        FileListLoader loader = new FileListLoader(app);

        // The loader puts the hand-added item in a group named after its parent folder, "cd", and
        // fills in its modifyTime from disk.
        List<ListGroupItemForRubbish> groups = loader.loadGroupItems(result, 0, 1, true);
        assertEquals(4, groups.size());
        assertEquals("All", groups.get(0).categoryKey);
        // 100 + 100 + 300 + 50 = 550 bytes across every item.
        assertEquals(550, groups.get(0).totalSize);
        // Groups follow the "All" group largest first: Screenshots 300, Camera 200, cd 50.
        assertEquals("Screenshots", groups.get(1).categoryKey);
        assertEquals("Camera", groups.get(2).categoryKey);
        assertEquals(Arrays.asList("a.jpg", "b.png"), sorted(names(groups.get(2).getChildren())));
        assertEquals(200, groups.get(2).totalSize);
        assertEquals("cd", groups.get(3).categoryKey);
        assertEquals(chat.lastModified(), unnamed.modifyTime);

        // With false, only one group comes back. A null result gives an empty list rather than an
        // exception.
        assertEquals(1, loader.loadGroupItems(result, 0, 1, false).size());
        assertTrue(loader.loadGroupItems(null, 0, 1, true).isEmpty());
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void nearIdenticalPicturesMakeOneGroupThatKeepsTheLargestAndRemovingDeletesTheFile() throws Exception {
        // Same ramp at two sizes plus one reversed ramp. Only the first two should form a group.
        File big = picture("DCIM/Camera/big.png", 200, 160, true);
        File small = picture("DCIM/Camera/small.png", 100, 80, true);
        picture("Pictures/other.png", 200, 160, false);
        final List<ImageGroup>[] groups = new List[1];
        SimilarPicManager manager = SimilarPicManager.getInstance();
        SimilarPicManager.ScanListener listener = new SimilarPicManager.ScanListener() {
            @Override
            public void onScanProgress(ImageGroup group, FileInfo junkItem, int scannedCount) {
            }

            @Override
            public void onScanStart(List<ImageGroup> groupItems) {
            }

            @Override
            public void onScanFinished(List<ImageGroup> groupItems) {
                groups[0] = groupItems;
            }
        };
        manager.addListener(listener);
        manager.startScan(app);
        waitFor(() -> groups[0]);
        // Removed from the SimilarPicManager singleton so that later scans cannot overwrite this
        // test's array.
        manager.removeListener(listener);

        assertEquals(1, groups[0].size());
        ImageGroup group = groups[0].get(0);
        assertEquals(2, group.files.size());
        // bestIndex must point at the larger picture.
        assertEquals(big.getPath(), group.files.get(group.bestIndex).path);

        // removePaths deletes the file from disk. The group list the listener received ends empty,
        // because a single picture is no longer kept as a group.
        assertTrue(manager.removePaths(Collections.singletonList(small.getPath())));
        assertFalse(small.exists());
        assertTrue(big.exists());
        assertTrue(groups[0].isEmpty());
    }

    @Test
    public void recycledFilesAreCopiedIntoTheirTypesFolderAndRecordedMissingAndYoukuOnesSkipped() throws Exception {
        File photo = file("DCIM/Camera/p.jpg", 123);
        File clip = file("Movies/c.mp4", 456);
        File youku = file("youku/y.mp4", 10);
        FileListItem photoItem = item(photo, 21, "Camera");
        FileListItem missing = item(new File(photo.getParent(), "gone.jpg"), 21, "Camera");
        FileListItem clipItem = item(clip, 16, "Movies");
        FileListItem youkuItem = item(youku, 16, app.getString(com.miletix.filesgo.R.string.rubbish_clean_youku_video));
        FileRecycleManager recycle = FileRecycleManager.getInstance();

        // Category 1 carries the photos and 4 the videos. Both calls must return true, even the
        // batch holding a path with no file behind it.
        assertTrue(Executors.newSingleThreadExecutor().submit(
                () -> recycle.recycleFiles(app, 1, Arrays.asList(photoItem, missing))
                        && recycle.recycleFiles(app, 4, Arrays.asList(clipItem, youkuItem))).get());

        ImageRecycle record = records(21, photo.getPath()).get(0);
        assertEquals(".jpg", record.fileSuffix);
        assertEquals(123, record.fileSize);
        // The copy lands under the app's external files dir in image_recycle, named by the
        // record's newFileName.
        assertEquals(new File(app.getExternalFilesDir(null), "image_recycle/" + record.newFileName).getPath(), record.newPath);
        assertEquals(123, new File(record.newPath).length());
        // A .nomedia file must be present in the recycle folder.
        assertTrue(new File(app.getExternalFilesDir(null), "image_recycle/.nomedia").exists());
        assertTrue(records(21, missing.path).isEmpty());
        ImageRecycle clipRecord = records(16, clip.getPath()).get(0);
        assertTrue(clipRecord.newPath.contains("/video_recycle/"));
        // Items whose tabKey is the youku-video label string are not recorded.
        assertTrue(records(16, youku.getPath()).isEmpty());
        // Recycling leaves the original file in place.
        assertTrue(photo.exists());
    }

    static FileListItem item(File file, int sourceType, String tabKey) {
        FileListItem item = new FileListItem();
        item.path = file.getPath();
        item.size = file.length();
        item.sourceType = sourceType;
        item.tabKey = tabKey;
        return item;
    }

    @Test
    public void recordsAreKeptThirtyDaysThenDroppedWithTheirFiles() throws Exception {
        // One day is 86,400,000 ms. Records aged 29 and 31 days sit on either side of the
        // thirty-day limit.
        long day = 24 * 3600_000L;
        ImageRecycle fresh = record("fresh", System.currentTimeMillis() - 29 * day);
        ImageRecycle old = record("old", System.currentTimeMillis() - 31 * day);
        ImageRecycleRepository repository = ImageRecycleRepository.getInstance();
        Executors.newSingleThreadExecutor().submit(() -> {
            repository.insertList(fresh, old);
            // Must run off the main thread, like all repository calls here.
            repository.deleteOverTime(0L);
        }).get();

        assertEquals(1, records(21, fresh.oldPath).size());
        assertTrue(records(21, old.oldPath).isEmpty());
        // The fresh record's copy survives, and the expired record's copy is deleted along with
        // the record.
        assertTrue(new File(fresh.newPath).exists());
        assertFalse(new File(old.newPath).exists());
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> repository.getImageRecycleByUuid(old.uuId)).get().isEmpty());
    }

    ImageRecycle record(String name, long createTime) throws Exception {
        ImageRecycle record = new ImageRecycle();
        // The nanoTime suffix keeps the uuIds distinct between records.
        record.uuId = name + System.nanoTime();
        record.oldPath = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg").getPath();
        // newPath is a real 5-byte file, so its deletion can be observed.
        record.newPath = file("Android/data/recycle/" + record.uuId, 5).getPath();
        record.createTime = createTime;
        record.sourceType = 21;
        return record;
    }
}
