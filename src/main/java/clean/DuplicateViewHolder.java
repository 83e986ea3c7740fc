/*
 * Shows the duplicate-files card: the three largest groups of files sharing a groupKey, the total
 * size, and a cleaned animation when the total shrank. bind bumps a generation counter, then
 * groups and ranks the files on a Bolts background thread under the groupMap lock. A snapshot of
 * the result goes to a continuation on the UI thread. That continuation drops results from
 * superseded binds and fills the adapter. It then runs the same size comparison as the other
 * cards, using the item's timestamp as the previously seen total.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.SizeFormatter;
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.kwad.sdk.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuplicateViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Static, so every DuplicateViewHolder adds to the same sum of bytes freed.
     */
    private static long totalCleaned;
    private LinearLayout rootLayout;
    private final TextView sizeText;
    /**
     * Equals the grid's span of 3, so the kept groups fill one row.
     */
    private final int previewCount = 3;
    private AppBarFlingRecyclerView recyclerView;
    private TempCleanItem duplicateItem;
    /**
     * Rebuilt from scratch by each groupDuplicates call. It also serves as the lock, so background
     * tasks from rapid binds never interleave their clears and fills.
     */
    private HashMap<String, DuplicateGroup> groupMap = new HashMap<>();
    /**
     * Filled by groupDuplicates while holding the groupMap lock; copied to itemList on the main
     * thread.
     */
    private final List<DuplicateGroup> pendingItems = new ArrayList<>();
    /**
     * Incremented on the main thread for each bind; results of older binds are discarded.
     */
    private int bindGeneration;
    private TextView delSizeText;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;

    public DuplicateViewHolder(Context context, View itemView) {
        super(context, itemView);
        rootLayout = itemView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        TextView lastTimeText = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView titleText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView iconImg = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        iconImg.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_repeat);
        recyclerView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);

        titleText.setText(this.context.getResources().getString(com.miletix.filesgo.R.string.string_duplicate_files));
        lastTimeText.setVisibility(View.GONE);

        delSizeText = itemView.findViewById(com.miletix.filesgo.R.id.del_size);
        cleanDoneAnim = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
        cleanDoneFrame = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
        cleanedItemSize = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem mItemData) {
        super.bind(mItemData);
        if (mItemData == null || !(mItemData instanceof TempCleanItem)) {
            return;
        }
        itemList.clear();
        duplicateItem = (TempCleanItem) mItemData;
        // Captured so the continuation can tell whether a newer bind started while grouping ran.
        final int generation = ++bindGeneration;
        Task.callInBackground(() -> {
            synchronized (groupMap) {
                groupDuplicates();
                // The copy is taken inside the lock, so a later task clearing pendingItems cannot
                // alter the list the UI thread receives.
                return new ArrayList<>(pendingItems);
            }
        }).onSuccess((Continuation<ArrayList<DuplicateGroup>, Object>) task -> {
            // A newer bind has replaced duplicateItem, and applying this stale result would show
            // another item's groups; passing the check also means duplicateItem is still the one
            // this bind set.
            if (generation != bindGeneration) {
                return null;
            }
            itemList.clear();
            ((List) itemList).addAll(task.getResult());
            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
            if (duplicateItem.cleanInfo != null) {
                sizeText.setText(SizeFormatter.formatSize(duplicateItem.cleanInfo.totalSize));
                sizeText.setText(SizeFormatter.formatSize(duplicateItem.cleanInfo.totalSize));
                // Same rule as the other cards: a timestamp of 0 means no earlier total, and a
                // positive difference is the amount freed. For example, 90 MB before and 30 MB now
                // animates 60 MB.
                if (duplicateItem.timestamp > 0) {
                    long cleanedItemSize = duplicateItem.timestamp - duplicateItem.cleanInfo.totalSize;
                    if (cleanedItemSize > 0) {
                        totalCleaned = totalCleaned + cleanedItemSize;
                        //大于0表示有删除操作
                        playCleanAnimation(cleanedItemSize, cleanDoneAnim, rootLayout,delSizeText, cleanDoneFrame,mItemData.getType(),this.cleanedItemSize,totalCleaned);
                        // Storing the current total keeps the same deletion from being counted and
                        // animated again on the next bind.
                        duplicateItem.timestamp = duplicateItem.cleanInfo.totalSize;
                    } else {
                        if (this.cleanedItemSize != null && totalCleaned > 0) {
                            this.cleanedItemSize.setVisibility(View.VISIBLE);
                            String[] arr = SizeFormatter.formatSizeParts(totalCleaned);
                            this.cleanedItemSize.setText(arr[0] + arr[1]);
                        }
                    }
                } else {
                    duplicateItem.timestamp = duplicateItem.cleanInfo.totalSize;
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Buckets the bound item's files by groupKey, summing each bucket's size. It sorts the buckets
     * largest first and keeps the first previewCount in pendingItems. Callers must hold the
     * groupMap lock. Example: buckets of 10, 40, 5 and 20 MB leave 40, 20 and 10 MB.
     */
    private String groupDuplicates() throws Exception {
        groupMap.clear();
        pendingItems.clear();

        List<FileListItem> files = duplicateItem.cleanInfo.items;

        for (FileListItem file : files) {
            // HashMap accepts a null key, so files without a groupKey form a single bucket.
            String groupKey = file.groupKey;

            DuplicateGroup group = groupMap.get(groupKey);
            if (group == null) {
                group = new DuplicateGroup();
            }
            group.key = groupKey;
            group.files.add(file);
            group.totalSize += file.size;

            groupMap.put(groupKey, group);
        }

        List<Map.Entry<String, DuplicateGroup>> list
                = new ArrayList(groupMap.entrySet());

        // Largest groups first
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                return compareByTotalSize(
                        (Map.Entry<String, DuplicateGroup>) o1,
                        (Map.Entry<String, DuplicateGroup>) o2
                );
            }

            public int compareByTotalSize(
                    Map.Entry<String, DuplicateGroup> o1,
                    Map.Entry<String, DuplicateGroup> o2
            ) {
                // Returns a negative value for the larger total, so the sort is descending. Equal
                // totals compare as 0 and, because Collections.sort is stable, keep the HashMap's
                // unspecified iteration order.
                if (o1 == null || o2 == null) {
                    return 0;
                } else if (o1.getValue().totalSize == o2.getValue().totalSize) {
                    return 0;
                } else if (o1.getValue().totalSize > o2.getValue().totalSize) {
                    return -1;
                } else {
                    return 1;
                }
            }

        });

        int index = 0;
        for (Map.Entry<String, DuplicateGroup> entry : list) {
            if (index < previewCount) {
                pendingItems.add(entry.getValue());
                index ++;
            } else {
                break;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        if (duplicateItem == null
                || duplicateItem.primaryInfo == null) {
            return;
        }
        // Forwards the bound item, not the clicked view, so the root and notify-clean views act
        // alike. Clicks before a bind or without primaryInfo are ignored.
        this.duplicateItem.primaryInfo.onItemClick(duplicateItem);
    }

}
