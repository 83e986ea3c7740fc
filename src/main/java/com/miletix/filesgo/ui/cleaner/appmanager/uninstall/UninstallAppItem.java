/*
 * Wraps one AppListItem as a checkable row of item type 5 in an uninstall group, and gets its
 * shown name from the package through the Context given at construction. state holds 101 or 102,
 * which the fragment's listeners flip and sum into their selection totals.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.content.Context;

import clean.DisplayItem;
import clean.ListItemData;

import com.zenlenix.utils.AppUtils;

/**
 * 卸载应用 item
 */
public class UninstallAppItem extends ListItemData implements DisplayItem {
    public UninstallAppGroup group;

    public AppListItem appInfo;

    public boolean checkable;

    /** 101 unselected, 102 selected */
    public int state = 101;

    public AppRowHolder.ItemListener listener;

    public boolean enabled = true;

    private Context context;

    public UninstallAppItem(Context ctx) {
        context = ctx;
    }

    @Override
    public CharSequence getTitle() {
        return AppUtils.getAppName(context, appInfo.packageName);
    }

    public String getAppName() {
        return (String) AppUtils.getAppName(context, appInfo.packageName);
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
