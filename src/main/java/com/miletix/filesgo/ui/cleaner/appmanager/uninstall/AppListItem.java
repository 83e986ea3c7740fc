/*
 * Holds one app's data, as filled in by AppDataManager.load and shown by the app rows.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import clean.CleanItem;
import clean.ListItemData;

/**
 * One installed app of the app manager's lists: its sizes in bytes (appSize the code, dataSize the
 * data and cache, totalSize both), when it was installed and last used (ms, 0 when never), and
 * moreCount, the hidden apps a home-card preview counts on its last icon.
 */
public class AppListItem extends ListItemData implements CleanItem {

    public String packageName;
    public String label;
    public long appSize;
    public long dataSize;
    public long totalSize;
    public long installTime;
    public long lastUsedTime;
    public int moreCount;

    @Override
    public CharSequence getTitle() {
        // Falls back to the package name when no label was read, so search and name sorting get
        // the package name instead.
        return label == null ? packageName : label;
    }

    @Override
    public int getItemType() {
        // getItemType and getType return the same code.
        return 12;
    }

    @Override
    public int getType() {
        return 12;
    }
}
