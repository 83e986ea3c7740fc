/*
 * Binds a WhatsApp card. The first three scan entries that have children and a nonzero size become
 * grid tiles, and the size label shows the scan total. As with the WeChat card, the item's
 * timestamp field holds the last total seen. A drop on a later bind is added to a static cleaned
 * counter and played as the done animation. Clicks on the root or the clean button go to the
 * item's primary listener.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.List;

public class WhatsAppFilesHolder extends BaseViewHolder implements View.OnClickListener {
    private final TextView sizeText;
    private final int spanCount = 3;
    private RecyclerView fileList;
    private WhatsAppData whatsappData;
    private LinearLayout rootLayout;
    private TextView deleteSizeText;
    private LottieAnimationView doneAnimation;
    private FrameLayout doneFrame;
    private TextView cleanedSizeText;
    /**
     * This counter is shared by all WhatsApp card instances and is separate from the WeChat
     * counter.
     */
    public static long totalCleanedSize = 0;

    public WhatsAppFilesHolder(Context context, View view) {
        super(context, view);

        rootLayout = view.findViewById(com.kwad.sdk.R.id.root);
        rootLayout.setOnClickListener(this);

        View cleaner = view.findViewById(R.id.item_notify_clean);
        cleaner.setOnClickListener(this);

        TextView timeText = view.findViewById(R.id.item_last_time);
        TextView titleView = view.findViewById(R.id.item_main_title);
        sizeText = view.findViewById(R.id.item_main_size);
        ImageView iconImage = view.findViewById(R.id.item_main_icon);
        iconImage.setImageResource(R.drawable.icon_mark_whatsapp);
        fileList = view.findViewById(R.id.item_main_rv);
        fileList.setLayoutManager(new GridLayoutManager(context, spanCount));
        fileList.setAdapter(adapter);
        titleView.setText(this.context.getString(R.string.string_whatsapp_files));
        timeText.setVisibility(View.GONE);
        deleteSizeText = view.findViewById(R.id.del_size);
        doneAnimation = view.findViewById(R.id.clean_done_anim);
        doneFrame = view.findViewById(R.id.clean_done_frame);
        cleanedSizeText = view.findViewById(R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem item) {
        super.bind(item);
        // Cleared before the type check, so a null or non-WhatsApp item leaves an empty list and
        // nothing else is done.
        itemList.clear();
        if (item != null && item instanceof WhatsAppData) {
            whatsappData = (WhatsAppData)item;
            List<FileListItem> exploreItems = loadItems(whatsappData.cleanInfo);
            int totalCount = 0;
            if (exploreItems != null) {
                for (FileListItem explore : exploreItems) {
                    if (explore == null || explore.subItems == null || explore.subItems.size() == 0) {
                        continue;
                    }
                    // Unlike the WeChat card, only a size of exactly 0 is skipped here, so an
                    // entry with a negative size still gets a tile.
                    if (explore.size == 0) {
                        continue;
                    }
                    explore.displayType = 4;
                    // This check follows the displayType write, so a fourth usable entry is marked
                    // but not shown.
                    if (totalCount >= spanCount) {
                        break;
                    }
                    itemList.add(explore);
                    totalCount++;
                }
            }

            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
            
            // 更新大小显示，大小减少时播放清理完成动画
            if (whatsappData.cleanInfo != null) {
                sizeText.setText(SizeFormatter.formatSize(whatsappData.cleanInfo.totalSize));
                
                if (whatsappData.cleanInfo != null) {
                    sizeText.setText(SizeFormatter.formatSize(whatsappData.cleanInfo.totalSize));
                    
                    // A timestamp of 0 means there is no baseline yet, and the else branch records
                    // one.
                    if (whatsappData.timestamp > 0) {
                        // For example, 2 GB last time and 1.5 GB now gives 0.5 GB cleaned. No
                        // change, or a growth in size, gives zero or less and skips the animation.
                        long cleanedAmount = whatsappData.timestamp - whatsappData.cleanInfo.totalSize;
                        if (cleanedAmount > 0) {
                            // The counter is raised before the call, so the animation shows the
                            // running total that includes this drop.
                            totalCleanedSize += cleanedAmount;
                            playCleanAnimation(cleanedAmount, doneAnimation, rootLayout, deleteSizeText, doneFrame,
                                    item.getType(), cleanedSizeText, totalCleanedSize);
                            // Moving the baseline stops a later rebind at the same size from
                            // replaying the animation.
                            whatsappData.timestamp = whatsappData.cleanInfo.totalSize;
                        } else {
                            // This shows the running total of earlier cleans even when this bind
                            // found no drop. cleanedSizeText is used here with no null check, so
                            // the layout must contain that view.
                            if (totalCleanedSize > 0) {
                                cleanedSizeText.setVisibility(View.VISIBLE);
                                String[] cleaned = SizeFormatter.formatSizeParts(totalCleanedSize);
                                cleanedSizeText.setText(cleaned[0] + cleaned[1]);
                            }
                        }
                    } else {
                        // If the total is 0, the baseline stays at 0, so the next bind again only
                        // records a baseline.
                        whatsappData.timestamp = whatsappData.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // This guards against a click before the first bind, or on an item that has no listener.
        if (whatsappData != null && whatsappData.primaryInfo != null) {
            whatsappData.primaryInfo.onItemClick(whatsappData);
        }
    }

}
