/*
 * Checks the short-video cache clean end to end. The test writes three files under Android/data
 * and starts MeldaNexScanActivity. It waits for the path label to report a scanned file, then
 * expects two of the files to be deleted and the third kept. It also expects 4000 bytes to be
 * handed to RubbishCleaningScanActivity, whose own next screen must be
 * ResultCommonTransitionActivity. Every wait goes through waitFor, because the scan and each
 * screen change arrive asynchronously.
 */
package com.meldanex.activity;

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
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.selritec.scanner.base.RubbishCleaningScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The short-video cache clean, opened as the home card opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCleanJobTest {

    @Test
    public void shortVideoCleanListsTheCacheFilesDeletesThemAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the storage grant the scan could not list or delete anything under external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // 3000 plus 1000 bytes in the two scanned app folders make the 4000 expected as junk_size.
        // The 500-byte file sits in another package's folder and must survive.
        File first = file(new File(data, "com.ss.android.ugc.aweme/cache/video/a.mp4"), 3000);
        File second = file(new File(data, "com.smile.gifmaker/cache/b.tmp"), 1000);
        File other = file(new File(data, "com.example.notes/cache/c.tmp"), 500);

        Activity scan = Robolectric.buildActivity(MeldaNexScanActivity.class,
                new Intent(app, MeldaNexScanActivity.class)).setup().get();
        TextView path = scan.findViewById(R.id.scan_path);
        waitFor(() -> path.getText().toString().startsWith("Scanning:") ? path : null);
        // The label may name either cleaned file, depending on which was scanned last when the
        // wait returned, but never c.tmp.
        assertTrue(path.getText().toString().endsWith(".mp4") || path.getText().toString().endsWith("b.tmp"));

        // getNextStartedActivity returns null until the scan has started its next screen, so it is
        // polled.
        Intent cleaning = waitFor(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(RubbishCleaningScanActivity.class.getName(), cleaning.getComponent().getClassName());
        assertEquals(4000, cleaning.getLongExtra("junk_size", 0));
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(other.exists());

        Activity cleaningScreen = Robolectric.buildActivity(RubbishCleaningScanActivity.class, cleaning).setup().get();
        Intent result = waitFor(() -> shadowOf(cleaningScreen).getNextStartedActivity());
        assertEquals(ResultCommonTransitionActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(app.getString(R.string.string_short_video_cleaning),
                result.getStringExtra("commontransition_bottomcontent_text"));
    }

    /**
     * Creates the parent folders, then writes the given number of zero bytes, replacing any file
     * already at that path.
     */
    static File file(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Polls up to 500 times. Each round advances the main looper's clock by 100 ms, so about 50
     * simulated seconds pass before the AssertionError. The first non-null value ends the wait.
     */
    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            // idleFor runs only main-looper work, so the real sleep gives background threads time
            // to post their results.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
