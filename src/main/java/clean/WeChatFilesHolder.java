/*
 * Binds a WeChat card by turning its scan result into at most three grid tiles and showing the
 * total size. Entries whose children get photo labels merge into one tile of type 150, and entries
 * whose children get video labels merge into one of type 151. The item's timestamp field holds the
 * last total size seen, so a later bind with a smaller total counts the drop as cleaned. That drop
 * is added to a counter shared by every instance and plays the done animation. Clicks on the root
 * or the clean button go to the item's primary listener.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeChatFilesHolder extends BaseViewHolder implements View.OnClickListener {
    private WeChatData wechatData;
    private final TextView sizeText;
    /**
     * This is both the number of grid columns and the cap on tiles shown in one bind.
     */
    private final int spanCount = 3;
    private RecyclerView fileList;
    private LinearLayout rootLayout;
    private TextView deleteSizeText;
    private LottieAnimationView doneAnimation;
    private FrameLayout doneFrame;
    private TextView cleanedSizeText;
    /**
     * Because the field is static, the cleaned total builds up across every WeChat card instance,
     * and this class never resets it.
     */
    public static long totalCleanedSize = 0;

    public WeChatFilesHolder(Context context, View view) {
        super(context, view);

        // This id must match a view in the inflated layout, or findViewById returns null and the
        // next line throws.
        rootLayout = view.findViewById(com.kwad.sdk.R.id.root);
        rootLayout.setOnClickListener(this);

        // The root and the clean button both use the same onClick, so either one forwards to the
        // item's primary listener.
        View cleaner = view.findViewById(R.id.item_notify_clean);
        cleaner.setOnClickListener(this);

        TextView timeText = view.findViewById(R.id.item_last_time);
        TextView titleText = view.findViewById(R.id.item_main_title);
        sizeText = view.findViewById(R.id.item_main_size);
        ImageView iconImage = view.findViewById(R.id.item_main_icon);
        iconImage.setImageResource(R.drawable.icon_mark_wechat);
        fileList = view.findViewById(R.id.item_main_rv);
        fileList.setLayoutManager(new GridLayoutManager(context, spanCount));
        fileList.setAdapter(adapter);
        titleText.setText(this.context.getString(R.string.string_we_chat_files));
        timeText.setVisibility(View.GONE);
        deleteSizeText = view.findViewById(R.id.del_size);
        doneAnimation = view.findViewById(R.id.clean_done_anim);
        doneFrame = view.findViewById(R.id.clean_done_frame);
        cleanedSizeText = view.findViewById(R.id.cleaned_item_size);
    }

    @Override
    public void bind(CleanItem item) {
        super.bind(item);
        // The list is cleared before the type check, so binding a null or non-WeChat item leaves
        // the list empty. No other work is done in that case.
        itemList.clear();
        if (item != null && item instanceof WeChatData) {
            wechatData = (WeChatData)item;
            List<FileListItem> exploreItems = loadItems(wechatData.cleanInfo);
            int totalCount = 0;
            // New accumulators are made on every bind. Each reaches the grid only if some entry
            // adds a positive size to it.
            FileListItem wechatGroup = new FileListItem();
            FileListItem videoGroup = new FileListItem();
            if (exploreItems != null) {
                for (FileListItem explore : exploreItems) {
                    // Entries with no children, or with a size of zero or less, are skipped and
                    // take no tile.
                    if (explore == null || explore.subItems == null || explore.subItems.size() == 0) {
                        continue;
                    }
                    if (explore.size <= 0) {
                        continue;
                    }
                    // This is set before the branch, so merged entries and an entry dropped by the
                    // break below also get display type 4.
                    explore.displayType = 4;
                    // These four types merge into one tile of type 150. The entry's type decides
                    // each child's subType label.
                    if (explore.type == 131 || explore.type == 142 || explore.type == 141 || explore.type == 150) {
                        wechatGroup.type = 150;
                        wechatGroup.size += explore.size;
                        wechatGroup.displayType = 4;
                        // The child list is created lazily, the first time any photo-type entry is
                        // seen.
                        if (wechatGroup.subItems == null) {
                            wechatGroup.subItems = new ArrayList();
                        }
                        List<FileListItem> children = explore.subItems;
                        if (children != null && children.size() > 0) {
                            Iterator<FileListItem> it = children.iterator();
                            while (it.hasNext()) {
                                FileListItem sub = it.next();
                                // Children with no size are removed from explore.subItems itself,
                                // so that entry's list is changed in place.
                                if (sub.size <= 0) {
                                    it.remove();
                                } else {
                                    // Type 131 gives CHAT_PHOTO and type 142 gives CAPTURED_PHOTO.
                                    // Both 141 and an already merged 150 fall through to
                                    // SAVE_PHOTO.
                                    if (explore.type == 131) {
                                        sub.subType = "CHAT_PHOTO";
                                    } else if (explore.type == 142) {
                                        sub.subType = "CAPTURED_PHOTO";
                                    } else {
                                        sub.subType = "SAVE_PHOTO";
                                    }
                                }
                            }
                        }
                        // children cannot be null here, because entries with null subItems were
                        // skipped above. Zero-size children have already been removed.
                        wechatGroup.subItems.addAll(children);
                    } else if (explore.type == 138 || explore.type == 140 || explore.type == 139 || explore.type == 151) {
                        videoGroup.type = 151;
                        videoGroup.size += explore.size;
                        videoGroup.displayType = 4;
                        if (videoGroup.subItems == null) {
                            videoGroup.subItems = new ArrayList();
                        }
                        List<FileListItem> children = explore.subItems;
                        if (children != null && children.size() > 0) {
                            Iterator<FileListItem> it = children.iterator();
                            while (it.hasNext()) {
                                FileListItem sub = it.next();
                                if (sub.size <= 0) {
                                    it.remove();
                                } else {
                                    if (explore.type == 138) {
                                        sub.subType = "CHAT_VIDEO";
                                    } else if (explore.type == 140) {
                                        sub.subType = "CAPTURED_VIDEO";
                                    } else {
                                        sub.subType = "SAVE_VIDEO";
                                    }
                                }
                            }
                        }
                        videoGroup.subItems.addAll(children);
                    } else {
                        // Plain entries take tiles in scan order. Once three are taken, the break
                        // ends the whole loop, so any photo or video entries that come later are
                        // never merged.
                        if (totalCount >= spanCount) {
                            break;
                        }
                        itemList.add(explore);
                        totalCount++;
                    }
                }
            }
            // Merged tiles only fill the slots that plain entries left. With three plain entries
            // neither merged tile shows. With two, only the photo tile shows. With one, both show,
            // photo first.
            if (totalCount < spanCount && wechatGroup.size > 0) {
                itemList.add(wechatGroup);
                totalCount++;
            }
            // The count is not raised here, because no further tile is added after this one.
            if (totalCount < spanCount && videoGroup.size > 0) {
                itemList.add(videoGroup);
            }

            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
            
            // 更新大小显示，大小减少时播放清理完成动画
            if (wechatData.cleanInfo != null) {
                sizeText.setText(SizeFormatter.formatSize(wechatData.cleanInfo.totalSize));
                
                if (wechatData.cleanInfo != null) {
                    sizeText.setText(SizeFormatter.formatSize(wechatData.cleanInfo.totalSize));
                    
                    // A timestamp of 0 means no size has been recorded yet, so this bind only
                    // stores a baseline.
                    if (wechatData.timestamp > 0) {
                        // For example, if the last bind saw 500 MB and the scan now reports 320
                        // MB, then 180 MB counts as cleaned. No change, or a growth in size, gives
                        // zero or less and plays nothing.
                        long cleanedAmount = wechatData.timestamp - wechatData.cleanInfo.totalSize;
                        if (cleanedAmount > 0) {
                            // The counter is raised before the call, so the animation receives the
                            // running total that already includes this drop.
                            totalCleanedSize += cleanedAmount;
                            playCleanAnimation(cleanedAmount, doneAnimation, rootLayout, deleteSizeText, doneFrame,
                                    item.getType(), cleanedSizeText, totalCleanedSize);
                            // Moving the baseline means a rebind at the same size yields 0 and
                            // does not replay the animation.
                            wechatData.timestamp = wechatData.cleanInfo.totalSize;
                        } else {
                            // When there is no new drop, the label still shows the running total,
                            // provided anything has been cleaned before on any WeChat card.
                            if (cleanedSizeText != null && totalCleanedSize > 0) {
                                cleanedSizeText.setVisibility(View.VISIBLE);
                                // The first two formatted parts are joined with no separator
                                // between them.
                                String[] cleaned = SizeFormatter.formatSizeParts(totalCleanedSize);
                                cleanedSizeText.setText(cleaned[0] + cleaned[1]);
                            }
                        }
                    } else {
                        // If the total is 0, the baseline stays at 0, so the next bind is again
                        // treated as the first one.
                        wechatData.timestamp = wechatData.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // This guards against a click before the first bind, or on an item that has no listener.
        if (wechatData != null && wechatData.primaryInfo != null) {
            wechatData.primaryInfo.onItemClick(wechatData);
        }
    }

}
