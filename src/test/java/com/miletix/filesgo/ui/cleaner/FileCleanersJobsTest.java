/*
 * Drives each cleaner screen of the home file card over real files written to the shadow external
 * storage. open seeds CleanManager with the card scan's entry for one type, then builds the
 * screen, and the tests read its grid cells. pickAndDelete ticks one cell by path and confirms the
 * delete. Files come from write for exact bytes, sparse for large sizes, and the shared MediaFiles
 * helpers for small files and pictures. Every check that follows a delete or a filter change polls
 * with waitFor instead of asserting at once. The static TimeFilterPopup.selectedPeriod is reset by
 * the download test itself.
 */
package com.miletix.filesgo.ui.cleaner;

import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.cells;
import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.confirmDelete;
import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.itemOf;
import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.pathOf;
import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.rows;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.file;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.picture;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerNewActivity;
import com.miletix.filesgo.ui.cleaner.duplicateclean.DuplicateCleanerActivity;
import com.miletix.filesgo.ui.cleaner.largefiles.LargeFileNewActivity;
import com.miletix.filesgo.ui.cleaner.lowimageclean.LowImageActivity;
import com.miletix.filesgo.ui.cleaner.view.TimeFilterPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import clean.CleanManager;

/**
 * The home file card's cleaners, opened as their handlers open them: the card's scan result of the
 * type handed on, then the screen's own intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileCleanersJobsTest {

    /**
     * The clean info is set before the activity is built, the order the class comment describes.
     * setup then runs the activity through create, start and resume, and returns the controller so
     * a caller can still reach a recreated activity.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int type) {
        CleanManager.getInstance().setCleanInfo(CleanManager.scanFileCard().get(type));
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /**
     * Parent folders are made first because FileOutputStream does not create them. An existing
     * file at the path is overwritten, so the duplicate test controls exactly which files share
     * bytes.
     */
    static File write(String relative, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Ticks the cell of this file only, then deletes. */
    static void pickAndDelete(Activity screen, File file) {
        RecyclerView grid = screen.findViewById(R.id.rv_detail);
        for (View cell : cells(grid)) {
            // The cell is matched by its item's path rather than by position, so the tick lands on
            // this file whatever order the screen lists cells in.
            if (file.getPath().equals(pathOf(itemOf(grid, cell)))) {
                cell.findViewById(R.id.item_layout_check).performClick();
            }
        }
        // The delete acts on everything ticked at this point, so a cell ticked earlier in the test
        // would be deleted as well.
        confirmDelete(screen);
    }

    static File sparse(String relative, long megabytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            // setLength extends the file without writing data, so a 70 MB test file is cheap to
            // make. 70 * 1024 * 1024 gives 73,400,320 bytes, computed in long because megabytes is
            // long.
            sparse.setLength(megabytes * 1024 * 1024);
        }
        return file;
    }

    @Test
    public void largeFilesAreListedAndOnlyTheTickedOneIsDeleted() throws Exception {
        File video = sparse("Movies/big.mkv", 70);
        File backup = sparse("Download/phone_backup.zip", 55);
        File small = file("Movies/small.mkv", 1000);
        Activity screen = open(LargeFileNewActivity.class, CleanManager.TYPE_LARGE_FILE).get();
        RecyclerView grid = screen.findViewById(R.id.rv_detail);
        // There are three files but only two cells, because the 1000-byte file is left out of the
        // large-file list.
        assertEquals(2, cells(grid).size());

        pickAndDelete(screen, backup);
        // waitFor keeps polling while the lambda returns null, so it needs both the file gone from
        // disk and the grid shrunk to one cell.
        waitFor(() -> !backup.exists() && cells(grid).size() == 1 ? true : null);
        assertTrue(video.exists());
        assertTrue(small.exists());
        assertEquals(video.getPath(), pathOf(itemOf(grid, cells(grid).get(0))));
        screen.finish();
        // The current result's totalSize must be exactly the remaining 70 MB video, so the 55 MB
        // backup no longer counts once deleted.
        assertEquals(video.length(), CleanManager.getInstance().getCurrentResult().totalSize);
    }

    @Test
    public void downloadsAreListedWithinTheChosenPeriodAndDeleted() throws Exception {
        File fresh = file("Download/new.pdf", 300);
        File kept = file("Download/kept.pdf", 200);
        File old = file("Download/old.zip", 500);
        // The file is backdated 60 days. 60 * 24 * 60 * 60 * 1000 = 5,184,000,000 ms, which is
        // past int range, hence 60L.
        old.setLastModified(System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000);
        // This file is outside Download, so it must never be listed. The three cells are the three
        // Download files.
        file("Documents/elsewhere.pdf", 700);
        // The static selection survives between screens and tests, so it is set before opening for
        // a known first listing and set back at the end.
        TimeFilterPopup.selectedPeriod = 0;
        ActivityController<DownLoadCleanerNewActivity> controller = open(DownLoadCleanerNewActivity.class, CleanManager.TYPE_DOWNLOAD);
        assertEquals(3, cells(controller.get().findViewById(R.id.rv_detail)).size());

        controller.get().findViewById(R.id.tv_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_layout_month).performClick();
        // If choosing a period destroyed the activity, this waits until the controller holds a
        // live one. The screen and grid are read from the controller only afterwards.
        waitFor(() -> controller.get().isDestroyed() ? null : controller.get());
        Activity screen = controller.get();
        assertEquals("Last month", ((TextView) screen.findViewById(R.id.tv_filter)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.rv_detail);
        // With Last month chosen, the 60-day-old zip drops out and two cells remain.
        assertEquals(2, cells(grid).size());

        pickAndDelete(screen, fresh);
        waitFor(() -> !fresh.exists() && cells(grid).size() == 1 ? true : null);
        assertTrue(old.exists());
        assertTrue(kept.exists());
        TimeFilterPopup.selectedPeriod = 0;
    }

    @Test
    public void equalFilesAreOneGroupAndDeletingKeepsOne() throws Exception {
        File a = write("Documents/a.txt", "same bytes".getBytes());
        File b = write("Download/a copy.txt", "same bytes".getBytes());
        File c = write("Documents/c.txt", "diff bytes".getBytes());
        Activity screen = open(DuplicateCleanerActivity.class, CleanManager.TYPE_DUPLICATE).get();
        RecyclerView list = screen.findViewById(R.id.rv_duplicate);
        List<View> headers = rows(list, R.id.select);
        assertEquals(1, headers.size());
        // c.txt has the same 10-byte length as the pair but different bytes. A single group of two
        // therefore shows that content, not size, decides membership.
        assertEquals("2 duplicate files", ((TextView) headers.get(0).findViewById(R.id.count)).getText().toString());
        assertEquals(2, rows(list, R.id.iv_check).size());

        // No row is ticked first, so the delete acts on the screen's own default selection, and
        // that selection must leave one file of the pair.
        confirmDelete(screen);
        // Either a or b may be the one kept. The check only needs exactly one of them to remain.
        waitFor(() -> a.exists() != b.exists() ? true : null);
        assertTrue(c.exists());
        waitFor(() -> screen.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE ? true : null);
        // Once the group is gone, the empty view shows and the clean button is disabled.
        assertFalse(screen.findViewById(R.id.tv_clean).isEnabled());
    }

    @Test
    public void aTinyPictureIsLowQualityALargeOneIsNot() throws Exception {
        // Of the 100x80 and 800x600 pictures, only the tiny one is expected in the grid.
        File tiny = picture("Pictures/tiny.png", 100, 80, true);
        picture("Pictures/large.png", 800, 600, false);
        Activity screen = open(LowImageActivity.class, CleanManager.TYPE_LOW_IMAGE).get();
        RecyclerView grid = screen.findViewById(R.id.rv_detail);
        List<View> cells = cells(grid);
        assertEquals(1, cells.size());
        assertEquals(tiny.getPath(), pathOf(itemOf(grid, cells.get(0))));
    }
}
