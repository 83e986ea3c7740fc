/*
 * Supplies the holders for a grouped file grid. FileHolder is the shared base for file cells: bind
 * keeps the row as item and passes its file name to bindFile, which each subclass fills from
 * item's path, size, time and duration. Tap and long-press handlers are set once and read item
 * only when tapped, so a recycled holder reports the row bound last.
 */
package com.miletix.filesgo.ui.cleaner.downloadclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.FilePathUtils;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyItemViewHolder;
import com.zenlenix.utils.DurationFormatter;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.TimeFormatter;

/**
 * Rows of a grid of files by group: a group's title (item type 2), a picture, video or audio cell
 * (3) and another file's full-width row (4). Taps and long presses on a file go to the
 * ItemActionListener.
 */
public class DownloadCleanItems {

    public interface ItemActionListener {
        void onItemClick(FileListItem item);

        void onItemLongClick(FileListItem item);
    }

    public static class GroupHolder extends StickyItemViewHolder {
        private final TextView titleView;

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(Object item) {
            // The bound row must be a ListGroupItemForRubbish; any other type fails the cast.
            titleView.setText(((ListGroupItemForRubbish) item).title);
        }
    }

    abstract static class FileHolder extends StickyItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ItemActionListener listener;
        /**
         * Package-private so subclasses can read the row in bindFile. It is null until the first
         * bind, so earlier taps are ignored.
         */
        FileListItem item;

        FileHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void bind(Object row) {
            item = (FileListItem) row;
            // Only the file name reaches bindFile; everything else comes from the item field.
            bindFile(FileUtils.getFileName(item.path));
        }

        abstract void bindFile(String name);

        @Override
        public void onClick(View v) {
            if (listener != null && item != null) {
                listener.onItemClick(item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null && item != null) {
                listener.onItemLongClick(item);
            }
            // Always returns true, even with no listener, so the long press is consumed and no
            // click follows it.
            return true;
        }
    }

    /** A picture's or video's frame, or an audio file's icon, with the play length when known. */
    public static class MediaHolder extends FileHolder {
        private final ImageView thumbView;
        private final TextView timeView;

        public MediaHolder(View itemView, ItemActionListener listener) {
            super(itemView, listener);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        @Override
        void bindFile(String name) {
            String ext = FilePathUtils.getFileExtension(name);
            // Audio files get the generic audio icon; every other media file gets a thumbnail
            // loaded from its path.
            if (FilePathUtils.isAudio(ext)) {
                FileThumbnailLoader.loadAudioIcon(thumbView, itemView.getContext());
            } else {
                FileThumbnailLoader.loadImage(item.path, thumbView, itemView.getContext());
            }
            // A duration of zero or less hides the time label, but its text is set either way.
            timeView.setVisibility(item.duration > 0 ? View.VISIBLE : View.GONE);
            timeView.setText(DurationFormatter.format(item.duration));
        }
    }

    /** A document's or other file's icon, name, size and date. */
    public static class DocHolder extends FileHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView descView;

        public DocHolder(View itemView, ItemActionListener listener) {
            super(itemView, listener);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        void bindFile(String name) {
            nameView.setText(name);
            // The size and the date are separated by two spaces.
            descView.setText(SizeFormatter.formatSize(item.size) + "  " + TimeFormatter.formatDate(item.modifyTime));
            // A PDF, detected by its name, gets a page thumbnail from the file; other documents
            // get an icon picked by name.
            if (FilePathUtils.isPdfFile(name)) {
                FileThumbnailLoader.loadPdfThumbnail(item.path, iconView, itemView.getContext());
            } else {
                FileThumbnailLoader.loadDocThumbnail(name, iconView, itemView.getContext());
            }
        }
    }
}
