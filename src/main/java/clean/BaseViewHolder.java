/*
 * Shared base for the home-screen card holders. It owns the item list and the ItemAdapter that
 * subclasses attach to their grids. loadItems hands subclasses the scan's file list after passing
 * it to JunkListSorter. playCleanAnimation runs the "cleaned" sequence on the UI thread. A Lottie
 * animation sized to the card plays first. Its end listener shrinks and hides the progress frame,
 * then shows the cumulative cleaned size passed in by the caller.
 */
package clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.SizeFormatter;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseViewHolder extends ItemRowHolder implements View.OnClickListener {


    /**
     * The adapter is built around this same list object in the constructor. Subclasses clear and
     * refill it in bind, then call adapter.setItems.
     */
    public List<CleanItem> itemList = new ArrayList<CleanItem>();
    public ItemAdapter adapter;
    public Context context;
    private boolean logEnabled = false;


    /**
     * Callback for cards with several tap targets; the int says which target was hit.
     * UnusedViewHolder passes 1, 2 or 3.
     */
    public interface ItemOperationListener {
        void onItemOperate(CleanItem cleanItem, int i);
    }

    /**
     * Single-target callback, used by the card holders through their primaryInfo field.
     */
    public interface ItemClickListener {
        void onItemClick(CleanItem cleanItem);
    }

    public BaseViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        // Created here so subclasses can attach the adapter to their RecyclerView in their own
        // constructors.
        this.adapter = new ItemAdapter(context, itemList, new ListDivider());
    }

    @Override
    public void bind(CleanItem cleanItem) {
        super.bind(cleanItem);
    }

    /**
     * 加载为适配器收集必要数据的通用方法
     *
     * @param cleanInfo 清理数据源
     * @return 返回FileListItem列表用于UI显示
     */
    public List<FileListItem> loadItems(CleanManager.ScanResult cleanInfo) {
        // A null scan result yields null, which the subclasses treat as an empty grid.
        if (cleanInfo == null) {
            return null;
        }

        // The list returned is the same object cleanInfo holds, not a copy, so any reordering by
        // the sorter is visible on the scan result too.
        List<FileListItem> list = cleanInfo.items;
        if (list != null) {
            JunkListSorter.sortBySizeDesc(list);
        }

        return list;
    }

    /**
     * 播放清理完成动画
     */
    public void playCleanAnimation(final long size, final LottieAnimationView lottieAnimationView,
                                      final View root, final TextView deleteSizeView, final View recycleProgressRoot, final int itemType,
                                      final TextView rootCleaned, final long currentTotalCleaned) {
        // Returns early if any of these four views is missing.
        if (lottieAnimationView == null ||
                root == null ||
                deleteSizeView == null ||
                recycleProgressRoot == null) {
            return;
        }
        if (logEnabled) {
            Log.d("MainBaseViewHolder", ": deleteAnimator" + itemType);
        }

        // The empty background task only starts a bolts chain. The continuation runs on
        // Task.UI_THREAD_EXECUTOR, so all view changes below happen on the main thread, after the
        // calling bind has returned.
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return null;
            }
        }).onSuccess(new bolts.Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // A size of zero or less does nothing.
                if (size > 0) {
                    // main_del_file is the default asset folder. The listed item types replace it
                    // with the image, APK, video or audio folder, and any other type keeps the
                    // default.
                    lottieAnimationView.setImageAssetsFolder("main_del_file");
                    switch (itemType) {
                        case 7:
                        case 9:
                        case 10:
                        case 12:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            lottieAnimationView.setImageAssetsFolder("main_del_img");
                            break;
                        case 14:
                            lottieAnimationView.setImageAssetsFolder("main_del_apk");
                            break;
                        case 15:
                            lottieAnimationView.setImageAssetsFolder("main_del_video");
                            break;
                        case 16:
                            lottieAnimationView.setImageAssetsFolder("main_del_audio");
                            break;
                        case 17:
                            lottieAnimationView.setImageAssetsFolder("main_del_file");
                            break;
                        default:
                            break;
                    }
                    // A repeat count of 0 makes the animation play once, so onAnimationEnd is
                    // reached.
                    lottieAnimationView.setRepeatCount(0);
                    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (rootCleaned != null) {
                                rootCleaned.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            if (lottieAnimationView == null) {
                                return;
                            }

                            int recycleProgressRootHeight = recycleProgressRoot.getHeight();
                            // A height of zero or less falls back to the fixed value 463 so the
                            // pivot below still gets a usable number.
                            if (recycleProgressRootHeight <= 0) {
                                recycleProgressRootHeight = 463;
                            }

                            // Shrinks the progress frame to 40% width and 8% height over 400 ms.
                            // The pivot is its left edge and a point 30 dp above its bottom.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(recycleProgressRoot, "scaleX", 1.0f, 0.4f);
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(recycleProgressRoot, "scaleY", 1.0f, 0.08f);
                            recycleProgressRoot.setPivotX(0);
                            recycleProgressRoot.setPivotY((float) recycleProgressRootHeight - DensityUtils.dp2px(context, 30.0f));
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(animator1, animator2);
                            animatorSet.setDuration(400);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Scale is animated back to 1 while the frame is hidden, so it
                                    // is full size the next time it becomes visible.
                                    recycleProgressRoot.animate().scaleX(1.0f).start();
                                    recycleProgressRoot.animate().scaleY(1.0f).start();
                                    recycleProgressRoot.setVisibility(View.GONE);
                                    // The label shows the running total from the caller, not just
                                    // this call's size.
                                    if (currentTotalCleaned > 0) {
                                        rootCleaned.setVisibility(View.VISIBLE);
                                        String[] fileSize = SizeFormatter.formatSizeParts(currentTotalCleaned);
                                        rootCleaned.setText(fileSize[0] + fileSize[1]);
                                    }
                                }
                            });

                            animatorSet.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                            recycleProgressRoot.setVisibility(View.GONE);
                            if (rootCleaned != null && currentTotalCleaned > 0) {
                                rootCleaned.setVisibility(View.VISIBLE);
                                String[] fileSize = SizeFormatter.formatSizeParts(
                                        currentTotalCleaned);
                                rootCleaned.setText(fileSize[0] + fileSize[1]);
                            }
                        }
                    });
                    // Before playing, the cumulative label is hidden and the progress frame is
                    // shown with the "+size" text.
                    rootCleaned.setVisibility(View.GONE);
                    recycleProgressRoot.setVisibility(View.VISIBLE);
                    String[] sizeInfo = SizeFormatter.formatSizeParts(size);
                    deleteSizeView.setText("+" + sizeInfo[0] + sizeInfo[1]);
                    // Stops an animation still running from an earlier call before starting this
                    // one.
                    if (lottieAnimationView.isAnimating()) {
                        lottieAnimationView.cancelAnimation();
                    }
                    // If root has no positive height, the method stops here. The frame and "+size"
                    // text stay shown, but no animation plays.
                    int rootHeight = root.getHeight();
                    if (rootHeight <= 0) {
                        return null;
                    }

                    ViewGroup.LayoutParams layoutParams = lottieAnimationView.getLayoutParams();
                    // The animation view is stretched to the card's current height.
                    layoutParams.height = rootHeight;
                    lottieAnimationView.setLayoutParams(layoutParams);
                    lottieAnimationView.playAnimation();

                    // Fades the "+size" text to full opacity over one second, but only when it is
                    // visible.
                    if (deleteSizeView.getVisibility() == View.VISIBLE) {
                        deleteSizeView.animate().alpha(1.0f).setDuration(1000).start();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onClick(View v) {

    }
}
