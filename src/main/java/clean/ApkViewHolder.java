/*
 * Binds an ApkItem into a home-screen card. The constructor looks up the card's views and attaches
 * a five-column grid backed by the inherited adapter. Each bind fills that grid with at most five
 * of the scan's files, taken in the order loadItems returns. It also shows the scan's total size
 * and compares it with the size stored on the item by the previous bind. A drop in size starts
 * playCleanAnimation from BaseViewHolder and is added to a running cleaned total.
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

public class ApkViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Static, so this cleaned total is shared by every ApkViewHolder instance and outlives any
     * single holder. It is only ever increased.
     */
    private static long totalCleaned = 0;
    private AppBarFlingRecyclerView recyclerView;
    private final TextView sizeView;
    /**
     * Column count of the preview grid. With the default span size of one, the five items bind
     * allows fill a single row.
     */
    private final int spanCount = 5;
    private ApkItem data;
    private LinearLayout rootLayout;
    private boolean logEnabled2 = false;
    private TextView deleteSizeView;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;

    public ApkViewHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = (LinearLayout) itemView.findViewById(com.kwad.sdk.R.id.root);
        // The whole card and the clean button both go to onClick, which forwards to the item's
        // primaryInfo listener.
        rootLayout.setOnClickListener(this);
        itemView.findViewById(R.id.item_notify_clean).setOnClickListener(this);

        TextView lastTime = (TextView) itemView.findViewById(R.id.item_last_time);
        TextView title = (TextView) itemView.findViewById(R.id.item_main_title);
        sizeView = (TextView) itemView.findViewById(R.id.item_main_size);

        ImageView icon = (ImageView) itemView.findViewById(R.id.item_main_icon);
        icon.setImageResource(R.drawable.icon_mark_apk);

        this.recyclerView = (AppBarFlingRecyclerView) itemView.findViewById(R.id.item_main_rv);

        this.recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // this.adapter was already created in the BaseViewHolder constructor around the shared
        // itemList.
        recyclerView.setAdapter(this.adapter);

        title.setText(R.string.apk_files);

        // The APK card has no last-time line, so it is hidden once here rather than on each bind.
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

        if (!(cleanItem instanceof ApkItem)) {
            return;
        }

        // itemList is reused across binds. Clearing it first keeps a rebind from appending to the
        // previous files.
        itemList.clear();
        data = (ApkItem) cleanItem;
        // loadItems returns null when cleanInfo is null, which leaves the grid empty.
        List<FileListItem> listItem = loadItems(data.cleanInfo);

        int maxItemSize = 5;
        int maxLength = 5;

        if (listItem != null) {
            int i = 0;
            for (FileListItem item : listItem) {
                if (i < maxLength) {
                    // Only the fifth slot (index 4) carries the count of files left out; for
                    // example, 8 files give the fifth item moreCount 3. Every other shown item is
                    // reset to 0 so no value from an earlier bind remains.
                    if (i == maxItemSize - 1 && listItem.size() > maxLength) {
                        item.moreCount = listItem.size() - maxLength;
                    } else {
                        item.moreCount = 0;
                    }
                    itemList.add(item);
                    i++;
                } else {
                    break;
                }
            }
        }

        if (logEnabled2) {
            Log.d("MainApkViewHolder", ": mlist" + itemList.size());
        }
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();

        if (data.cleanInfo != null) {
            sizeView.setText(SizeFormatter.formatSize(data.cleanInfo.totalSize));

            if (data.cleanInfo != null) {
                sizeView.setText(SizeFormatter.formatSize(data.cleanInfo.totalSize));

                // timestamp holds the total size seen at the last bind. Zero or less means there
                // is no baseline yet, so the else branch only records one.
                if (data.timestamp > 0) {
                    // Example: a baseline of 500 MB and a new total of 300 MB give deleted = 200
                    // MB, which plays the animation and moves the baseline to 300 MB. A total that
                    // stayed the same or grew gives zero or less.
                    long deleted = data.timestamp - data.cleanInfo.totalSize;
                    if (deleted > 0) {
                        totalCleaned += deleted;
                        playCleanAnimation(deleted, cleanDoneAnim, rootLayout, deleteSizeView,
                                cleanDoneFrame, cleanItem.getType(), cleanedItemSize, totalCleaned);
                        // Moving the baseline keeps the same drop from animating again on the next
                        // bind.
                        data.timestamp = data.cleanInfo.totalSize;
                    } else {
                        // Without a new drop, the label still shows the running total once
                        // anything has been cleaned, so a rebind doesn't blank it.
                        if (totalCleaned > 0) {
                            cleanedItemSize.setVisibility(View.VISIBLE);
                            String[] fileSize = SizeFormatter.formatSizeParts(totalCleaned);
                            cleanedItemSize.setText(fileSize[0] + fileSize[1]);
                        }
                    }
                } else {
                    data.timestamp = data.cleanInfo.totalSize;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // data stays null until a bind receives an ApkItem, so taps before that do nothing.
        if (data != null && data.primaryInfo != null) {
            data.primaryInfo.onItemClick(data);
        }
    }
}
