/*
 * Robolectric tests for the image, video, audio and document managers, run with native graphics so
 * real bitmaps are decoded for thumbnails. Each test creates media files with MediaFiles, stores
 * MediaFiles.scan() in CleanManager and builds the manager. It then opens a group's list screen
 * from the intent a row click starts and deletes through the list's confirm step. Later effects
 * are polled with waitFor, whose lambdas return null to keep waiting and true once the condition
 * holds.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.cells;
import static com.miletix.filesgo.ui.cleaner.filemanager.FileCategoryListJobsTest.confirmDelete;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.file;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.picture;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.records;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageSimilarCategoryListActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.zenlenix.utils.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import clean.CleanManager;

/** The four file managers, opened as the home cards open them: with their scan result handed on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerJobsTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission in MainActivity.PERMISSIONS, so permission checks made while the
        // managers are built find them held.
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
    }

    <T extends Activity> T openManager(Class<T> screen, int type) throws Exception {
        // The scan goes into CleanManager before setup(), so it is in place when the manager is
        // created; the explicit intent carries no extras.
        CleanManager.getInstance().setCleanInfo(MediaFiles.scan(type));
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    static List<View> rows(RecyclerView list) {
        return FileCategoryListJobsTest.rows(list, R.id.item_title);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the row's group the way the manager does, and returns the list screen. */
    static Activity openRow(Activity manager, View row, Class<? extends Activity> listScreen) {
        // The click must start exactly the expected list screen. Building that screen from the
        // started intent keeps the extras the manager put on it.
        row.performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(listScreen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(listScreen, next).setup().get();
    }

    @Test
    public void imageManagerListsFoldersWithThumbnailsAndASimilarCardWhoseDeleteShrinksTheFolder() throws Exception {
        // Two Camera pictures and one Screenshots picture make two folder rows. The Camera row
        // sums both file sizes, and with two pictures its second thumbnail slot shows while the
        // third is hidden. The first thumbnail arrives later, so the test waits for a
        // RoundedDrawable whose bitmap is 310 pixels wide.
        File big = picture("DCIM/Camera/big.png", 200, 160, true);
        File small = picture("DCIM/Camera/small.png", 100, 80, true);
        picture("Pictures/Screenshots/shot.png", 60, 40, false);
        Activity manager = openManager(ImageManagerActivity.class, CleanManager.TYPE_IMAGE);

        List<View> rows = rows(manager.findViewById(R.id.rv_list));
        assertEquals(2, rows.size());
        assertEquals("Camera", text(rows.get(0), R.id.item_title));
        assertEquals(SizeFormatter.formatSize(big.length() + small.length()), text(rows.get(0), R.id.item_size));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.item_img1).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.item_img2).getVisibility());
        assertEquals("Screenshots", text(rows.get(1), R.id.item_title));
        ImageView thumbnail = rows.get(0).findViewById(R.id.item_img0);
        waitFor(() -> thumbnail.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) thumbnail.getDrawable()).getSourceBitmap().getWidth() == 310 ? true : null);

        // The similar card appears later and counts both Camera pictures, so its size and slots
        // match the Camera row.
        View card = manager.findViewById(R.id.ll_similar_data);
        waitFor(() -> card.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(SizeFormatter.formatSize(big.length() + small.length()), text(card, R.id.item_size));
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_img1).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.item_img2).getVisibility());

        card.performClick();
        Intent toSimilar = shadowOf(manager).getNextStartedActivity();
        Activity similar = Robolectric.buildActivity(ImageSimilarCategoryListActivity.class, toSimilar).setup().get();
        confirmDelete(similar);
        // the file goes on a worker; the toast comes with the list's update on the main thread
        waitFor(() -> !small.exists() && ShadowToast.getLatestToast() != null ? true : null);
        // Finishing the similar screen and handing its result intent back as RESULT_OK shrinks the
        // Camera row to the size of big.png alone.
        similar.finish();
        shadowOf(manager).receiveResult(toSimilar, Activity.RESULT_OK, shadowOf(similar).getResultIntent());
        rows = rows(manager.findViewById(R.id.rv_list));
        assertEquals(SizeFormatter.formatSize(big.length()), text(rows.get(0), R.id.item_size));

        // The shrunk row opens a list titled Camera with one cell left.
        Activity list = openRow(manager, rows.get(0), com.miletix.filesgo.ui.cleaner.filemanager.image.ImageFileCategoryListActivity.class);
        assertEquals("Camera", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, cells(list.findViewById(R.id.rv_detail)).size());
    }

    @Test
    public void videoAudioAndDocumentManagersListAndDelete() throws Exception {
        File clip = file("Movies/clip.mp4", 300);
        Activity videos = openManager(VideoManagerActivity.class, CleanManager.TYPE_VIDEO);
        Activity videoList = openRow(videos, rows(videos.findViewById(R.id.rv_list)).get(0),
                com.miletix.filesgo.ui.cleaner.filemanager.video.VideoFileCategoryListActivity.class);
        deleteAll(videoList);
        waitFor(() -> !clip.exists() ? true : null);
        assertEquals(1, records(16, clip.getPath()).size());

        File song = file("Music/song.mp3", 200);
        Activity audio = openManager(AudioManagerActivity.class, CleanManager.TYPE_AUDIO);
        View audioRow = rows(audio.findViewById(R.id.rv_list)).get(0);
        // Audio rows show the file name without its extension.
        assertEquals("song", text(audioRow, R.id.item_desc0));
        Activity audioList = openRow(audio, audioRow,
                com.miletix.filesgo.ui.cleaner.filemanager.audio.AudioFileCategoryListActivity.class);
        deleteAll(audioList);
        waitFor(() -> !song.exists() ? true : null);
        assertTrue(records(0, song.getPath()).isEmpty());

        File pdf = file("Documents/report.pdf", 80);
        File notes = file("Documents/notes.txt", 50);
        // notes.txt is set 60 000 ms older than report.pdf, so the row lists the newer report
        // first, in item_desc0.
        notes.setLastModified(pdf.lastModified() - 60_000);
        Activity docs = openManager(DocManagerActivity.class, CleanManager.TYPE_DOC);
        View docRow = rows(docs.findViewById(R.id.rv_list)).get(0);
        assertEquals("Documents", text(docRow, R.id.item_title));
        assertEquals("report", text(docRow, R.id.item_desc0));
        assertEquals("notes", text(docRow, R.id.item_desc1));
        Activity docList = openRow(docs, docRow,
                com.miletix.filesgo.ui.cleaner.filemanager.doc.DocFileCategoryListActivity.class);
        deleteAll(docList);
        waitFor(() -> !pdf.exists() && !notes.exists() ? true : null);
    }

    /**
     * Requires at least one cell so the delete is not vacuous, ticks each cell's check area, then
     * confirms through the shared helper.
     */
    static void deleteAll(Activity list) {
        List<View> cells = cells(list.findViewById(R.id.rv_detail));
        assertFalse(cells.isEmpty());
        for (View cell : cells) {
            cell.findViewById(R.id.item_layout_check).performClick();
        }
        confirmDelete(list);
    }
}
