/*
 * Exercises the recent files screen and the image and video compress screens over real files on
 * shadow external storage, polling with MediaFiles.waitFor while they load. The recent files test
 * follows a thumbnail tap into FileManagerPreviewActivity through its static previewItems list. It
 * then checks that a delete made there reaches the first screen's list. The image tests tick cells
 * in the grid that gridOf finds in ImageListFragment and press compress. They then check the file
 * sizes and the CompressRepository record, which is read on its own executor thread. The video
 * test expects the failure message for a missing encoder and the button enabled again.
 */
package com.miletix.filesgo.ui.cleaner;

import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.rows;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.file;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.picture;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.compress.ImageCompressMainActivity;
import com.compress.VideoCompressActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.compress.CompressInfo;
import com.miletix.filesgo.db.compress.CompressRepository;
import com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.miletix.filesgo.ui.cleaner.recentfiles.RecentFilesActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import clean.CleanManager;
import clean.ImageListFragment;

/** Recent files from the tools tab, and the image and video compress screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentFilesAndCompressJobsTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Unlike the card cleaners, this open sets no clean info. Each test arranges CleanManager
     * itself where the screen needs it.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void recentFilesAreListedByKindAndATapOpensThePreview() throws Exception {
        File photo = picture("DCIM/Camera/p.png", 40, 30, true);
        File report = file("Documents/report.pdf", 200);
        File old = file("Documents/old.pdf", 100);
        // Backdating by 30 days (2,592,000,000 ms, in long) puts this file out of the recent list,
        // which the two-entry map later confirms.
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        RecentFilesActivity screen = open(RecentFilesActivity.class);
        CommonRecyclerView list = screen.findViewById(R.id.rv_view);
        // The list is hidden until loading ends, so visibility is the signal to start reading
        // items.
        waitFor(() -> list.getVisibility() == View.VISIBLE ? true : null);

        Map<String, Integer> shown = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only FileListItem entries are kept, keyed by path to item type, so header rows don't
            // count toward the two entries.
            if (list.getItem(i) instanceof FileListItem) {
                shown.put(((FileListItem) list.getItem(i)).path, list.getItem(i).getItemType());
            }
        }
        assertEquals(2, shown.size());
        // The picture and the PDF must carry different item types, 3 and 4, which is how listing
        // by kind is checked.
        assertEquals(3, (int) shown.get(photo.getPath()));
        assertEquals(4, (int) shown.get(report.getPath()));

        // Only the photo gets a thumbnail row, while the PDF shows an icon row instead, as the
        // later iv_icon count confirms.
        View cell = rows(list, R.id.iv_thumb).get(0);
        cell.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileManagerPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries only a position in child_position. The item itself is found by
        // indexing the static previewItems list with it.
        assertEquals(photo.getPath(), ((FileListItem) FileManagerPreviewActivity.previewItems.get(
                next.getIntExtra("child_position", -1))).path);

        // Deleted in the preview, the file leaves the list.
        Activity preview = Robolectric.buildActivity(FileManagerPreviewActivity.class, next).setup().get();
        preview.findViewById(R.id.tv_delete).performClick();
        // The delete is confirmed through the dialog it opens, which is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The list belongs to the first screen and is never reopened, so the photo's row must
        // vanish from it on its own.
        waitFor(() -> !photo.exists() && rows(list, R.id.iv_thumb).isEmpty() ? true : null);
        assertEquals(1, rows(list, R.id.iv_icon).size());
        // Ends with a recent-files scan of what is now on disk.
        MediaFiles.scan(CleanManager.TYPE_RECENT);
    }

    @Test
    public void aPickedJpegGetsSmallerAndIsRecorded() throws Exception {
        // Random pixels compress poorly, so a quality-100 JPEG starts large and is expected to
        // shrink when recompressed.
        File photo = noisyJpeg("DCIM/Camera/photo.jpg", 100);
        long before = photo.length();
        picture("DCIM/Camera/plain.png", 40, 30, true);
        // The screen opens with an image scan seeded, yet the grid holds one item, so plain.png is
        // not offered.
        CleanManager.getInstance().setCleanInfo(MediaFiles.scan(CleanManager.TYPE_IMAGE));
        FragmentActivity screen = open(ImageCompressMainActivity.class);
        // The grid sits inside a fragment whose view may not exist yet, so gridOf is polled until
        // it returns one.
        RecyclerView grid = waitFor(() -> gridOf(screen));
        assertEquals(1, grid.getAdapter().getItemCount());
        TextView compress = screen.findViewById(R.id.tv_compress);
        // Compress stays disabled until at least one cell is picked.
        assertFalse(compress.isEnabled());
        rows(grid, R.id.iv_photo).get(0).performClick();
        assertTrue(compress.isEnabled());
        compress.performClick();

        waitFor(() -> screen.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE ? true : null);
        assertTrue(photo.length() < before);
        // The record lookup runs on a fresh single-thread executor, and get blocks until the
        // answer arrives.
        CompressInfo record = Executors.newSingleThreadExecutor().submit(
                () -> CompressRepository.getInstance().md5GetCompressInfo(photo.getPath())).get();
        assertNotNull(record);
        // The record keeps the size before compressing and the size now on disk.
        assertEquals(before, record.oldSize);
        assertEquals(photo.length(), record.newSize);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_result)).getAdapter().getItemCount());
    }

    @Test
    public void aPictureThatWouldGrowIsKeptAndACompressedOneIsNotOfferedAgain() throws Exception {
        // At quality 5 the JPEG is already coarse, and the test expects it left byte-for-byte
        // unchanged with no record.
        File rough = noisyJpeg("DCIM/Camera/rough.jpg", 5);
        long roughSize = rough.length();
        noisyJpeg("DCIM/Camera/fine.jpg", 100);
        // Clearing the clean info makes the screen find the two JPEGs itself, and both cells are
        // then ticked.
        CleanManager.getInstance().setCleanInfo(null);
        FragmentActivity screen = open(ImageCompressMainActivity.class);
        RecyclerView grid = waitFor(() -> gridOf(screen));
        rows(grid, R.id.iv_photo).get(0).performClick();
        rows(grid, R.id.iv_photo).get(1).performClick();
        screen.findViewById(R.id.tv_compress).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(roughSize, rough.length());
        assertEquals(null, Executors.newSingleThreadExecutor().submit(
                () -> CompressRepository.getInstance().md5GetCompressInfo(rough.getPath())).get());
        List<View> results = rows(screen.findViewById(R.id.rv_result), R.id.tv_status);
        // There is one result row per picked file, each with its own status text, and the order is
        // not assumed.
        assertEquals(2, results.size());
        Set<String> statuses = new HashSet<>();
        for (View row : results) {
            statuses.add(((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Compressed", "Not compressed")), statuses);

        FragmentActivity again = open(ImageCompressMainActivity.class);
        RecyclerView offered = waitFor(() -> gridOf(again));
        // A second screen offers only one picture, so the one that got a record is not listed
        // again.
        assertEquals(1, offered.getAdapter().getItemCount());
    }

    /**
     * Returns null while no ImageListFragment has a view, which waitFor treats as not ready.
     */
    static RecyclerView gridOf(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageListFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rv_images);
            }
        }
        return null;
    }

    /** A JPEG of random pixels at the given quality. */
    static File noisyJpeg(String relative, int quality) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A fixed seed of 1 gives the same pixels, and so the same file sizes, on every run.
        Random random = new Random(1);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                // Alpha is forced opaque. nextInt(0xFFFFFF) supplies RGB values from 0 to
                // 0xFFFFFE.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bitmap.compress takes a quality from 0 to 100, and the JPEG size follows it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    @Test
    public void aPickedVideoReachesTheEncoderAndItsAnswerIsShown() throws Exception {
        // A 500-byte file named .mp4 is enough for the screen to list one video.
        file("Movies/clip.mp4", 500);
        Activity screen = open(VideoCompressActivity.class);
        RecyclerView grid = screen.findViewById(R.id.rv_videos);
        waitFor(() -> grid.getAdapter().getItemCount() == 1 ? true : null);
        TextView compress = screen.findViewById(R.id.tv_compress);
        assertFalse(compress.isEnabled());
        rows(grid, R.id.iv_photo).get(0).performClick();
        assertTrue(compress.isEnabled());
        compress.performClick();

        TextView result = screen.findViewById(R.id.tv_result);
        // The failure text appears in tv_result asynchronously, so the test polls for its prefix
        // before comparing the full message.
        waitFor(() -> result.getText().toString().startsWith("Compression failed") ? true : null);
        assertEquals("Compression failed: no video encoder on this device", result.getText().toString());
        // The compress button is left enabled after the failure.
        assertTrue(compress.isEnabled());
    }
}
