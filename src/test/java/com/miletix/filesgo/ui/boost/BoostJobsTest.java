/*
 * Installs three packages with usage in the last hour, one of them stopped. It then opens the
 * memory-boost and CPU-cooler screens and waits for their app lists. The test taps the action
 * button and follows the started intent to BoostResultActivity to check its texts. Whether apps
 * were stopped is read from the background package recorded by the shadow ActivityManager. waitFor
 * drives the main looper between polls because the lists and screen changes arrive asynchronously.
 */
package com.miletix.filesgo.ui.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.ui.CpuScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import clean.TempConfig;

/** The memory boost and the CPU cooler, opened as the tools tab's tiles open them. */
@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {

    /**
     * Set in setUp, before each test, and used by all the helpers.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Apps used in the last hour; a stopped app is not offered.
        install("com.example.game", "Game", 0);
        install("com.example.chat", "Chat", 0);
        // The package flagged as stopped is installed with usage like the others but is left out,
        // so each list must be exactly Game and Chat.
        install("com.example.idle", "Idle", ApplicationInfo.FLAG_STOPPED);
    }

    @Test
    public void memoryBoostListsTheRunningAppsStopsThemAndShowsTheResult() throws Exception {
        Activity boost = Robolectric.buildActivity(NotificationBoostActivity.class,
                new Intent(app, NotificationBoostActivity.class)).setup().get();
        ViewGroup list = boost.findViewById(R.id.boost_app_list);
        waitFor(() -> list.getChildCount() > 0 ? list : null);
        assertEquals(new HashSet<>(Arrays.asList("Game", "Chat")), names(list));

        boost.findViewById(R.id.boost_button).performClick();
        Activity result = openResult(boost);
        // The package the screen asked the system to stop must be one of the listed apps.
        assertTrue(names(list).contains(backgroundPackageLabel()));
        assertEquals("Memory Boost", text(result, R.id.result_bar_title));
        // Both listed apps are counted, while the stopped package is not.
        assertEquals("Apps stopped: 2", text(result, R.id.result_summary));
        assertEquals(NotificationBoostActivity.boosterOptimizedSize, text(result, R.id.result_title));
    }

    @Test
    public void cpuCoolerShowsTheThermalFilesTemperatureCoolsAndShowsTheResult() throws Exception {
        File sensor = new File(app.getCacheDir(), "thermal_temp");
        try (FileWriter out = new FileWriter(sensor)) {
            // The sensor file holds 47000 and the screen must show 47℃, so the reading is shown as
            // 47000 / 1000 = 47.
            out.write("47000\n");
        }
        TempConfig config = new TempConfig();
        config.path = sensor.getPath();
        config.interval = 0;
        // The screen reads its sensor path from the configs saved here, not from a system thermal
        // file.
        TempConfig.saveAll(app, Arrays.asList(config));
        // As the tools tab's CPU tile opens it.
        Intent tile = new Intent(app, CpuScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("key_statistic_constants_from_source", "HomePage").putExtra("temp", -1f).putExtra("from", 1);
        Activity cpu = Robolectric.buildActivity(CpuScanActivity.class, tile).setup().get();
        ViewGroup list = cpu.findViewById(R.id.cpu_app_list);
        waitFor(() -> list.getChildCount() > 0 ? list : null);
        assertEquals("47℃", text(cpu, R.id.cpu_temp_value));
        assertEquals("CPU is hot", text(cpu, R.id.cpu_temp_state));

        cpu.findViewById(R.id.cpu_cool_button).performClick();
        Activity result = openResult(cpu);
        assertTrue(names(list).contains(backgroundPackageLabel()));
        assertEquals("CPU Cooler", text(result, R.id.result_bar_title));
        assertEquals("CPU cooled", text(result, R.id.result_title));
        assertEquals("Apps stopped: 2", text(result, R.id.result_summary));
    }

    /**
     * Each package gets its label and flags plus one usage record. The record covers the last hour
     * (3600_000 ms) with a last use one minute ago (60_000 ms).
     */
    void install(String pkg, String label, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(pi);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now)
                        .setLastTimeUsed(now - 60_000).build());
    }

    String backgroundPackageLabel() throws Exception {
        // Fails if the screen never asked to stop any package.
        String pkg = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
        assertNotNull(pkg);
        return app.getPackageManager().getApplicationLabel(app.getPackageManager().getApplicationInfo(pkg, 0)).toString();
    }

    Activity openResult(Activity from) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(BoostResultActivity.class.getName(), next.getComponent().getClassName());
        // The source screen must finish itself once it starts the result screen.
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(BoostResultActivity.class, next).setup().get();
    }

    static Set<String> names(ViewGroup list) {
        // A set makes the comparison ignore row order, and duplicate labels collapse into one.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.boost_app_name)).getText().toString());
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 500 times, advancing the main looper 100 ms each time, and returns the first
     * non-null value. The real sleep lets background threads post their results.
     */
    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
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
