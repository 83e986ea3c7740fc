/*
 * Creates the holders for the recent-files list from their view type; the media and file holders
 * get the item action listener, headers don't.
 */
package com.miletix.filesgo.ui.cleaner.recentfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.downloadclean.DownloadCleanItems;

/**
 * The recent-files grid's holders by item type: 3 a media cell, 4 a file's row, others a group's
 * title.
 */
final class RecentFileViewHolderFactory {

    /**
     * Static helper only; no instances.
     */
    private RecentFileViewHolderFactory() {
    }

    static RecyclerView.ViewHolder create(Context context, ViewGroup parent, int viewType,
                                          DownloadCleanItems.ItemActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 3) {
            // Inflated with attachToRoot false because RecyclerView attaches the holder's view
            // itself.
            return new DownloadCleanItems.MediaHolder(inflater.inflate(R.layout.item_recent_files_media, parent, false), listener);
        } else if (viewType == 4) {
            return new DownloadCleanItems.DocHolder(inflater.inflate(R.layout.item_recent_files_file, parent, false), listener);
        }
        // Every type other than 3 and 4 gets a group header, and its holder gets no listener.
        return new DownloadCleanItems.GroupHolder(inflater.inflate(R.layout.item_recent_files_group, parent, false));
    }
}
