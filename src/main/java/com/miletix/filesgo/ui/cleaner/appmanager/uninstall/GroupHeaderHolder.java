/*
 * Binds one app group's header row and routes its two taps, the select-all box and the whole row,
 * to the GroupListener stored on the bound group. The click handlers are set once in the
 * constructor and read the group field only when tapped, so a holder reused for another group
 * reports whichever group was bound last. Before any bind, taps do nothing.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.reset.ResetAppGroup;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyGroupViewHolder;
import com.zenlenix.utils.SizeFormatter;

import clean.StickyListGroup;

/**
 * Header row of an app group: its title, the number of apps and their size, and the select-all
 * box when the group is checkable.
 */
public class GroupHeaderHolder extends StickyGroupViewHolder {

    private final TextView titleView;
    private final TextView summaryView;
    private final ImageView checkView;
    /**
     * Set by bindGroup and null until the first bind, which both click handlers check before
     * calling the listener.
     */
    private UninstallAppGroup group;

    public interface GroupListener {
        void onSelectClick(GroupHeaderHolder holder, UninstallAppGroup group);

        void onHeaderClick(GroupHeaderHolder holder, UninstallAppGroup group);
    }

    public GroupHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = itemView.findViewById(R.id.app_group_title);
        summaryView = itemView.findViewById(R.id.app_group_summary);
        checkView = itemView.findViewById(R.id.app_group_check);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null && group.listener != null) {
                    group.listener.onSelectClick(GroupHeaderHolder.this, group);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null && group.listener != null) {
                    group.listener.onHeaderClick(GroupHeaderHolder.this, group);
                }
            }
        });
    }

    @Override
    public void bindGroup(StickyListGroup itemGroup, int groupPosition) {
        group = (UninstallAppGroup) itemGroup;
        // ResetAppGroup instances get the reset title; every other group gets the unused-apps
        // title.
        titleView.setText(group instanceof ResetAppGroup ? R.string.app_manager_reset_group : R.string.app_manager_unused_group);
        long size = 0;
        // Sums each app's totalSize: for apps of 30 MB and 20 MB the summary shows 2 apps and 50
        // MB.
        for (UninstallAppItem item : group.getItems()) {
            size += item.appInfo.totalSize;
        }
        summaryView.setText(context.getString(R.string.app_manager_group_summary, group.getChildCount(), SizeFormatter.formatSize(size)));
        checkView.setVisibility(group.checkable ? View.VISIBLE : View.GONE);
        // State 102 shows the checked icon and 103 the partly checked one; 101 or any other value
        // shows the unchecked one.
        checkView.setImageResource(group.state == 102 ? R.drawable.rubbish_list_checked
                : group.state == 103 ? R.drawable.rubbish_list_part_check : R.drawable.rubbish_list_uncheck);
    }
}
