/*
 * Drives the per-group list screens through Robolectric the way the manager screen opens them. A
 * real media scan is stored in CleanManager, its groups are loaded with FileListLoader and handed
 * to FileRecycleManager, and the activity is started with the group key under
 * "extra_key_category". The static helpers lay a RecyclerView out at a fixed size, pick out the
 * file cells, map a cell back to its adapter item and path, and press the clean button and then
 * the dialog's confirm button. FileManagerJobsTest reuses these helpers. Each test polls with
 * MediaFiles.waitFor until the background deletion shows on disk, then checks recycle records,
 * totals, the notification and the result intent.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.picture;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.records;
import static com.miletix.filesgo.ui.cleaner.filemanager.MediaFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.similarpic.SimilarPicManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageFileCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageSimilarCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.utils.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import clean.CategoryFileItem;
import clean.CleanManager;
import clean.FileChildItem;
import clean.FileInfo;
import clean.FileListLoader;
import clean.ImageGroup;

/**
 * A manager's group opened as its row opens it (the manager's groups handed to FileRecycleManager,
 * the group's key in the intent): selecting and deleting pictures, the similar pictures, the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileCategoryListJobsTest {

    /**
     * Set afresh in setUp before every test and used as the context for intents, loaders and
     * system services.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The scan result of the type, handed on and grouped as the manager screen does it. */
    <T extends Activity> T openGroup(Class<T> screen, int type, int category, String key) throws Exception {
        // Runs the full scan and waits for it, so the screen is built only after the scan has
        // finished.
        CleanManager.ScanResult result = MediaFiles.scan(type);
        // Stored in the CleanManager singleton so that later getByType calls read this same
        // result, such as the total checked after a delete.
        CleanManager.getInstance().setCleanInfo(result);
        // With the last argument true, the loader returns an "All" group followed by one group per
        // folder, as FileManagerRulesTest shows. A new random UUID is passed on every call.
        FileRecycleManager.getInstance().setRubbishItems(
                new FileListLoader(app).loadGroupItems(result, 0, category, true), UUID.randomUUID());
        // The key must equal one group's categoryKey, for example "Camera". setup() takes the
        // activity through its creation and resume steps, so the list is already filled when it is
        // returned.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("extra_key_category", key)).setup().get();
    }

    /** The list's rows holding a view of this id, in order, once it is laid out. */
    public static List<View> rows(RecyclerView list, int id) {
        // A RecyclerView has no child views until it is measured and laid out. The exact 1080x1920
        // size makes it bind only the rows that fit, so rows beyond that height are never
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that lack the id, such as headers, are skipped. The result keeps the child
            // order, which is the on-screen order.
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The file cells of a category list. */
    public static List<View> cells(RecyclerView list) {
        // A row counts as a file cell only if it contains an item_image view.
        return rows(list, R.id.item_image);
    }

    public static Object itemOf(RecyclerView list, View cell) {
        // getChildAdapterPosition maps the view back to its adapter position, so the item stays
        // correct even when header rows come before the cells. The cast fails unless the adapter
        // is a BaseQuickAdapter.
        return ((BaseQuickAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(cell));
    }

    public static String pathOf(Object item) {
        // Normal group lists hold FileChildItem, while the similar list holds CategoryFileItem, as
        // the second test casts it. Any other type throws ClassCastException.
        return item instanceof FileChildItem ? ((FileChildItem) item).rubbishItem.path
                : ((CategoryFileItem) item).fileInfo.path;
    }

    public static void confirmDelete(Activity screen) {
        // Clicking tv_clean must open the confirm dialog, because getLatestDialog returns the most
        // recent dialog and a null result would throw.
        screen.findViewById(R.id.tv_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void twoSelectedPicturesAreDeletedIntoTheRecycleBinAndTheListAndTotalFollow() throws Exception {
        // The sizes 100, 200 and 400 are chosen so that picking a and b gives 300, and c's 400 is
        // what remains afterwards.
        File a = MediaFiles.file("DCIM/Camera/a.jpg", 100);
        File b = MediaFiles.file("DCIM/Camera/b.jpg", 200);
        File c = MediaFiles.file("DCIM/Camera/c.jpg", 400);
        Activity list = openGroup(ImageFileCategoryListActivity.class, CleanManager.TYPE_IMAGE, 1, "Camera");
        RecyclerView grid = list.findViewById(R.id.rv_detail);
        List<View> cells = cells(grid);
        assertEquals(3, cells.size());
        TextView clean = list.findViewById(R.id.tv_clean);
        // The button stays disabled while nothing is checked.
        assertFalse(clean.isEnabled());

        List<File> picked = new ArrayList<>();
        // The test does not assume any cell order. It resolves each cell's file by its path and
        // checks every cell except c.
        for (View cell : cells) {
            File file = new File(pathOf(itemOf(grid, cell)));
            if (!file.equals(c)) {
                cell.findViewById(R.id.item_layout_check).performClick();
                picked.add(file);
            }
        }
        assertTrue(clean.isEnabled());
        // 100 + 200 = 300 bytes selected, formatted the same way the button formats it.
        assertTrue(clean.getText().toString().endsWith(SizeFormatter.formatSize(300)));
        confirmDelete(list);

        // waitFor returns only a non-null value, so the lambda yields null until both files are
        // gone and the grid has shrunk to one cell.
        waitFor(() -> !a.exists() && !b.exists() && cells(grid).size() == 1 ? true : null);
        assertTrue(c.exists());
        // Each deleted file must have one record under source type 21, keyed by its old path, and
        // the copy at the record's newPath must exist.
        assertEquals(2, records(21, a.getPath(), b.getPath()).size());
        for (com.miletix.filesgo.db.image.ImageRecycle record : records(21, a.getPath(), b.getPath())) {
            assertTrue(new File(record.newPath).exists());
        }
        assertFalse(clean.isEnabled());
        // The type's total drops to c's 400 bytes.
        assertEquals(400, CleanManager.getInstance().getByType(CleanManager.TYPE_IMAGE).totalSize);
        // get(0) expects the recycle notification to be the first one posted.
        Notification told = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("2 files moved to the recycle bin", shadowOf(told).getContentTitle().toString());
        // The result intent can be read once the activity has finished. Its "delete" extra carries
        // the group key.
        list.finish();
        assertEquals("Camera", shadowOf(list).getResultIntent().getStringExtra("delete"));
    }

    @Test
    public void similarPicturesKeepTheBestAndDeleteThePreselectedOther() throws Exception {
        // big and small are the same ramp at two sizes, while other runs the opposite way. The
        // similar scan groups only the first two, as FileManagerRulesTest checks.
        File big = picture("DCIM/Camera/big.png", 200, 160, true);
        File small = picture("DCIM/Camera/small.png", 100, 80, true);
        picture("Pictures/other.png", 200, 160, false);
        // As the image manager's card does it: scan, then hand the groups on.
        final List<ImageGroup>[] groups = new List[1];
        SimilarPicManager.getInstance().addListener(new SimilarPicManager.ScanListener() {
            @Override
            public void onScanProgress(ImageGroup group, FileInfo junkItem, int scannedCount) {
            }

            @Override
            public void onScanStart(List<ImageGroup> groupItems) {
            }

            @Override
            public void onScanFinished(List<ImageGroup> groupItems) {
                groups[0] = groupItems;
                // The groups are handed to FileRecycleManager here, before the similar screen is
                // built below.
                FileRecycleManager.getInstance().setSimilarGroups(groupItems);
            }
        });
        SimilarPicManager.getInstance().startScan(app);
        waitFor(() -> groups[0]);

        Activity similar = Robolectric.buildActivity(ImageSimilarCategoryListActivity.class,
                new Intent(app, ImageSimilarCategoryListActivity.class).putExtra("extra_key_category", "Similar images"))
                .setup().get();
        RecyclerView grid = similar.findViewById(R.id.rv_detail);
        List<View> cells = cells(grid);
        assertEquals(2, cells.size());
        // The first cell must hold the larger picture, marked as best and showing the
        // item_image_best badge.
        CategoryFileItem best = (CategoryFileItem) itemOf(grid, cells.get(0));
        CategoryFileItem other = (CategoryFileItem) itemOf(grid, cells.get(1));
        assertEquals(big.getPath(), best.fileInfo.path);
        assertTrue(best.best);
        assertEquals(View.VISIBLE, cells.get(0).findViewById(R.id.item_image_best).getVisibility());
        // No checkbox is clicked before the delete, so the item in check state 102 is the one
        // removed and the item in state 101 is kept.
        assertEquals(101, best.getCheckState());
        assertEquals(102, other.getCheckState());
        confirmDelete(similar);

        waitFor(() -> !small.exists() ? true : null);
        assertTrue(big.exists());
        assertEquals(1, records(21, small.getPath()).size());
        similar.finish();
        // The "paths" extra lists exactly the deleted paths.
        assertEquals(Arrays.asList(small.getPath()),
                shadowOf(similar).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void tappingAFileOpensThePreviewOnThatFile() throws Exception {
        MediaFiles.file("DCIM/Camera/a.jpg", 100);
        MediaFiles.file("DCIM/Camera/b.jpg", 200);
        Activity list = openGroup(ImageFileCategoryListActivity.class, CleanManager.TYPE_IMAGE, 1, "Camera");
        RecyclerView grid = list.findViewById(R.id.rv_detail);
        // The second cell is at adapter position 1, which the preview intent must carry as
        // child_position.
        View second = cells(grid).get(1);
        String path = pathOf(itemOf(grid, second));
        second.performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FileManagerPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("child_position", -1));
        // delete_type must be 1 for the image category list.
        assertEquals(1, next.getIntExtra("delete_type", 0));
        Activity preview = Robolectric.buildActivity(FileManagerPreviewActivity.class, next).setup().get();
        // The title is the position plus one, over the item count: 1 + 1 = 2 of 2.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // previewItems is a static list that the preview screen exposes, and the tapped file must
        // sit at index 1.
        assertEquals(path, pathOf(FileManagerPreviewActivity.previewItems.get(1)));
    }
}
