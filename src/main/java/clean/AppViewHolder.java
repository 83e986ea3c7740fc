/*
 * Binds an UninstallItem into the unused-apps card, and the result depends on usage-stats
 * permission. Without the permission, the card becomes a prompt: a background image, a title, and
 * a continue button. With it, bind sorts the item's apps by size, puts at most five into the
 * inherited grid, and shows the summed size of all apps. That sum is compared with the baseline
 * stored on the item to start playCleanAnimation. bind also moves the item's selectedIndex between
 * the normal and selected states depending on which branch ran.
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
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;
import com.kwai.library.widget.recycler.AppBarFlingRecyclerView;
import com.tbu.lib.permission.PermissionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView sizeView;
    private UninstallItem appData;
    private AppBarFlingRecyclerView recyclerView;
    private final int spanCount = 5;
    private LinearLayout rootLayout;
    private TextView cleanButton;
    private TextView titleView;
    /**
     * These two values, plus -1 treated as unset, are the states bind writes to selectedIndex.
     * Without permission the item falls back to stateNormal; with permission it moves forward to
     * stateSelected.
     */
    private final int stateNormal = 0;
    private final int stateSelected = 1;
    private TextView lastTimeView;
    private ImageView permissionCardBg;
    private boolean logEnabled3 = false;
    private TextView deleteSizeView;
    private LottieAnimationView cleanDoneAnim;
    private FrameLayout cleanDoneFrame;
    private TextView cleanedItemSize;
    /**
     * Running total of cleaned bytes for this holder only, unlike the static total in
     * ApkViewHolder.
     */
    private long cleanedTotal = 0;

    public AppViewHolder(Context context, View itemView) {
        super(context, itemView);

        rootLayout = (LinearLayout) itemView.findViewById(com.kwad.sdk.R.id.root);
        rootLayout.setOnClickListener(this);

        cleanButton = (TextView) itemView.findViewById(R.id.item_notify_clean);
        cleanButton.setOnClickListener(this);

        lastTimeView = (TextView) itemView.findViewById(R.id.item_last_time);
        titleView = (TextView) itemView.findViewById(R.id.item_main_title);
        sizeView = (TextView) itemView.findViewById(R.id.item_main_size);

        ImageView icon = (ImageView) itemView.findViewById(R.id.item_main_icon);
        icon.setImageResource(R.drawable.icon_mark_app);

        recyclerView = (AppBarFlingRecyclerView) itemView.findViewById(R.id.item_main_rv);
        permissionCardBg = (ImageView) itemView.findViewById(R.id.permission_card_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setAdapter(adapter);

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

        if (!(cleanItem instanceof UninstallItem)) {
            return;
        }

        itemList.clear();
        long totalSize = 0;

        appData = (UninstallItem) cleanItem;

        // Without usage-stats access the grid isn't refilled. It keeps the cleared itemList, and
        // the adapter is not notified in this branch.
        if (!PermissionUtils.hasUsageStatsPermission(context)) {
            if (appData.selectedIndex == -1 || appData.selectedIndex == stateSelected) {
                appData.selectedIndex = stateNormal;
            }
            lastTimeView.setVisibility(View.GONE);
            permissionCardBg.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(context.getResources().getString(R.string.string_unused_apps_more_than_4_weeks));
            cleanButton.setText(context.getResources().getString(R.string.continue_str));
            permissionCardBg.setImageResource(R.drawable.main_app_permission_bg);
        } else {

            if (appData.apps != null) {
                // Sorting changes the order of appData.apps itself, so other users of the list see
                // the sorted order.
                sortBySize(appData.apps);
                int maxLength = 5;
                // Every app adds to totalSize, but only the first five after sorting go into the
                // grid.
                for (AppListItem item : appData.apps) {
                    totalSize += item.totalSize;
                    if (itemList.size() < maxLength) {
                        // Example: 7 apps give the fifth item moreCount 2, and the first four get
                        // 0.
                        if (itemList.size() == maxLength - 1 && appData.apps.size() > maxLength) {
                            item.moreCount = appData.apps.size() - maxLength;
                        } else {
                            item.moreCount = 0;
                        }
                        itemList.add(item);
                    }
                }
            }

            if (logEnabled3) {
                Log.d("MainAppViewHolder", ": mlist" + itemList.size());
            }
            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
            permissionCardBg.setVisibility(View.GONE);
            titleView.setText(context.getResources().getString(R.string.string_unused_apps_more_than_4_weeks));
            cleanButton.setText(context.getResources().getString(R.string.item_main_btn_text));

            // The displayed size covers all apps, not only the five shown.
            sizeView.setText(SizeFormatter.formatSize(totalSize));

            // timestamp is the total from an earlier bind. Zero or less means there is no baseline
            // yet, so the current total is recorded.
            if (appData.timestamp > 0) {
                // Example: a baseline of 900 MB and a total of 600 MB give cleanedSize 300 MB. If
                // the total stayed the same or grew, nothing plays and the baseline is left
                // unchanged.
                long cleanedSize = appData.timestamp - totalSize;
                if (cleanedSize > 0) {
                    cleanedTotal += cleanedSize;
                    playCleanAnimation(cleanedSize, cleanDoneAnim, rootLayout, deleteSizeView, cleanDoneFrame,
                            cleanItem.getType(), cleanedItemSize, cleanedTotal);
                    appData.timestamp = totalSize;
                }
            } else {
                appData.timestamp = totalSize;
            }

            // Runs on every bind that has permission, so an item left in stateNormal by the
            // no-permission branch becomes selected again.
            if (appData.selectedIndex == -1 || appData.selectedIndex == stateNormal) {
                appData.selectedIndex = stateSelected;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (appData != null && appData.primaryInfo != null) {
            appData.primaryInfo.onItemClick(appData);
        }
    }

    /**
     * Sorts the list in place, largest totalSize first. Because Collections.sort is stable, apps
     * of equal size keep their relative order.
     */
    private void sortBySize(List<AppListItem> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(java.lang.Object o1, java.lang.Object o2) {
                return compareBySize((AppListItem) o1, (AppListItem) o2);
            }

            /**
             * 按照文件大小排序
             */
            public int compareBySize(AppListItem file1, AppListItem file2) {
                // A null entry compares as equal to anything instead of throwing.
                if (file1 == null || file2 == null) {
                    return 0;
                }

                if (file1.totalSize == file2.totalSize) {
                    return 0;
                }

                // Returning -1 when file1 is larger puts larger apps first. For example, sizes 10,
                // 50, 30 become 50, 30, 10.
                return (file1.totalSize > file2.totalSize) ? -1 : 1;
            }
        });
    }
}
