/*
 * Drives RubbishCleanListActivity end to end: files written under mounted external storage by
 * CleanManagerTest.write, with packages from install, are scanned, grouped, shown, ticked and
 * cleaned. runUntil alternates real sleeps with idling the main looper so both threads advance
 * until the end state judged by scanned appears. The row helpers read titles and sizes from the
 * laid-out children of the StickyHeaderRecyclerView, so rows off screen are not seen. follow opens
 * each screen the app starts, one started intent per call, so the clean, transition and result
 * screens are checked in the order they appear.
 */
package com.selritec.scanner.base;

import static clean.CleanManagerTest.install;
import static clean.CleanManagerTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.miletix.filesgo.ui.result.RubbishCleanedResultActivity;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.selritec.scanner.base.widget.RubbishStayDialog;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import clean.CleanManager;
import clean.DisplayItem;

/** The junk screen's jobs, from its entry, on files made under the external storage. */
@RunWith(RobolectricTestRunner.class)
public class RubbishCleanListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountAndGrant() {
        // Every test writes or scans files under external storage, so storage is mounted and
        // permissions granted before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * At most 400 rounds, each a 5 ms sleep plus 25 ms of looper time, so about 2 s real and 10 s
     * of shadowed time; the final assert fails the test if done never turned true. An interrupt is
     * rethrown unchecked so the helper declares no checked exception.
     */
    static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() runs create, start and resume, and only then is the scan awaited.
     */
    private RubbishCleanListActivity openScanned(Intent intent) {
        RubbishCleanListActivity list = Robolectric.buildActivity(RubbishCleanListActivity.class, intent)
                .setup().get();
        runUntil(() -> scanned(list));
        return list;
    }

    /** The scan has ended: the path line is hidden, and there is junk to clean. */
    private static boolean scanned(Activity list) {
        return list.findViewById(R.id.tv_path).getVisibility() == View.INVISIBLE
                && list.findViewById(R.id.clean_btn).isEnabled();
    }

    /**
     * Keeps only ListGroupItemForRubbish rows whose viewType is 2, skipping every other entry of
     * the list.
     */
    private static List<ListGroupItemForRubbish> groups(Activity list) {
        StickyHeaderRecyclerView view = list.findViewById(R.id.rubbish_list_rlv);
        List<ListGroupItemForRubbish> groups = new ArrayList<>();
        for (DisplayItem row : view.getRecyclerView().getList()) {
            if (row instanceof ListGroupItemForRubbish && ((ListGroupItemForRubbish) row).viewType == 2) {
                groups.add((ListGroupItemForRubbish) row);
            }
        }
        return groups;
    }

    /** The text of each shown row's title and size views, "title size". */
    private static List<String> rowTexts(Activity list) {
        RecyclerView rows = ((StickyHeaderRecyclerView) list.findViewById(R.id.rubbish_list_rlv)).getRecyclerView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            TextView size = rows.getChildAt(i).findViewById(R.id.size);
            // Rows with no title view are skipped.
            if (title != null) {
                texts.add(title.getText() + " " + size.getText());
            }
        }
        return texts;
    }

    /**
     * Matches the exact title text; the failure message lists every visible row, which shows
     * whether the row is off screen or not yet expanded.
     */
    private View rowTitled(Activity list, String title) {
        RecyclerView rows = ((StickyHeaderRecyclerView) list.findViewById(R.id.rubbish_list_rlv)).getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + rowTexts(list));
    }

    /**
     * Consumes the next started intent, checks its target class and builds that screen from it,
     * e.g. after a clean: the cleaning screen, then ResultCommonTransitionActivity, then
     * RubbishCleanedResultActivity.
     */
    private <T extends Activity> T follow(Class<T> next) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Every test enters with the AdvancedFeatures source extra.
     */
    private Intent entry() {
        return new Intent(app, RubbishCleanListActivity.class)
                .putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void scanListsEachGroupWithTheJunkMadeForTheRun() throws Exception {
        // One file per junk kind, each with its own size so rows match by size: cache of an
        // installed package (1000), data of a package not installed (2000), a file under an ads
        // folder (3000) and a .log file (400).
        install("com.example.kept");
        write("Android/data/com.example.kept/cache/c.bin", 1000);
        write("Android/data/com.example.gone/files/x.bin", 2000);
        write("SomeSdk/ads/a.jpg", 3000);
        write("logs/run.log", 400);

        RubbishCleanListActivity list = openScanned(entry());

        List<String> shown = rowTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of(
                "App cache " + SizeFormatter.formatSize(1000),
                "Residual files " + SizeFormatter.formatSize(2000),
                "Ad junk " + SizeFormatter.formatSize(3000),
                "More junk " + SizeFormatter.formatSize(400))));
        assertEquals(4, groups(list).size());
        // The button shows the total 1000 + 2000 + 3000 + 400 = 6400, formatted in parts joined by
        // a space.
        assertTrue(((TextView) list.findViewById(R.id.clean_btn)).getText().toString()
                .contains(String.join(" ", SizeFormatter.formatSizeParts(6400))));

        // Clicking the group row expands it; after 100 ms of looper time its child row names the
        // installed package with its cache size.
        rowTitled(list, "App cache").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("com.example.kept " + SizeFormatter.formatSize(1000)));
    }

    @Test
    public void cleaningDeletesOnlyTheTickedFilesAndShowsTheFreedSize() throws Exception {
        install("com.example.one");
        install("com.example.two");
        File one = write("Android/data/com.example.one/cache/c.bin", 1000);
        File two = write("Android/data/com.example.two/cache/c.bin", 500);
        // This residual file is cleaned with the ticked caches even though only the App cache
        // group is opened.
        File gone = write("Android/data/com.example.gone/x.bin", 2000);

        RubbishCleanListActivity list = openScanned(entry());
        rowTitled(list, "App cache").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Clicking the size-and-checkbox area unticks com.example.two, so only one (1000) and gone
        // (2000) are removed.
        rowTitled(list, "com.example.two").findViewById(R.id.size_and_checkbox_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewById(R.id.clean_btn).performClick();
        // The list finishes once it has started the cleaning screen, which follow then opens.
        runUntil(() -> list.isFinishing());

        RubbishCleaningScanActivity cleaning = follow(RubbishCleaningScanActivity.class);
        runUntil(cleaning::isFinishing);
        assertFalse(one.exists());
        assertFalse(gone.exists());
        assertTrue(two.exists());

        follow(ResultCommonTransitionActivity.class);
        RubbishCleanedResultActivity result = follow(RubbishCleanedResultActivity.class);
        // Freed size is 1000 + 2000 = 3000; the 500 bytes of com.example.two are not counted.
        assertEquals(SizeFormatter.formatSize(3000),
                ((TextView) result.findViewById(R.id.result_title)).getText().toString());
    }

    @Test
    public void withNothingLeftToCleanTheOptimizedResultShows() {
        // With an optimization already recorded, the list finishes during setup without waiting
        // for a scan and goes through the transition screen to the optimized result.
        CleanManager.onOptimized(app, false);

        RubbishCleanListActivity list = Robolectric.buildActivity(RubbishCleanListActivity.class, entry())
                .setup().get();

        assertTrue(list.isFinishing());
        follow(ResultCommonTransitionActivity.class);
        RubbishCleanedResultActivity result = follow(RubbishCleanedResultActivity.class);
        assertEquals(app.getString(R.string.string_optimized),
                ((TextView) result.findViewById(R.id.result_title)).getText().toString());
    }

    @Test
    public void backWhileScanningAsksToStayAndLeavingReturnsToTheCaller() throws Exception {
        write("logs/run.log", 400);
        RubbishCleanListActivity list = Robolectric.buildActivity(RubbishCleanListActivity.class, entry())
                .setup().get();

        // Back during the scan shows RubbishStayDialog instead of finishing; the dialog's exit
        // button then finishes the list and dismisses itself.
        list.onBackPressed();

        RubbishStayDialog dialog = (RubbishStayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(list.isFinishing());
        dialog.findViewById(R.id.stay_dialog_exit).performClick();
        assertTrue(list.isFinishing());
        assertFalse(dialog.isShowing());
        // The scan still reaches its end state after the list has started finishing.
        runUntil(() -> scanned(list));
    }

    @Test
    public void deepCleanOpensTheDeepCleaningPageWithItsPermissionRows() throws Exception {
        write("logs/run.log", 400);
        // The deep-clean extra sets the system-cache title and sends the clean button to the deep
        // cleaning page rather than the cleaning screen.
        RubbishCleanListActivity list = openScanned(entry().putExtra("key_extra_is_deep_clean", true));
        assertEquals(app.getString(R.string.string_clean_system_cache),
                ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        list.findViewById(R.id.clean_btn).performClick();
        runUntil(() -> list.isFinishing());

        RubbishScanDeepCleaningActivity deep = follow(RubbishScanDeepCleaningActivity.class);
        RecyclerView rows = deep.findViewById(R.id.deep_permission_list);
        // Idles 50 ms so the permission list has laid out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_common_permission_tv)).getText().toString());
        }
        // Exactly three rows, in this order.
        assertEquals(List.of("Storage access", "Usage access", "Accessibility"), titles);
    }
}
