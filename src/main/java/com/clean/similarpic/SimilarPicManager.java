/*
 * A singleton that runs scans one at a time on one worker thread. startScan lists the images
 * through CleanManager, hashes each, groups close hashes, and posts progress and then the final
 * groups to listeners on the main thread. A generation counter shared by startScan, stopScan and
 * the worker makes a superseded scan stop early and keeps its results out. The groups list is the
 * one handed to listeners at start and filled at finish, and removePaths edits it in place after
 * deleting.
 */
package com.clean.similarpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import clean.CleanManager;
import clean.FileInfo;
import clean.ImageGroup;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds pictures on the storage that look alike. Each picture's thumbnail (9 x 8 pixels, grey) gives
 * a 64-bit difference hash; pictures whose hashes differ in at most MAX_DISTANCE bits form a group.
 * In a group the picture with the most pixels is the best one to keep (then the larger file, then
 * the newer). Listeners hear the scan on the main thread.
 */
public class SimilarPicManager {

    public interface ScanListener {
        /** A picture was hashed; group is the group it joined, or null. */
        void onScanProgress(ImageGroup group, FileInfo junkItem, int scannedCount);

        void onScanStart(List<ImageGroup> groupItems);

        void onScanFinished(List<ImageGroup> groupItems);
    }

    /**
     * Two hashes match when their XOR has at most 6 of its 64 bits set; hashes differing in 3 bits
     * join, in 7 they don't.
     */
    static final int MAX_DISTANCE = 6;

    private static final SimilarPicManager instance = new SimilarPicManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one thread, a new scan waits until the old one sees the changed generation and returns.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lists let the main thread iterate while other calls add or remove entries.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ImageGroup> groups = new CopyOnWriteArrayList<>();
    /** Raised by every start and stop; a scan whose number is no longer current stops reporting. */
    private volatile int generation;

    public static SimilarPicManager getInstance() {
        return instance;
    }

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    /** Starts a new scan of the storage's pictures; a running one stops. */
    public void startScan(Context context) {
        // Taking the new number first makes the previous scan stale, both in its loop and in its
        // final post.
        final int scan = ++generation;
        groups.clear();
        for (ScanListener listener : listeners) {
            // Every listener gets the same list object, now empty, and sees it filled when
            // onScanFinished runs.
            listener.onScanStart(groups);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List<FileListItem> images = CleanManager.findMediaFiles(CleanManager.TYPE_IMAGE).get(CleanManager.TYPE_IMAGE);
                final List<ImageGroup> found = scan(images, scan);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A scan stopped or replaced after it finished hashing still reaches here;
                        // its groups are dropped so they never mix with the current scan's.
                        if (scan != generation) {
                            return;
                        }
                        groups.addAll(found);
                        for (ScanListener listener : listeners) {
                            listener.onScanFinished(groups);
                        }
                    }
                });
            }
        });
    }

    public void stopScan() {
        // Only makes the running scan stale; groups already in the list stay.
        generation++;
    }

    /**
     * Deletes the pictures at these paths and takes them out of their groups; a group left with
     * fewer than two goes. True when every file is gone.
     */
    public boolean removePaths(List<String> paths) {
        boolean all = true;
        for (String path : paths) {
            File file = new File(path);
            // A path whose file is already missing does not count as a failure.
            if (file.exists() && !file.delete()) {
                all = false;
            }
        }
        List<ImageGroup> emptied = new ArrayList<>();
        // Groups are updated even for files that failed to delete.
        for (ImageGroup group : groups) {
            List<FileInfo> gone = new ArrayList<>();
            for (FileInfo info : group.files) {
                if (paths.contains(info.path)) {
                    gone.add(info);
                }
            }
            group.files.removeAll(gone);
            // A single picture left is no longer a similar pair, so its group goes too.
            if (group.files.size() < 2) {
                emptied.add(group);
            } else {
                // Removal shifts positions, so the best picture is found again rather than kept by
                // its old index.
                group.bestIndex = bestIndex(group.files);
            }
        }
        groups.removeAll(emptied);
        return all;
    }

    private List<ImageGroup> scan(List<FileListItem> images, int scan) {
        List<ImageGroup> found = new ArrayList<>();
        // Parallel to found: hashes.get(i) is the hash of the picture that opened group i, and
        // later pictures compare only against that one.
        List<Long> hashes = new ArrayList<>();
        int scanned = 0;
        for (FileListItem image : images) {
            // Checked before each picture, so stopScan or a new startScan ends this loop within
            // one picture.
            if (scan != generation) {
                return found;
            }
            FileInfo info = new FileInfo();
            info.path = image.path;
            info.size = image.size;
            info.modifyTime = image.modifyTime;
            // hash also fills info.pixels, which bestIndex compares later.
            Long hash = hash(info);
            // Counted even when the picture can't be decoded, so the count is of pictures tried.
            scanned++;
            ImageGroup joined = null;
            if (hash != null) {
                for (int i = 0; i < found.size(); i++) {
                    // The first group within MAX_DISTANCE wins, even if a later group's hash is
                    // closer.
                    if (Long.bitCount(hashes.get(i) ^ hash) <= MAX_DISTANCE) {
                        joined = found.get(i);
                        break;
                    }
                }
                if (joined == null) {
                    joined = new ImageGroup();
                    found.add(joined);
                    hashes.add(hash);
                }
                joined.files.add(info);
                // The group's date tracks the newest modify time among its pictures.
                joined.date = Math.max(joined.date, info.modifyTime);
            }
            // A group is reported only once it holds two pictures; an unreadable picture, or one
            // still alone in its group, reports null.
            final ImageGroup group = joined != null && joined.files.size() > 1 ? joined : null;
            final FileInfo item = info;
            final int count = scanned;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ScanListener listener : listeners) {
                        listener.onScanProgress(group, item, count);
                    }
                }
            });
        }
        // Groups of one are left out, and each kept group gets its best index now.
        List<ImageGroup> similar = new ArrayList<>();
        for (ImageGroup group : found) {
            if (group.files.size() > 1) {
                group.bestIndex = bestIndex(group.files);
                similar.add(group);
            }
        }
        return similar;
    }

    /** The picture with the most pixels; then the larger file; then the newer one. */
    static int bestIndex(List<FileInfo> files) {
        // Of fully equal pictures the first stays, because only a strictly better one replaces
        // best.
        int best = 0;
        for (int i = 1; i < files.size(); i++) {
            FileInfo a = files.get(i);
            FileInfo b = files.get(best);
            // Of two 12,000,000-pixel pictures of 3 MB and 2 MB the 3 MB one wins; with equal
            // pixels and size, the later modify time decides.
            if (a.pixels != b.pixels ? a.pixels > b.pixels
                    : a.size != b.size ? a.size > b.size : a.modifyTime > b.modifyTime) {
                best = i;
            }
        }
        return best;
    }

    /** The difference hash of the picture's thumbnail (and its pixel count into info), or null. */
    static Long hash(FileInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        // A file BitmapFactory can't read reports no size and gets no hash.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Multiplied in long: a 50,000 by 50,000 picture has 2,500,000,000 pixels, more than an
        // int holds.
        info.pixels = (long) options.outWidth * options.outHeight;
        int sample = 1;
        // Doubles the sample while both sides would still be at least 32: a 4000 by 3000 picture
        // stops at 64 and decodes at about 62 by 46, enough for the thumbnail without loading it
        // whole.
        while (options.outWidth / (sample * 2) >= 32 && options.outHeight / (sample * 2) >= 32) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(info.path, options);
        if (decoded == null) {
            return null;
        }
        // Nine columns give eight left-right comparisons per row, and eight rows give 64 bits.
        Bitmap thumb = Bitmap.createScaledBitmap(decoded, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash <<= 1;
                // A bit is 1 when a pixel is brighter than its right neighbour; the first pair
                // compared ends in the highest bit after the 63 later shifts.
                if (grey(thumb.getPixel(x, y)) > grey(thumb.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        return hash;
    }

    private static int grey(int color) {
        // Weighted sum of the channels scaled by 1000 so brightness stays an integer; white gives
        // 255,000.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
    }
}
