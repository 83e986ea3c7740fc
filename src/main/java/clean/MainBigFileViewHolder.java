/*
 * Binds the large-files row of a clean list. The constructor wires the header views, a five-column
 * grid and the click targets, and bindData fills the grid from the item's file list and shows the
 * total size. Between binds the item's timestamp field holds the total size seen last time. A
 * later bind that finds a smaller total treats the difference as freed space, adds it to a static
 * running total and plays the clean animation. Clicks on the row or on its notify-clean view go to
 * the item's primaryInfo callback.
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
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.kwad.sdk.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.List;

public class MainBigFileViewHolder extends BaseViewHolder implements View.OnClickListener {
    private LinearLayout rootLayout;
    private AppBarFlingRecyclerView fileList;
    private final TextView sizeView;
    private ThumbnailCleanItem fileData;
    /**
     * Static, so one running total of freed bytes is shared by every instance of this holder; each
     * constructor call resets it to zero, so it counts only from the most recently built holder
     * onward.
     */
    private static long totalCleaned = 0L;
    /**
     * Used both as the grid's column count and as the cap on cells filled in bindData, so the
     * preview never grows past one row.
     */
    private final int spanCount = 5;
    private TextView deletedSizeView;
    private LottieAnimationView cleanAnimView;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedSizeView;

    private boolean debugLogging = false;

    public MainBigFileViewHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = itemView.findViewById(R.id.root);
        // The root layout and the notify-clean view both route to onClick, so either tap opens the
        // same item action.
        rootLayout.setOnClickListener(this);
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        TextView lastTimeView = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView titleView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView icon = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        icon.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_folder);
        fileList = itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        fileList.setLayoutManager(new GridLayoutManager(context, spanCount));
        fileList.setAdapter(adapter);
        titleView.setText(context.getString(com.miletix.filesgo.R.string.string_large_files));
        lastTimeView.setVisibility(View.GONE);

        deletedSizeView = itemView.findViewById(com.miletix.filesgo.R.id.del_size);
        cleanAnimView = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
        cleanDoneFrame = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
        cleanedSizeView = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
        totalCleaned = 0L;
    }

    @Override
    public void bindData(CleanItem model) {
        super.bindData(model);
        // Null models and models of any other type fall through, and the holder keeps whatever it
        // showed before.
        if (model != null && model instanceof ThumbnailCleanItem) {
            // The shared list is refilled on every bind, so it is cleared first; otherwise items
            // from an earlier bind would remain in the grid.
            itemList.clear();
            fileData = (ThumbnailCleanItem) model;
            List<FileListItem> source = loadItems(fileData.cleanInfo);
            // When loadItems returns null the list stays empty and the grid is cleared by the
            // adapter update below.
            if (source != null) {
                // Show at most one row; the last cell carries the count of the remaining items.
                int index = 0;
                for (FileListItem item : source) {
                    if (index < spanCount) {
                        // With 8 source items, indexes 0 to 4 are kept and the item at index 4
                        // gets moreCount 8 - 5 = 3. With exactly 5 items the size test fails, so
                        // every cell gets 0.
                        if (index == spanCount - 1 && source.size() > spanCount) {
                            item.moreCount = source.size() - spanCount;
                        } else {
                            // Every other kept cell is set to 0, so a count left on an item object
                            // from an earlier pass is not shown.
                            item.moreCount = 0;
                        }
                        itemList.add(item);
                        index++;
                    } else {
                        break;
                    }
                }
            }

            if (debugLogging) {
                Log.d("MainBigFileViewHolder", ": mlist" + itemList.size());
            }

            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
            if (fileData.cleanInfo != null) {
                sizeView.setText(SizeFormatter.formatSize(fileData.cleanInfo.totalSize));

                if (fileData.cleanInfo != null) {
                    sizeView.setText(SizeFormatter.formatSize(fileData.cleanInfo.totalSize));

                    if (fileData.timestamp > 0) {
                        // For example, a stored value of 5000 and a new total of 3000 give cleaned
                        // = 2000. The running total grows by 2000, and the animation shows both
                        // the 2000 and the new running total.
                        long cleaned = fileData.timestamp - fileData.cleanInfo.totalSize;
                        if (cleaned > 0) {
                            totalCleaned += cleaned;
                            playCleanAnimation(cleaned, cleanAnimView, rootLayout, deletedSizeView, cleanDoneFrame, model.getType(), cleanedSizeView, totalCleaned);
                            // Storing the new total as the baseline means the next bind compares
                            // against it, so the same freed bytes are not counted a second time.
                            fileData.timestamp = fileData.cleanInfo.totalSize;
                        } else {
                            // Nothing new was freed (the total is the same or larger), but the
                            // label still shows the running total whenever anything has been freed
                            // since the holder was built.
                            if (cleanedSizeView != null && totalCleaned > 0L) {
                                cleanedSizeView.setVisibility(View.VISIBLE);
                                String[] retItemSizeStrSplit = SizeFormatter.formatSizeParts(totalCleaned);
                                cleanedSizeView.setText(retItemSizeStrSplit[0] + retItemSizeStrSplit[1]);
                            }
                        }
                    } else {
                        // On the first bind (timestamp 0 or less), only the baseline is recorded;
                        // no animation plays and the running total is untouched.
                        fileData.timestamp = fileData.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // fileData is null until a ThumbnailCleanItem has been bound, so taps before that do
        // nothing.
        if (fileData != null && fileData.primaryInfo != null) {
            fileData.primaryInfo.onItemClick(fileData);
        }
    }
}
