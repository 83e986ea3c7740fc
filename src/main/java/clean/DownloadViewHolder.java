/*
 * Shows the downloaded-files card: up to five file previews in a grid, the current total size, and
 * a cleaned animation when the total shrank between binds. bind copies a preview slice of the
 * bound LogCleanItem into the inherited itemList and adapter. It then compares the item's
 * timestamp, which this class uses to hold the previously seen total size, against the new total.
 * Clicks on the root or the notify-clean view forward the item to its primaryInfo.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.SizeFormatter;
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.kwad.sdk.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.List;

public class DownloadViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Static, so the bytes freed are summed over every DownloadViewHolder instance; the sum is
     * shown on binds where nothing new was deleted.
     */
    private static long totalCleaned;
    private LinearLayout rootLayout;
    private final TextView sizeText;
    /**
     * Equals the span of 5 given to the GridLayoutManager, so a full preview fills one row.
     */
    private final int previewCount = 5;
    private AppBarFlingRecyclerView recyclerView;
    private LogCleanItem downloadItem;
    private TextView delSizeText;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;

    public DownloadViewHolder(Context context, View itemView) {
        super(context, itemView);
        rootLayout = itemView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        // Both this view and the root layout route to onClick, so either one forwards the bound
        // item to primaryInfo.
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        TextView lastTimeText = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView titleText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView iconImg = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        iconImg.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_download);
        recyclerView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(adapter);

        titleText.setText(this.context.getString(com.miletix.filesgo.R.string.string_downloaded_files));
        lastTimeText.setVisibility(View.GONE);

        delSizeText = itemView.findViewById(com.miletix.filesgo.R.id.del_size);
        cleanDoneAnim = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
        cleanDoneFrame = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
        cleanedItemSize = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
    }
    @Override
    public void onClick(View v) {
        // Clicks before the first bind, or on an item without a primaryInfo listener, are ignored.
        if (downloadItem == null
                || downloadItem.primaryInfo == null) {
            return;
        }
        this.downloadItem.primaryInfo.onItemClick(downloadItem);
    }

    @Override
    public void bind(CleanItem mItemData) {
        super.bind(mItemData);
        // An item of any other type leaves the previous preview list and downloadItem as they
        // were, apart from what super.bind does.
        if (mItemData == null || !(mItemData instanceof LogCleanItem)) {
            return;
        }
        itemList.clear();
        this.downloadItem = (LogCleanItem) mItemData;
        List<FileListItem> source = loadItems(downloadItem.cleanInfo);
        if (source != null) {
            int index = 0;
            for (FileListItem item : source) {
                // Takes at most previewCount items, and the fifth carries the count of hidden
                // ones. With 8 files, items 0 to 3 get moreCount 0 and item 4 gets 3. With exactly
                // 5 files every moreCount is 0. moreCount is written on the source items
                // themselves.
                if (index < previewCount) {
                    if (index == (previewCount - 1) && source.size() > previewCount) {
                        item.moreCount = source.size() - previewCount;
                    } else {
                        item.moreCount = 0;
                    }
                    itemList.add(item);
                    index++;
                } else {
                    break;
                }
            }
        }
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
        if (downloadItem.cleanInfo != null) {
            sizeText.setText(SizeFormatter.formatSize(downloadItem.cleanInfo.totalSize));
            // timestamp holds the total seen on an earlier bind; 0 means none was recorded yet, so
            // the else branch only records the current total.
            if (downloadItem.timestamp > 0) {
                // Example: 500 MB recorded and 320 MB now gives 180 MB freed, which is added to
                // totalCleaned and animated.
                long cleanedItemSize = downloadItem.timestamp - downloadItem.cleanInfo.totalSize;
                if (cleanedItemSize > 0) {
                    totalCleaned = totalCleaned + cleanedItemSize;
                    //大于0表示有删除操作
                    playCleanAnimation(cleanedItemSize, cleanDoneAnim, rootLayout, delSizeText, cleanDoneFrame,downloadItem.getType(),this.cleanedItemSize,totalCleaned);
                    // Recording the new total makes the next bind with an unchanged size take the
                    // else branch instead of replaying the animation.
                    downloadItem.timestamp = downloadItem.cleanInfo.totalSize;
                } else {
                    // With no new deletion, the label still shows the class-wide running total,
                    // joining the two parts returned by formatSizeParts.
                    if (this.cleanedItemSize!=null && totalCleaned>0){
                        this.cleanedItemSize.setVisibility(View.VISIBLE);
                        String[] arr = SizeFormatter.formatSizeParts(totalCleaned);
                        this.cleanedItemSize.setText(arr[0] + arr[1]);
                    }
                }
            } else {
                downloadItem.timestamp = downloadItem.cleanInfo.totalSize;
            }
        }
    }
}
