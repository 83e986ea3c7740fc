/*
 * Shared fixtures for the file-manager tests. They write files onto Robolectric's external
 * storage, run the app's scan to completion, read recycle records and poll for asynchronous
 * results. waitFor advances the main looper between polls so posted callbacks run, and scan relies
 * on it to see the scan finish.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Looper;

import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.db.image.ImageRecycleRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import clean.CleanManager;

/** Files on the test's external storage, and waiting for the screens' background work. */
public class MediaFiles {

    public static File file(String relative, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        // Parent folders are created so that nested relative paths work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled bytes, so length() equals bytes, and 0 produces an empty file.
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** A PNG of a colour ramp, left to right (or right to left), of the given size. */
    public static File picture(String relative, int width, int height, boolean leftToRight) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // A horizontal gradient from black to white, or the reverse. The same direction at two
        // sizes gives the pair the tests expect to be similar, and the opposite direction gives a
        // picture expected not to match.
        paint.setShader(new LinearGradient(0, 0, width, 0, leftToRight ? Color.BLACK : Color.WHITE,
                leftToRight ? Color.WHITE : Color.BLACK, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the app's scan; returns the result of one type, as the home card hands it on. */
    public static CleanManager.ScanResult scan(int type) throws Exception {
        // A one-element array lets the anonymous listener flag completion. Only onScanFinish is
        // used.
        final boolean[] finished = {false};
        CleanManager.ScanListener listener = new CleanManager.ScanListener() {
            @Override
            public void onScanStateChanged(int progress) {
            }

            @Override
            public void onScanPath(String path, int type, long size) {
            }

            @Override
            public void onScanResult(CleanManager.ScanResult result) {
            }

            @Override
            public void onScanFinish() {
                finished[0] = true;
            }
        };
        CleanManager.getInstance().addScanListener(listener);
        CleanManager.getInstance().startScan();
        waitFor(() -> finished[0] ? true : null);
        // The listener is removed so that listeners do not pile up on the CleanManager singleton
        // across calls.
        CleanManager.getInstance().removeScanListener(listener);
        return CleanManager.getInstance().getByType(type);
    }

    /** The recycle store's records of these old paths (Room is kept off the main thread). */
    public static List<ImageRecycle> records(int sourceType, String... oldPaths) throws Exception {
        List<ImageRecycle> all = Executors.newSingleThreadExecutor().submit(
                () -> ImageRecycleRepository.getInstance().getSourceRecycleList(sourceType, 0L)).get();
        List<ImageRecycle> found = new ArrayList<>();
        for (ImageRecycle record : all) {
            for (String path : oldPaths) {
                if (path.equals(record.oldPath)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Each poll advances the main looper by 100 ms of virtual time so posted work runs,
            // then sleeps 10 ms of real time for background threads. After 500 failed polls it
            // throws AssertionError.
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
