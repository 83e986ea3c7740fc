/*
 * Extends the shared file-manager screen for images with a compress shortcut and a similar-image
 * card. startExtraScan registers scanListener with the SimilarPicManager singleton and starts a
 * scan. onScanStart spins the loading icon. onScanFinished collects the similar paths and total
 * size, gives the groups to FileRecycleManager, and 800 ms later posts message 0 or 1 to
 * ScanHandler. ScanHandler then fades in either the no-data card or the data card, which shows up
 * to four thumbnails and a "+n" count. Tapping either card opens the similar list; the paths it
 * returns are removed from the groups, and every activity result restarts the scan while the data
 * card is not gone.
 */
package com.miletix.filesgo.ui.cleaner.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import clean.AnalyticsTracker;
import clean.FileInfo;
import clean.ImageGroup;

import com.zenlenix.ui.views.CustomFontTextView;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.SizeFormatter;
import com.clean.similarpic.SimilarPicManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.image.ImageRecycle;
import com.miletix.filesgo.ui.cleaner.filemanager.base.BaseFileManagerActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileRecycleManager;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageFileCategoryListActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.image.ImageSimilarCategoryListActivity;
import com.compress.ImageCompressMainActivity;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageManagerActivity extends BaseFileManagerActivity {

    private LinearLayout loadingLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout similarDataLayout;
    /**
     * Spun by initAdapter while a scan runs. Its animation is cleared when the loading layout
     * finishes fading out.
     */
    private ImageView scanAnimView;

    /**
     * Holds the activity through a WeakReference and checks that it is still alive before running
     * any message.
     */
    private final ScanHandler handler = new ScanHandler(this);

    /** The recycle store's pictures, read before the screen opens. */
    public static List<ImageRecycle> recycleList;

    private LinearLayout imagesLayout;
    /**
     * Paths of every file in every similar group, rebuilt on each finished scan. It stays null
     * until the first scan finishes.
     */
    private List<String> similarPaths;
    /**
     * Sum of the sizes of the files in similarPaths.
     */
    private long similarTotalSize;


    /**
     * True when the activity is null, finishing or destroyed. Delayed code checks this before it
     * touches views.
     */
    public static boolean isActivityGone(Activity activity) {
        return null == activity || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Besides the title and the compress button, this reveals the similar area and binds its
     * views. Both the no-data card and the data card open the similar list when tapped.
     */
    @Override
    protected void setupViews() {
        if (titleView != null){
            titleView.setText(getResources().getString(R.string.image_clean));
        }
        if (compressButton != null){
            compressButton.setText(getResources().getString(R.string.image_compress));
            compressButton.setVisibility(View.VISIBLE);
            compressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.logEvent(null,"image_compress_image_cleaner",null);
                    Intent intent = new Intent(ImageManagerActivity.this, ImageCompressMainActivity.class);
                    // Request code 156 is matched in onActivityResult, which reloads the data
                    // after compression.
                    startActivityForResult(intent,156);
                }
            });
        }
        findViewById(R.id.abl_similar).setVisibility(View.VISIBLE);
        similarDataLayout = (LinearLayout) findViewById(R.id.ll_similar_data);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_similar_loading);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_similar_no_data);
        imagesLayout = (LinearLayout) findViewById(R.id.ll_images);
        scanAnimView = (ImageView) findViewById(R.id.iv_similar_bg_anim);
        ((TextView) findViewById(R.id.item_title)).setText(getResources().getString(R.string.image_similar));
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readIntentExtras();
            }
        });

        similarDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readIntentExtras();
            }
        });
    }

    /**
     * The four thumbnail slots of the similar card. updateMoreCount counts any paths beyond these
     * slots.
     */
    private static final int[] itemImageIds = {R.id.item_img0, R.id.item_img1, R.id.item_img2, R.id.item_img3};
    private SimilarPicManager similarPicManager;

    @Override
    protected int getAdapterMode() {
        return 668;
    }

    @Override
    protected boolean shouldGroupItems() {
        return true;
    }

    @Override
    protected void startExtraScan() {
        filterGroupItems();
    }

    /**
     * Logs an event, then opens the similar-image list with the similar-image title as its
     * category extra. Request code 218 makes onActivityResult process the paths it returns.
     */
    private void readIntentExtras() {

        AnalyticsTracker.logEvent(null, "similar_images", null);
        Intent intent = new Intent(this, ImageSimilarCategoryListActivity.class);
        intent.putExtra("extra_key_category",
                getResources().getString(R.string.image_similar));
        this.startActivityForResult(intent,218);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, before the request code is checked. It rescans similar images
        // unless the data card is gone.
        onDeleteStart();
        // The returned "paths" list is turned into a set, and empty entries are dropped; for
        // example, [a, a, ""] becomes {a}. A non-empty set is removed from the groups through
        // FileRecycleManager, provided the task, groups and adapter exist, and then the list
        // refreshes.
        if (resultCode == RESULT_OK && requestCode == 218 && data != null && data.getStringArrayListExtra("paths") != null) {
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("paths");
            Set<String> pathsSet = new HashSet<>();
            for (String path : selectedPaths) {
                if (!TextUtils.isEmpty(path)) {
                    pathsSet.add(path);
                }
            }
            if (!pathsSet.isEmpty() && cleanTask != null && groupItems != null && adapter != null) {
                FileRecycleManager.getInstance().removeSelectedItems(cleanTask, groupItems, pathsSet);
                adapter.notifyDataSetChanged();
            }
        }
        // A successful return from compression reloads the data and hands the new groups to the
        // adapter.
        if (resultCode == RESULT_OK && requestCode == 156) {
            loadData();
            adapter.setData(groupItems);
        }
    }

    /**
     * Starts the similar-image scan and listens for its results.
     */
    private void filterGroupItems() {

        // The listener is registered before the scan starts so that the start and finish callbacks
        // arrive. onDestroy removes it and stops the scan.
        similarPicManager = SimilarPicManager.getInstance();
        similarPicManager.addListener(scanListener);
        similarPicManager.startScan(getApplicationContext());
    }

    /**
     * Callbacks from SimilarPicManager. Per-file progress is ignored; start and finish drive the
     * card.
     */
    private final SimilarPicManager.ScanListener scanListener = new SimilarPicManager.ScanListener() {
        @Override
        public void onScanProgress(ImageGroup group, FileInfo junkItem, int scannedCount) {
        }

        @Override
        public void onScanStart(List<ImageGroup> groupItems) {
            initAdapter();
        }

        @Override
        public void onScanFinished(List<ImageGroup> groupItems) {
            // Paths are collected before the delayed check, because the runnable reads
            // similarPaths. An empty result posts message 0 and any other result posts 1, 800 ms
            // after the scan finishes.
            collectSimilarPaths(groupItems);
            FileRecycleManager.getInstance().setSimilarGroups(groupItems);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (similarPaths.isEmpty()) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, 800);
        }
    };

    /**
     * Empties or creates the list and zeroes the size before looking at the input, so a null or
     * empty group list leaves both empty. Null groups, groups without files, and entries with null
     * or empty paths are skipped. For example, groups holding sizes {100, 50} and {30} give three
     * paths and a total of 180.
     */
    private void collectSimilarPaths(List<ImageGroup> groupItems) {
        if (similarPaths == null) {
            similarPaths = new ArrayList<>();
        } else {
            similarPaths.clear();
        }
        similarTotalSize = 0;
        if (groupItems == null || groupItems.isEmpty()) {
            return;
        }
        for (ImageGroup group : groupItems) {
            if (group == null || group.files == null || group.files.isEmpty()) {
                continue;
            }
            for (FileInfo item : group.files) {
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    similarPaths.add(item.path);
                    similarTotalSize += item.size;
                }
            }
        }
    }

    @Override
    protected Intent createDetailIntent() {
        return new Intent(this, ImageFileCategoryListActivity.class);
    }


    @Override
    public int getCategoryType() {
        return 1;
    }

    /**
     * Fills slot i with the thumbnail of the i-th path, or hides the slot when there are fewer
     * paths. With two paths, slots 0 and 1 show and slots 2 and 3 hide. Stops early if the
     * activity is gone. The size text is set only when the total is above zero.
     */
    private void initViews() {
        for (int i = 0; i < itemImageIds.length; i++) {
            if (isActivityGone(this)) {
                return;
            }
            if (i < similarPaths.size()) {
                this.findViewById(itemImageIds[i]).setVisibility(View.VISIBLE);
                FileThumbnailLoader.loadImage(similarPaths.get(i), (RoundedImageView) this.findViewById(itemImageIds[i]), this);
            } else {
                this.findViewById(itemImageIds[i]).setVisibility(View.GONE);
            }
        }
        updateMoreCount();
        if (similarTotalSize > 0){
            ((CustomFontTextView) this.findViewById(R.id.item_size)).setText(SizeFormatter.formatSize(similarTotalSize));
        }
    }

    private void initAdapter() {
        // Turns the scan icon about its centre once every 800 ms at an even speed, repeating until
        // clearAnimation is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        scanAnimView.startAnimation(rotateAnimation);
    }

    /**
     * Shows the data card. The card fades in over 400 ms, and as that fade starts the thumbnail
     * strip slides from 336 dp to the right back to 0. At the same time the loading layout fades
     * out in 300 ms, after which its spinner stops and it is hidden.
     */
    private void redirectToPermissionIfNeeded() {
        similarDataLayout.setAlpha(0.0f);
        similarDataLayout.setVisibility(View.VISIBLE);

        imagesLayout.setTranslationX(DensityUtils.dp2px(this, 336.0F));
        similarDataLayout.animate().alpha(1.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                imagesLayout.animate().translationX(0.0f).setDuration(400).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        }).start();

        loadingLayout.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanAnimView.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        }).start();
    }

    private void shouldRefreshCache() {
        // Shows the no-data card. As the loading layout fades out, its height shrinks toward the
        // no-data card's height while that card fades in, all within 300 ms. At the end the
        // spinner stops and the loading layout is hidden.
        noDataLayout.setAlpha(0.0f);
        noDataLayout.setVisibility(View.VISIBLE);

        final ValueAnimator loadingShrinkAnimator = createLoadingShrinkAnimator();
        loadingLayout.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                loadingShrinkAnimator.start();
                noDataLayout.animate().alpha(1.0f).setDuration(300).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanAnimView.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        }).start();
    }

    private ValueAnimator createLoadingShrinkAnimator() {
        // Both measured heights are read when the animator is built, just before the fade starts.
        // Each frame writes the current value into loadingLayout's layout params.
        ValueAnimator animatorHeight = ValueAnimator.ofInt(loadingLayout.getMeasuredHeight(), noDataLayout.getMeasuredHeight());
        animatorHeight.setDuration(300);
        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = loadingLayout.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                loadingLayout.setLayoutParams(layoutParams);
            }
        });
        return animatorHeight;
    }

    private static class ScanHandler extends Handler {
        private final WeakReference<ImageManagerActivity> activityRef;

        public ScanHandler(ImageManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Ignores messages once the activity is gone. Message 0 means the scan found no similar
         * images and 1 means it found some; other codes do nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            ImageManagerActivity activity = activityRef.get();
            if (isActivityGone(activity)) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.shouldRefreshCache();
                    break;
                case 1:
                    activity.redirectToPermissionIfNeeded();
                    activity.initViews();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateMoreCount() {
        // Counts the paths beyond the four slots: six paths show "+2", and four or fewer hide the
        // label.
        int moreCount = similarPaths.size() - itemImageIds.length;
        AppCompatTextView itemFileNumView = (AppCompatTextView) findViewById(R.id.item_file_num);
        itemFileNumView.setText(MessageFormat.format("+{0}", moreCount));
        itemFileNumView.setVisibility(moreCount <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (similarPicManager != null){
            similarPicManager.removeListener(scanListener);
            similarPicManager.stopScan();
        }
    }

    @Override
    protected void onDeleteStart() {
        // Does nothing while the data card is gone, or when no scan was ever started because
        // similarPicManager is still null. Otherwise both cards are hidden, the loading layout is
        // shown fully opaque, and the scan is stopped and started again; the listener stays
        // registered.
        if(similarDataLayout.getVisibility() == View.GONE){
            return;
        }
        if (similarPicManager != null){
            noDataLayout.setVisibility(View.GONE);
            similarDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setAlpha(1.0f);
            similarPicManager.stopScan();
            similarPicManager.startScan(getApplicationContext());
        }
    }
}
