/*
 * Binds an UninstallAppItem to one reusable row view and forwards taps to the listener stored on
 * that item. The click handlers are set once in the constructor and read the item field. bindChild
 * replaces that field on every bind, so a recycled row always reports its current item.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyChildViewHolder;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.TimeFormatter;

import clean.StickyListGroup;
import clean.ListItemData;
import clean.ThumbnailLoader;

/**
 * An app row: icon, name, size and last use (or install day when never used), and its selection
 * box when the row is checkable. A tap on the row or the box goes to the item's listener.
 */
public class AppRowHolder extends StickyChildViewHolder {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView summaryView;
    private final ImageView checkView;
    /**
     * Set by bindChild, and null until the first bind.
     */
    private UninstallAppItem item;

    public interface ItemListener {
        void onItemClick(AppRowHolder holder, UninstallAppItem item);

        void onSelectClick(AppRowHolder holder, UninstallAppItem item);
    }

    public AppRowHolder(Context context, View itemView) {
        super(context, itemView);
        iconView = itemView.findViewById(R.id.app_row_icon);
        nameView = itemView.findViewById(R.id.app_row_name);
        summaryView = itemView.findViewById(R.id.app_row_summary);
        checkView = itemView.findViewById(R.id.app_row_check);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the first bind, or on an item with no listener, are
                // ignored.
                if (item != null && item.listener != null) {
                    item.listener.onItemClick(AppRowHolder.this, item);
                }
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.listener != null) {
                    item.listener.onSelectClick(AppRowHolder.this, item);
                }
            }
        });
    }

    @Override
    public void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition) {
        // Every child bound here must be an UninstallAppItem, or the cast throws.
        item = (UninstallAppItem) child;
        AppListItem info = item.appInfo;
        ThumbnailLoader.loadPackageIcon(context, iconView, info.packageName);
        nameView.setText(item.getTitle());
        // Example: a lastUsedTime of 0, as without usage access, shows the install date instead.
        String time = info.lastUsedTime > 0
                ? context.getString(R.string.app_manager_last_used, TimeFormatter.formatDate(info.lastUsedTime))
                : context.getString(R.string.app_manager_installed_on, TimeFormatter.formatDate(info.installTime));
        summaryView.setText(SizeFormatter.formatSize(info.totalSize) + "  " + time);
        // Hidden for rows that are not checkable, as on the reset tab.
        checkView.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
        // Only state 102 shows as checked; any other state shows the empty box.
        checkView.setImageResource(item.state == 102 ? R.drawable.rubbish_list_checked : R.drawable.rubbish_list_uncheck);
    }
}
