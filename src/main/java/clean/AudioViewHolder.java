/*
 * Binds a MediaCleanItem into the audio card. The constructor wires the views and a five-column
 * grid backed by the inherited adapter. bind fills the grid with at most five files from loadItems
 * and restores this holder's cleaned-total label. It then compares the scan's total size with the
 * baseline stored on the item. Any drop is added to the holder's running total and starts
 * playCleanAnimation.
 */
package clean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.List;

public class AudioViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView sizeView;
    private AppBarFlingRecyclerView recyclerView;
    private final int spanCount = 5;
    private MediaCleanItem audioData;
    private LinearLayout rootLayout;
    private boolean logEnabled4 = false;
    private TextView deleteSizeView;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;
    /**
     * Cleaned bytes summed across binds of this holder. It is not shared with other holders.
     */
    private long cleanedTotal = 0;

    public AudioViewHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = (LinearLayout) itemView.findViewById(com.kwad.sdk.R.id.root);
        // The card and its clean button both forward to the item's primaryInfo listener through
        // onClick.
        rootLayout.setOnClickListener(this);
        itemView.findViewById(R.id.item_notify_clean).setOnClickListener(this);

        TextView lastTime = (TextView) itemView.findViewById(R.id.item_last_time);
        TextView title = (TextView) itemView.findViewById(R.id.item_main_title);
        sizeView = (TextView) itemView.findViewById(R.id.item_main_size);
        ImageView icon = (ImageView) itemView.findViewById(R.id.item_main_icon);

        icon.setImageResource(R.drawable.icon_mark_nusic);

        this.recyclerView = (AppBarFlingRecyclerView) itemView.findViewById(R.id.item_main_rv);

        this.recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        this.recyclerView.setAdapter(this.adapter);

        title.setText(context.getString(R.string.string_audios));

        lastTime.setVisibility(View.GONE);
        deleteSizeView = (TextView) itemView.findViewById(R.id.del_size);
        cleanDoneAnim = (LottieAnimationView) itemView.findViewById(R.id.clean_done_anim);
        cleanDoneFrame = (FrameLayout) itemView.findViewById(R.id.clean_done_frame);
        cleanedItemSize = (TextView) itemView.findViewById(R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem cleanItem) {
        super.bind(cleanItem);
        if (cleanItem == null) {
            return;
        }

        if (!(cleanItem instanceof MediaCleanItem)) {
            return;
        }

        // Cleared before refilling so a rebound holder doesn't keep the previous item's files.
        itemList.clear();
        audioData = (MediaCleanItem) cleanItem;

        // A null cleanInfo makes loadItems return null and leaves the grid empty.
        List<FileListItem> listItem = loadItems(audioData.cleanInfo);

        int maxLength = 5;
        int maxItemSize = 5;
        if (listItem != null) {
            int i = 0;
            for (FileListItem item : listItem) {
                if (i < maxLength) {
                    // Only index 4 gets the leftover count when there are more than five files;
                    // for example, 12 files give it moreCount 7. The other shown items are reset
                    // to 0.
                    if (i == maxItemSize - 1 && listItem.size() > maxLength) {
                        item.moreCount = listItem.size() - maxLength;
                    } else {
                        item.moreCount = 0;
                    }
                    itemList.add(item);
                    if (logEnabled4) {
                        Log.d("MainAudioViewHolder", ": listItemForRubbish" + item.getType());
                    }
                    i++;
                } else {
                    break;
                }
            }
        }

        if (logEnabled4) {
            Log.d("MainAudioViewHolder", "mList: " + itemList.size());
        }
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();

        // The label is set from this holder's total before any new drop is measured. A holder that
        // has cleaned nothing hides it.
        if (cleanedTotal > 0) {
            String[] fileSize = SizeFormatter.formatSizeParts(cleanedTotal);
            cleanedItemSize.setText(fileSize[0] + fileSize[1]);
            cleanedItemSize.setVisibility(View.VISIBLE);
        } else {
            cleanedItemSize.setVisibility(View.GONE);
        }

        if (audioData.cleanInfo != null) {
            sizeView.setText(SizeFormatter.formatSize(audioData.cleanInfo.totalSize));

            // timestamp stores the total from the previous bind. When there is no baseline yet,
            // the else branch records the current total without animating.
            if (audioData.timestamp > 0) {
                // Example: 80 MB before and 50 MB now give deleted = 30 MB. That amount is added
                // to cleanedTotal, passed to the animation, and the baseline becomes 50 MB.
                long deleted = audioData.timestamp - audioData.cleanInfo.totalSize;
                if (deleted > 0) {
                    cleanedTotal += deleted;
                    playCleanAnimation(deleted, cleanDoneAnim, rootLayout, deleteSizeView,
                            cleanDoneFrame, cleanItem.getType(), cleanedItemSize, cleanedTotal);
                    audioData.timestamp = audioData.cleanInfo.totalSize;
                }
            } else {
                audioData.timestamp = audioData.cleanInfo.totalSize;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (audioData != null && audioData.primaryInfo != null) {
            audioData.primaryInfo.onItemClick(audioData);
        }
    }
}
