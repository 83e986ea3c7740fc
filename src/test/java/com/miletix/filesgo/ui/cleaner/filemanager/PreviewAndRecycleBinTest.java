/*
 * Drives two flows against files written to external storage. The first flow shares the static
 * preview list and CategoryDataHolder's LiveData with FileManagerPreviewActivity: the preview
 * opens on a chosen item, reports that item as checked, and, once a confirm dialog is accepted,
 * deletes it into the recycle bin. The second flow recycles a picture on a worker thread, opens
 * ImageRecycleActivity, finds the picture's row by its name and restores it. The deletion and the
 * restore both finish off the main thread, so results are polled with waitFor.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.file;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.records;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.ui.cleaner.filemanager.base.CategoryDataHolder;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.miletix.filesgo.ui.cleaner.image.ImageRecycleActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import androidx.appcompat.app.AppCompatActivity;

import clean.FileChildItem;
import clean.FileItem;

/** The preview of a list's files, and the recycle bin the deleted pictures go to. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAndRecycleBinTest {

    /**
     * Reassigned in setUp before every test, so each test gets Robolectric's application for that
     * run.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the list item from a real file: the size is read from disk and tabKey is the parent
     * folder's name, for example "Camera" for DCIM/Camera/a.jpg. The file must have a parent, or
     * getParentFile() returns null and this throws.
     */
    static FileListItem item(File file) {
        FileListItem item = new FileListItem();
        item.path = file.getPath();
        item.size = file.length();
        item.sourceType = 21;
        item.tabKey = file.getParentFile().getName();
        return item;
    }

    @Test
    public void previewShowsTheChosenFileChecksItAndDeletesItIntoTheRecycleBin() throws Exception {
        File a = file("DCIM/Camera/a.jpg", 10);
        File b = file("DCIM/Camera/b.jpg", 20);
        FileChildItem first = new FileChildItem(item(a));
        FileChildItem second = new FileChildItem(item(b));
        // previewItems is static and outlives any one activity, so it is emptied before filling;
        // leftovers would shift the positions the assertions rely on.
        FileManagerPreviewActivity.previewItems.clear();
        FileManagerPreviewActivity.previewItems.addAll(Arrays.asList(first, second));
        // Position 1 is the second item, b.jpg, which is why the pager sits on page 1 and the
        // title reads "2/2".
        Intent intent = new Intent(app, FileManagerPreviewActivity.class)
                .putExtra("child_position", 1).putExtra("delete_type", 1);
        AppCompatActivity preview = Robolectric.buildActivity(FileManagerPreviewActivity.class, intent).setup().get();
        // One-element arrays let the observer lambdas below write results the test can read
        // afterwards.
        final FileItem[] checked = {null};
        final List<FileItem>[] deleted = new List[1];
        // Both observers are bound to the preview's lifecycle; setup() has already resumed it, so
        // values posted from now on are delivered.
        CategoryDataHolder.getInstance().itemLiveData.observe(preview, item -> checked[0] = item);
        CategoryDataHolder.getInstance().itemListLiveData.observe(preview, items -> deleted[0] = items);

        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp_preview)).getCurrentItem());
        assertEquals("2/2", text(preview, R.id.tv_title));
        preview.findViewById(R.id.iv_check).performClick();
        // assertSame checks identity, so the holder must pass along the very FileChildItem
        // instance from previewItems rather than a copy.
        assertSame(second, checked[0]);
        assertEquals(102, second.getCheckState());

        preview.findViewById(R.id.tv_delete).performClick();
        // Delete only takes effect after the confirm button of the newest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The deletion reports its list asynchronously, so this polls until the observer has
        // stored it.
        waitFor(() -> deleted[0]);
        assertEquals(Arrays.asList(second), deleted[0]);
        assertFalse(b.exists());
        assertTrue(a.exists());
        // One recycle record for b's path shows the file was moved into the bin, not simply
        // erased; a.jpg is untouched.
        assertEquals(1, records(21, b.getPath()).size());
        // With one item left, the title is recounted from "2/2" to "1/1".
        assertEquals("1/1", text(preview, R.id.tv_title));
    }

    @Test
    public void recycleBinListsADeletedPictureAndRestoresItToItsFolder() throws Exception {
        File photo = file("DCIM/Camera/r.jpg", 77);
        // get() blocks until recycleFiles has returned on the worker thread. The original still
        // exists afterwards, as the true result of photo.delete() shows, so the test removes it
        // itself.
        Executors.newSingleThreadExecutor().submit(
                () -> FileRecycleManager.getInstance().recycleFiles(app, 1, Arrays.asList(item(photo)))).get();
        assertTrue(photo.delete());
        // The record is kept now, because after the restore it is gone, and its newPath is needed
        // to check the bin copy was removed.
        ImageRecycle record = records(21, photo.getPath()).get(0);

        Activity bin = Robolectric.buildActivity(ImageRecycleActivity.class,
                ImageRecycleActivity.createIntent(app, 21)).setup().get();
        RecyclerView list = bin.findViewById(R.id.rv_recycle);
        // The bin fills its list in the background, so rowNamed is retried until a row labelled
        // r.jpg is laid out.
        View row = waitFor(() -> rowNamed(list, "r.jpg"));
        row.findViewById(R.id.tv_restore).performClick();
        // The record goes last, after the copy back and the bin copy's removal.
        waitFor(() -> records(21, photo.getPath()).isEmpty() ? true : null);

        // 77 is the size the photo was written with, so the full content came back to the original
        // path.
        assertEquals(77, photo.length());
        assertFalse(new File(record.newPath).exists());
    }

    /**
     * Measures and lays the list out at 1080×1920 so the RecyclerView creates its visible rows.
     * Only those laid-out children are searched, and null is returned so that waitFor keeps
     * polling.
     */
    static View rowNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares against any CharSequence, so styled label text still matches
            // the plain name.
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
