/*
 * Shows the documents card: up to five file previews in a grid, the documents' total size, and a
 * cleaned animation when the total shrank since an earlier bind. bind takes a preview slice of the
 * bound CacheCleanItem through the inherited loadItems, itemList and adapter. It uses the item's
 * timestamp to hold the last seen total. Clicks on the item view, its root layout or the
 * notify-clean view all forward the item to its primaryInfo.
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

public class MainDocumentViewHolder extends BaseViewHolder implements View.OnClickListener{
    /**
     * Static, so the freed-bytes total is shared by every instance of this class and survives
     * rebinding.
     */
    private static long totalCleaned;
    private LinearLayout rootLayout;
    private final TextView sizeText;
    private final int previewCount = 5;
    /**
     * The preview count is logged only when this is true; it starts false and nothing here changes
     * it.
     */
    private boolean debug = false;
    private AppBarFlingRecyclerView recyclerView;
    private CacheCleanItem docItem;

    private TextView delSizeText;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;
    public MainDocumentViewHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = itemView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        itemView.findViewById(com.miletix.filesgo.R.id.item_notify_clean).setOnClickListener(this);
        // The item view itself also listens here, so taps on it reach onClick as well as taps on
        // the root and notify-clean views.
        itemView.setOnClickListener(this);
        TextView lastTimeText = itemView.findViewById(com.miletix.filesgo.R.id.item_last_time);
        TextView titleText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_title);
        sizeText = itemView.findViewById(com.miletix.filesgo.R.id.item_main_size);
        ImageView iconImg = itemView.findViewById(com.miletix.filesgo.R.id.item_main_icon);
        iconImg.setImageResource(com.miletix.filesgo.R.drawable.icon_mark_file);
        recyclerView = itemView.findViewById(com.miletix.filesgo.R.id.item_main_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context,5));
        recyclerView.setAdapter(adapter);

        titleText.setText(this.context.getString(com.miletix.filesgo.R.string.string_documents));
        lastTimeText.setVisibility(View.GONE);

        delSizeText = itemView.findViewById(com.miletix.filesgo.R.id.del_size);
        cleanDoneAnim = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_anim);
        cleanDoneFrame = itemView.findViewById(com.miletix.filesgo.R.id.clean_done_frame);
        cleanedItemSize = itemView.findViewById(com.miletix.filesgo.R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem data) {
        super.bind(data);
        // A mismatched type keeps the previous docItem and preview list.
        if (data == null || !(data instanceof CacheCleanItem)) {
            return;
        }
        this.docItem = (CacheCleanItem) data;
        itemList.clear();
        List<FileListItem> source = loadItems(docItem.cleanInfo);
        if (source != null) {
            int index = 0;
            for (FileListItem item : source) {
                // Keeps the first previewCount files. With 12 files the fifth gets moreCount 7 and
                // the others 0, while lists of five or fewer all get 0.
                if (index < previewCount) {
                    if (index == (previewCount - 1) &&
                            source.size() > previewCount) {
                        item.moreCount = source.size() - previewCount;
                    }else {
                        item.moreCount = 0;
                    }
                    itemList.add(item);
                    index ++;
                } else {
                    break;
                }
            }
        }
        if (debug)
            Log.d("MainDocumentViewHolder", ": mlist"+itemList.size());
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
        if (docItem.cleanInfo != null) {
            sizeText.setText(SizeFormatter.formatSize(docItem.cleanInfo.totalSize));

            if (docItem.cleanInfo != null) {
                sizeText.setText(SizeFormatter.formatSize(docItem.cleanInfo.totalSize));
                // A timestamp of 0 means no total has been recorded yet, so the else branch stores
                // the current one as the baseline.
                if (docItem.timestamp > 0) {
                    // For example, 800 MB recorded and 650 MB now yields 150 MB freed, which is
                    // added to totalCleaned and animated.
                    long cleanedItemSize = docItem.timestamp - docItem.cleanInfo.totalSize;
                    if (cleanedItemSize > 0) {
                        totalCleaned = totalCleaned + cleanedItemSize;
                        //大于0表示有删除操作
                        playCleanAnimation(cleanedItemSize, cleanDoneAnim, rootLayout,delSizeText, cleanDoneFrame, data.getType(),this.cleanedItemSize,totalCleaned);
                        // Moving the baseline to the new total keeps the same deletion from being
                        // counted and animated twice.
                        docItem.timestamp = docItem.cleanInfo.totalSize;
                    } else {
                        // With nothing newly freed, the label still shows the class-wide running
                        // total when it is above 0.
                        if (this.cleanedItemSize!=null && totalCleaned>0){
                            this.cleanedItemSize.setVisibility(View.VISIBLE);
                            String[] arr = SizeFormatter.formatSizeParts(totalCleaned);
                            this.cleanedItemSize.setText(arr[0] + arr[1]);
                        }
                    }
                } else {
                    docItem.timestamp = docItem.cleanInfo.totalSize;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (docItem == null || docItem.primaryInfo == null) {
            return;
        }
        // Passes the item itself, so every listening view triggers the same callback.
        this.docItem.primaryInfo.onItemClick(docItem);
    }
}
