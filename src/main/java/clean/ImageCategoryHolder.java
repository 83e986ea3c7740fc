/*
 * Shows an images category card: icon, title and total size in a header, a four-column grid of at
 * most four previews, and a cleaning animation when the size has dropped. bind accepts only
 * ObsoleteCleanItem, fills the inherited itemList from loadItems(cleanInfo) and hands it to the
 * inherited adapter, then compares the item's timestamp, an earlier totalSize, with the current
 * one. cleanedTotal is static, so drops from every instance of this class add up. Taps on the root
 * or the notify button go to primaryInfo.onItemClick.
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

public class ImageCategoryHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Used both as the grid's column count and as the cap on preview tiles.
     */
    private final int spanCount = 4;
    private AppBarFlingRecyclerView itemList2;
    private final TextView sizeText;
    private ObsoleteCleanItem model;

    private HashMap<String, DuplicateGroup> itemsByKey = new HashMap<>();

    /**
     * Static: shared by every ImageCategoryHolder and only ever increased here.
     */
    private static long cleanedTotal = 0;
    private LinearLayout rootLayout;
    private TextView deletedSizeText;
    private LottieAnimationView doneAnimation;
    private FrameLayout doneFrame;
    private TextView cleanedItemSize;

    public ImageCategoryHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = itemView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);

        // The notify button uses the same handler as the root, so both open the item.
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        TextView itemLastTimeView = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView itemMainTitleView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView itemMainIconView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        itemMainIconView.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_pic);
        itemList2 = (AppBarFlingRecyclerView) itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        itemList2.setLayoutManager(new GridLayoutManager(context, spanCount));
        itemList2.setAdapter(adapter);

        itemMainTitleView.setText(this.context.getString(com.miletix.filesgo.R.string.string_images));
        itemLastTimeView.setVisibility(View.GONE);

        deletedSizeText = itemView.findViewById(com.miletix.filesgo.R.id.del_size);
        doneAnimation = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
        doneFrame = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
        cleanedItemSize = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem model) {
        super.bind(model);
        itemList.clear();
        if (model == null || !(model instanceof ObsoleteCleanItem)) return;

        this.model = (ObsoleteCleanItem) model;
        List<FileListItem> items = loadItems(this.model.cleanInfo);
        if (items != null) {
            // Example: 10 files give tiles with moreCount 0, 0, 0 and 6; exactly 4 files give four
            // tiles with moreCount 0.
            int count = 0;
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
        // The adapter is refreshed even when items is null, so the grid then shows nothing.
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();

        // Without cleanInfo the grid is updated but the size text and animation are skipped.
        if (this.model.cleanInfo == null) {
            return;
        }

        sizeText.setText(SizeFormatter.formatSize(this.model.cleanInfo.totalSize));

        if (this.model.cleanInfo == null) {
            return;
        }
        sizeText.setText(SizeFormatter.formatSize(this.model.cleanInfo.totalSize));
        // A timestamp of 0 means first bind: the current size is stored as baseline without
        // animating.
        if (this.model.timestamp > 0) {
            // Example: baseline 80 MB and current 50 MB give 30 MB, added to cleanedTotal and
            // passed to the animation.
            long cleaned = this.model.timestamp - this.model.cleanInfo.totalSize;
            if (cleaned > 0) {
                // skipAnimation is one-shot: it swallows this drop without counting or animating
                // it, but the baseline below still moves.
                if (this.model.cleanInfo.skipAnimation) {
                    this.model.cleanInfo.skipAnimation = false;
                } else {
                    cleanedTotal += cleaned;
                    playCleanAnimation(cleaned, doneAnimation, rootLayout, deletedSizeText, doneFrame, this.model.getType(), cleanedItemSize, cleanedTotal);
                }
                // Moving the baseline to the current size makes each drop count once.
                this.model.timestamp = this.model.cleanInfo.totalSize;
            } else {
                // With no new drop, the running total from earlier drops is shown, joined from the
                // two parts formatSizeParts returns.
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
        // Taps before bind or without a listener are ignored.
        if (this.model == null || this.model.primaryInfo == null) {
            return;
        }
        this.model.primaryInfo.onItemClick(model);
    }
}
