/*
 * Checks UnusedAppFilter.filter on hand-built AppListItem entries whose install and last-used
 * times fall on either side of a 28-day line. Only the entry that is older on both counts should
 * survive, plus one whose times are both zero, and they should keep their input order. The host
 * app's own package is also zero-timed, yet it is expected to be dropped.
 */
package clean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unused-age rule of the uninstall list: neither used nor installed in the last four weeks.
 */
@RunWith(RobolectricTestRunner.class)
public class UnusedAppFilterTest {

    /**
     * One day in milliseconds. The L suffix makes this product and every multiple of it long, so
     * 400 * DAY (about 3.5e10) cannot overflow int.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Test
    public void unusedMeansNeitherUsedNorInstalledInFourWeeks() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Installed 3 days ago is too new. Last used 29 days ago is past the line, while 27 days
        // is not. Both times zero passes, but the app's own package with the same zeros is
        // expected to be left out.
        List<AppListItem> shown = UnusedAppFilter.filter(app, Arrays.asList(
                item("com.example.new", now - 3 * DAY, 0),
                item("com.example.old", now - 400 * DAY, now - 29 * DAY),
                item("com.example.used", now - 400 * DAY, now - 27 * DAY),
                item("com.example.factory", 0, 0),
                item(app.getPackageName(), 0, 0)));
        List<String> packages = new ArrayList<>();
        for (AppListItem item : shown) {
            packages.add(item.packageName);
        }
        assertEquals(Arrays.asList("com.example.old", "com.example.factory"), packages);
    }

    /**
     * Fills only the package name and the two timestamps; every other field of the item keeps its
     * default.
     */
    static AppListItem item(String pkg, long installed, long lastUsed) {
        AppListItem item = new AppListItem();
        item.packageName = pkg;
        item.installTime = installed;
        item.lastUsedTime = lastUsed;
        return item;
    }
}
