/*
 * Tests AppManagerActivity's uninstall, reset and APK tabs, with the tab chosen through the
 * key_intent_from_code extra in open. install registers a package in three shadow services at
 * once: the package manager for its entry and install time, usage stats for its last use, and
 * storage stats for its code size in megabytes. setUp grants storage and phone permissions, allows
 * usage access and clears CleanManager's clean info before every test. Lists fill asynchronously,
 * so each test first waits with waitForRows. Titles are read from the adapter's data, while row
 * lays the RecyclerView out to reach real item views for clicks.
 */
package com.miletix.filesgo.ui.cleaner.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import clean.CleanManager;
import clean.DisplayItem;
import clean.ListItemData;

/**
 * The app manager's jobs, from AppManagerActivity opened the way the home cards open it (the tab in
 * key_intent_from_code), with apps installed through the shadow package manager, their last use in
 * the usage stats and their sizes in the storage stats.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerJobsTest {

    /**
     * One day is 86,400,000 ms, made long by 24L, so 400 * DAY = 34,560,000,000 cannot overflow.
     */
    static final long DAY = 24L * 3600 * 1000;

    Application app;
    long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        now = System.currentTimeMillis();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Usage access is an app op rather than a runtime permission, so it is allowed through
        // AppOpsManager for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // CleanManager is a singleton shared with other test classes, so its clean info is cleared
        // before each test.
        CleanManager.getInstance().setCleanInfo(null);
    }

    @Test
    public void uninstallTabListsAppsUnusedForFourWeeksAndUninstallsTheSelectedOne() throws Exception {
        install("com.example.old", "Old Game", now - 400 * DAY, now - 40 * DAY, 10);
        install("com.example.daily", "Daily News", now - 400 * DAY, now - DAY, 10);
        AppManagerActivity activity = open(100);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.fragment_app_uninstall_rv, 1);
        // One app was last used 40 days ago and the other a day ago. The test name's four weeks
        // falls between them, and only Old Game is listed.
        assertEquals(Arrays.asList("Old Game"), titles(list));

        // The app's row is at adapter position 1, since the list holds another row ahead of it.
        row(list, 1).findViewById(R.id.app_row_check).performClick();
        activity.findViewById(R.id.fragment_app_uninstall_clean_btn).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.old"), uninstall.getData());

        // The shadow does not act on the uninstall intent, so the test removes the package and
        // sends the removal broadcast itself. Idling the main looper delivers that broadcast
        // before the list is read.
        shadowOf(app.getPackageManager()).removePackage("com.example.old");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), titles(list));
    }

    @Test
    public void uninstallingTwoSelectedAppsCountsEachAppsSizeOnceAsCleaned() throws Exception {
        install("com.example.old", "Old Game", now - 400 * DAY, now - 40 * DAY, 10);
        install("com.example.forum", "Old Forum", now - 400 * DAY, now - 60 * DAY, 20);
        AppManagerActivity activity = open(100);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.fragment_app_uninstall_rv, 2);
        for (int i = 0; i < list.getRecyclerView().getAdapter().getItemCount(); i++) {
            View check = row(list, i).findViewById(R.id.app_row_check);
            // Only app rows have a check box, so rows where it is null are skipped.
            if (check != null) {
                check.performClick();
            }
        }
        activity.findViewById(R.id.fragment_app_uninstall_clean_btn).performClick();
        for (String pkg : new String[]{"com.example.old", "com.example.forum"}) {
            shadowOf(app.getPackageManager()).removePackage(pkg);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
            // Each removal is broadcast and delivered on its own, one package at a time.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 30L << 20 is 31,457,280 bytes: 10 MB plus 20 MB, each app's code size counted once
        // across the two removals.
        assertEquals(30L << 20, CleanStatsUtils.getAccumulatedClean(app));
    }

    @Test
    public void sortReordersTheUninstallListBySizeNameAndLastUse() throws Exception {
        install("com.example.b", "Bravo", now - 400 * DAY, now - 50 * DAY, 30);
        install("com.example.a", "Alpha", now - 400 * DAY, now - 100 * DAY, 10);
        install("com.example.c", "Charlie", now - 400 * DAY, now - 200 * DAY, 20);
        AppManagerActivity activity = open(100);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.fragment_app_uninstall_rv, 3);
        // The default order is oldest last use first: Charlie at 200 days, Alpha at 100, Bravo at
        // 50.
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), titles(list));

        sortBy(activity, R.id.sort_by_size);
        // By size, largest first: Bravo 30 MB, Charlie 20 MB, Alpha 10 MB.
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), titles(list));
        sortBy(activity, R.id.sort_by_name);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(list));
        sortBy(activity, R.id.sort_by_last_used);
        // By last use, most recent first: Bravo, Alpha, Charlie.
        assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), titles(list));
        sortBy(activity, R.id.sort_by_time);
        // All three share the same install time, and this option gives back the default order.
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), titles(list));
    }

    @Test
    public void searchNarrowsTheListToMatchingNames() throws Exception {
        install("com.example.cam", "Camera Plus", now - 400 * DAY, now - 40 * DAY, 10);
        install("com.example.calc", "Calculator", now - 400 * DAY, now - 40 * DAY, 10);
        install("com.example.maps", "Maps", now - 400 * DAY, now - 40 * DAY, 10);
        AppManagerActivity activity = open(100);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.fragment_app_uninstall_rv, 3);

        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.search_bar_edit)).setText("CA");
        // CA matches Calculator and Camera Plus but not Maps, so matching ignores case. The titles
        // are sorted because their order is not asserted.
        assertEquals(Arrays.asList("Calculator", "Camera Plus"), sorted(titles(list)));

        activity.findViewById(R.id.search_bar_close).performClick();
        // Closing the search brings back all three apps.
        assertEquals(3, titles(list).size());
    }

    @Test
    public void apkTabListsApkFilesInstallsAndDeletes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 2048 zero bytes are enough for the file to be listed by its name.
            out.write(new byte[2048]);
        }
        AppManagerActivity activity = open(102);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.app_apk_rv, 1);
        assertEquals(Arrays.asList("game.apk"), titles(list));

        row(list, 1).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install request carries the package-archive MIME type and a content URI rather than
        // a file URI.
        assertEquals("content", install.getData().getScheme());

        row(list, 1).findViewById(R.id.app_row_check).performClick();
        activity.findViewById(R.id.app_apk_delete).performClick();
        // Checked at once without waitFor, because the delete and the list update must be done
        // when the click returns.
        assertFalse(apk.exists());
        assertEquals(new ArrayList<String>(), titles(list));
    }

    @Test
    public void resetTabListsAppsAndOpensTheDetailsPage() throws Exception {
        install("com.example.chat", "Chat", now - 400 * DAY, now - DAY, 10);
        AppManagerActivity activity = open(101);
        StickyHeaderRecyclerView list = waitForRows(activity, R.id.app_reset_rv, 1);
        assertEquals(Arrays.asList("Chat"), titles(list));

        row(list, 1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // On the reset tab, tapping a row opens the system app-details page for that package.
        assertEquals(Uri.parse("package:com.example.chat"), details.getData());
    }

    // --- helpers

    void install(String pkg, String label, long installed, long lastUsed, long sizeMb) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.firstInstallTime = installed;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the app a title without any resources, and that title is what
        // titles reads.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(lastUsed - DAY).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
        // StorageStats is built by reflection with codeBytes set directly, since it offers no
        // public setter. For example, sizeMb 10 gives 10,485,760 bytes.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", sizeMb << 20);
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(
                StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    AppManagerActivity open(int tab) {
        // These tests open tab 100 for uninstall, 101 for reset and 102 for APKs.
        Intent intent = new Intent(app, AppManagerActivity.class).putExtra("key_intent_from_code", tab);
        return Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
    }

    void sortBy(AppManagerActivity activity, int option) {
        activity.findViewById(R.id.sort).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        // Idling the main looper applies the re-sort before the caller reads titles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows this many rows of files or apps, as the loaders run. */
    StickyHeaderRecyclerView waitForRows(AppManagerActivity activity, int id, int count) throws Exception {
        return waitFor(() -> {
            StickyHeaderRecyclerView list = activity.findViewById(id);
            // Null keeps waitFor polling until the view exists and shows exactly count titled
            // rows.
            return list != null && titles(list).size() == count ? list : null;
        });
    }

    static List<String> titles(StickyHeaderRecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (DisplayItem item : list.getRecyclerView().getList()) {
            // Only ListItemData entries have titles, so header and other display items are
            // skipped.
            if (item instanceof ListItemData) {
                titles.add(((ListItemData) item).getTitle().toString());
            }
        }
        return titles;
    }

    static List<String> sorted(List<String> list) {
        // The sort works on a copy, so the list passed in keeps its order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    static View row(StickyHeaderRecyclerView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Each round moves the main looper's clock 100 ms ahead, then sleeps 10 ms of real
            // time. That gives up to 300 rounds, about 30 s simulated and 3 s real, before
            // failing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
