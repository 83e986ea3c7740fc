/*
 * Loads the pictures in the background on open and builds one ImageListFragment tab per group from
 * FileListLoader. The tabs ask this activity, as their Host, whether an item is picked, and report
 * taps through toggle. The compress button copies the picks and compresses each in the background
 * with compress. showResult then swaps the picking view for a saved total, a pager and a list. The
 * selected set and the compressing flag are the state that the tabs, the button and the click
 * handler share.
 */
package com.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import clean.AnalyticsTracker;
import clean.CleanManager;
import clean.FileListLoader;
import clean.FilePathUtils;
import clean.ImageItem;
import clean.ImageListFragment;
import clean.ImagePagerAdapter;
import clean.ImageResultAdapter;
import clean.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.compress.CompressInfo;
import com.miletix.filesgo.db.compress.CompressRepository;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Picks JPEG pictures and compresses them. The pictures are the image scan's that the caller
 * handed on (CleanManager.getCurrentResult), else those found on the storage now, less the ones
 * compressed before (CompressRepository); they are shown in tabs, all and by folder. A picked
 * picture is written again as JPEG at QUALITY and replaced only when that is smaller; each one
 * replaced is recorded. The result lists every picture's size before and after.
 */
public class ImageCompressMainActivity extends BaseTransitionActivity implements View.OnClickListener, ImageListFragment.Host {

    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    static final int QUALITY = 70;

    /**
     * Keeps the order of picking and ignores repeats, so compression follows the picks.
     */
    private final Set<FileListItem> selected = new LinkedHashSet<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private TextView compressButton;
    /**
     * Set once compression starts; it keeps the button disabled and makes onClick ignore further
     * taps.
     */
    private boolean compressing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_compress_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        compressButton = findViewById(R.id.tv_compress);
        compressButton.setOnClickListener(this);
        updateButton();
        // Read on the main thread before the task starts; loadGroups uses it only when it holds an
        // image scan.
        final CleanManager.ScanResult handed = CleanManager.getInstance().getCurrentResult();
        Task.callInBackground(new Callable<List<ListGroupItemForRubbish>>() {
            @Override
            public List<ListGroupItemForRubbish> call() {
                return loadGroups(handed);
            }
        }).onSuccess(new Continuation<List<ListGroupItemForRubbish>, Void>() {
            @Override
            public Void then(Task<List<ListGroupItemForRubbish>> task) {
                showTabs(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        AnalyticsTracker.logShow("ImageCompress", null, null);
    }

    private List<ListGroupItemForRubbish> loadGroups(CleanManager.ScanResult handed) {
        // Any other or missing result makes this call scan the storage for images itself, which is
        // why it runs in the background.
        List<FileListItem> source = handed != null && handed.type == CleanManager.TYPE_IMAGE ? handed.items
                : CleanManager.findMediaFiles(CleanManager.TYPE_IMAGE).get(CleanManager.TYPE_IMAGE);
        CleanManager.ScanResult jpegs = new CleanManager.ScanResult();
        for (FileListItem item : source) {
            String ext = FilePathUtils.getFileExtension(item.path);
            // Only files with a jpg or jpeg extension that still exist as regular files and have
            // no compression record are offered, so a picture is not compressed twice.
            if (("jpg".equals(ext) || "jpeg".equals(ext)) && new File(item.path).isFile()
                    && CompressRepository.getInstance().md5GetCompressInfo(item.path) == null) {
                jpegs.items.add(item);
            }
        }
        return new FileListLoader(this).loadGroupItems(jpegs, 0, 1, true);
    }

    private void showTabs(List<ListGroupItemForRubbish> groups) {
        List<String> titles = new ArrayList<>();
        for (ListGroupItemForRubbish group : groups) {
            ImageListFragment fragment = new ImageListFragment();
            // One tab per group, titled with that group's title at the same index.
            fragment.setImages(group.children);
            fragments.add(fragment);
            titles.add(group.title);
        }
        ViewPager pager = findViewById(R.id.vp_images);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles, false));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    @Override
    public boolean isSelected(FileListItem item) {
        return selected.contains(item);
    }

    @Override
    public void toggle(FileListItem item) {
        // remove returns false when the item was not picked, so one call both picks and unpicks.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        // Every tab is refreshed, as the same picture can be shown in more than one.
        for (Fragment fragment : fragments) {
            ((ImageListFragment) fragment).refresh();
        }
        updateButton();
    }

    private void updateButton() {
        compressButton.setEnabled(!selected.isEmpty() && !compressing);
        // The count is shown even while the button is disabled.
        compressButton.setText(getString(R.string.image_compress_selected, selected.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_compress && !selected.isEmpty() && !compressing) {
            compressing = true;
            updateButton();
            // Copied so later toggles can't change the list the background task walks.
            final List<FileListItem> picked = new ArrayList<>(selected);
            Task.callInBackground(new Callable<List<ImageItem>>() {
                @Override
                public List<ImageItem> call() {
                    List<ImageItem> results = new ArrayList<>();
                    for (FileListItem item : picked) {
                        ImageItem result = compress(item.path);
                        // The picked item takes the new size, so lists that still hold it show the
                        // compressed size.
                        item.size = result.size;
                        results.add(result);
                    }
                    return results;
                }
            }).onSuccess(new Continuation<List<ImageItem>, Void>() {
                @Override
                public Void then(Task<List<ImageItem>> task) {
                    showResult(task.getResult());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void showResult(List<ImageItem> results) {
        long saved = 0;
        for (ImageItem item : results) {
            // A picture that was not replaced keeps size equal to originalSize and adds nothing;
            // one taken from 3,000,000 to 1,800,000 bytes adds 1,200,000.
            saved += item.originalSize - item.size;
        }
        findViewById(R.id.ll_select).setVisibility(View.GONE);
        findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_saved)).setText(getString(R.string.image_compress_saved, SizeFormatter.formatSize(saved)));
        ((ViewPager) findViewById(R.id.vp_result)).setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), results));
        RecyclerView list = findViewById(R.id.rv_result);
        list.setLayoutManager(new LinearLayoutManager(this));
        ImageResultAdapter adapter = new ImageResultAdapter(102, R.layout.item_image_compress_result);
        adapter.setData(results);
        list.setAdapter(adapter);
        // Tells the caller that compression ran.
        setResult(RESULT_OK);
    }

    /**
     * Writes the picture again as JPEG at QUALITY beside it; the copy replaces it only when it is
     * smaller, and is then recorded. Runs off the main thread.
     */
    static ImageItem compress(String path) {
        File file = new File(path);
        ImageItem item = new ImageItem();
        item.path = path;
        item.originalSize = file.length();
        // Starts equal to the original, so every early return reports no saving and
        // compressSuccess stays unset.
        item.size = item.originalSize;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode fills width and height without loading pixels.
        BitmapFactory.decodeFile(path, bounds);
        item.width = bounds.outWidth;
        item.height = bounds.outHeight;
        // The full picture is decoded at its own size, without sampling, to be written again.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return item;
        }
        // Written beside the original so the rename stays on the same storage and replaces it; the
        // leading dot hides the copy.
        File copy = new File(file.getParentFile(), "." + file.getName() + ".compress");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            copy.delete();
            return item;
        } finally {
            bitmap.recycle();
        }
        // Replaced only when the copy has bytes, is smaller and the rename succeeds; otherwise the
        // copy is deleted and the original is left as it was.
        if (copy.length() > 0 && copy.length() < item.originalSize && copy.renameTo(file)) {
            item.size = file.length();
            item.compressSuccess = true;
            // 3,000,000 bytes down to 1,800,000 gives 1,200,000 × 100 / 3,000,000 = 40;
            // originalSize is above the copy's non-zero length, so it can't be 0 here.
            item.compressRate = (int) ((item.originalSize - item.size) * 100 / item.originalSize);
            // The digest is taken of the replaced, compressed file, so the record matches the file
            // now on disk.
            String md5 = md5(file);
            // Without a digest nothing is recorded, and loadGroups can offer the picture again.
            if (md5 != null) {
                CompressRepository.getInstance().insertList(
                        new CompressInfo(md5, path, item.originalSize, item.size, System.currentTimeMillis()));
            }
        } else {
            copy.delete();
        }
        return item;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so a large picture is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all;
            // Locale.US keeps the digits ASCII.
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // Any read or digest failure yields null, which compress treats as nothing to record.
            return null;
        }
    }
}
