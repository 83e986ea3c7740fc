/*
 * Checks small device helpers against Robolectric shadows and its controllable clock. Usage access
 * follows the GET_USAGE_STATS app-op mode for this app. Cleaned sizes add up across calls and
 * ignore non-positive ones. The primary storage entry's path and mount point differ by a trailing
 * separator. A tap counts as fast only within a second of the one before.
 */
package com.zenlenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void usageAccessFollowsTheAppOpsMode() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The mode is set for this app's own uid and package; IGNORED counts as no access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(UsageAccessUtils.hasUsageAccess(context));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(UsageAccessUtils.hasUsageAccess(context));
    }

    @Test
    public void cleanedSizesAddUpAndNonPositiveOnesAreIgnored() {
        CleanStatsUtils.addCleanedSize(context, 300);
        // -50 is dropped, so the total is 300 + 200 = 500.
        CleanStatsUtils.addCleanedSize(context, -50);
        CleanStatsUtils.addCleanedSize(context, 200);
        assertEquals(500, CleanStatsUtils.getAccumulatedClean(context));
    }

    @Test
    public void primaryStoragePathEndsWithSeparatorAndItsMountPointDoesNot() {
        StorageUtils.StorageItem primary = StorageUtils.getPrimaryStorage(context);
        assertEquals(StorageUtils.TYPE_PRIMARY, primary.type);
        assertTrue(primary.path.endsWith("/"));
        // The mount point is the same path without its trailing "/".
        assertEquals(primary.path, primary.space.path + "/");
        // The primary storage is also the first entry of the full storage list.
        assertEquals(primary.path, StorageUtils.getStorageList(context).get(0).path);
    }

    @Test
    public void aSecondTapWithinASecondIsFast() {
        // Moving the clock 10 s ahead puts any earlier tap more than a second back, so the first
        // call is not fast and the second one, made at once, is.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 10_000);
        assertFalse(ClickUtils.isFastClick());
        assertTrue(ClickUtils.isFastClick());
        // After exactly 1000 ms a tap no longer counts as fast.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
        assertFalse(ClickUtils.isFastClick());
    }
}
