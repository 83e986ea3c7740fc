/*
 * Shows a memes category card with the same logic as the images card, but for EmptyFolderCleanItem
 * models: a four-column grid of at most four previews, a size header, and a cleaning animation
 * when totalSize drops below the stored timestamp baseline. Every positive drop is added to
 * cleanedTotal and animated, as there is no skip flag here. cleanedTotal is static and belongs to
 * this class alone. Taps on the root or notify button go to primaryInfo.onItemClick.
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

import java.util.HashMap;
import java.util.List;

public class MemeCategoryHolder extends BaseViewHolder implements View.OnClickListener  {

    private HashMap<String, DuplicateGroup> itemsByKey = new HashMap<>();
    /**
     * Sets the grid's columns and caps the preview tiles at four.
     */
    private final int spanCount = 4;
    private AppBarFlingRecyclerView itemList3;
    private final TextView sizeText;

    private EmptyFolderCleanItem model;

    /**
     * Static per class: kept apart from the images card's total and shared by every
     * MemeCategoryHolder.
     */
    private static long cleanedTotal = 0;
    // not looked up in this layout; handed to the animation as they are
    private LinearLayout rootLayout;
    private TextView deletedSizeText;
    private LottieAnimationView doneAnimation;
    private FrameLayout doneFrame;
    private TextView cleanedItemSize;

    public MemeCategoryHolder(Context context, View itemView) {
        super(context, itemView);
        // The root is not kept in a field; only its click listener is set.
        itemView.findViewById(R.id.root).setOnClickListener(this);
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        TextView itemLastTimeView = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView itemMainTitleView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView itemMainIconView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        itemMainIconView.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_low);
        itemList3 = (AppBarFlingRecyclerView) itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        itemList3.setLayoutManager(new GridLayoutManager(context, spanCount));
        itemList3.setAdapter(adapter);

        itemMainTitleView.setText(this.context.getString(com.miletix.filesgo.R.string.string_memes));
        itemLastTimeView.setVisibility(View.GONE);

        // Of the animation views only cleanedItemSize is looked up here.
        cleanedItemSize = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem model) {
        super.bind(model);
        itemList.clear();
        if (model == null || !(model instanceof EmptyFolderCleanItem)) return;

        this.model = (EmptyFolderCleanItem) model;
        List<FileListItem> items = loadItems(this.model.cleanInfo);
        if (items != null) {
            int count = 0;
            // Example: 6 files give four tiles, the last with moreCount 2; 3 files give three
            // tiles with moreCount 0.
            for (FileListItem item : items) {
                if (count >= spanCount) break;
                // the last visible tile carries the number of items left out
                if (count == (spanCount - 1) && items.size() > spanCount) {
                    item.moreCount = items.size() - spanCount;
                } else {
                    item.moreCount = 0;
                }
                itemList.add(item);
                count++;
            }
        }
        // Refreshing with an empty list clears the grid when no files came back.
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();

        // No cleanInfo: grid updated, size and animation skipped.
        if (this.model.cleanInfo == null) return;
        sizeText.setText(SizeFormatter.formatSize(this.model.cleanInfo.totalSize));

        if (this.model.cleanInfo == null) return;
        sizeText.setText(SizeFormatter.formatSize(this.model.cleanInfo.totalSize));

        if (this.model.cleanInfo == null) return;
        sizeText.setText(SizeFormatter.formatSize(this.model.cleanInfo.totalSize));
        // Timestamp 0 marks the first bind; the current size becomes the baseline.
        if (this.model.timestamp > 0) {
            // Example: baseline 40 MB and current 10 MB give 30 MB, added to cleanedTotal and
            // animated.
            long cleaned = this.model.timestamp - this.model.cleanInfo.totalSize;
            if (cleaned > 0) {
                cleanedTotal += cleaned;
                playCleanAnimation(cleaned, doneAnimation, rootLayout, deletedSizeText, doneFrame, this.model.getType(), cleanedItemSize, cleanedTotal);
                // The baseline moves to the current size so the same drop is not counted twice.
                this.model.timestamp = this.model.cleanInfo.totalSize;
            } else {
                // With no new drop, shows the running total once any drop was recorded.
                if (cleanedItemSize != null && cleanedTotal > 0) {
                    cleanedItemSize.setVisibility(View.VISIBLE);
                    String[] str = SizeFormatter.formatSizeParts(cleanedTotal);
                    cleanedItemSize.setText(str[0] + str[1]);
                }
            }
        } else {
            this.model.timestamp = this.model.cleanInfo.totalSize;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored until a model with a listener is bound.
        if (this.model == null || this.model.primaryInfo == null) {
            return;
        }
        this.model.primaryInfo.onItemClick(model);
    }
}
