/*
 * Binds the month-grouped cells of a file cleaner list: header rows get their group name, and file
 * cells get their size, their name and a thumbnail chosen by file type through
 * FileThumbnailLoader.
 */
package com.miletix.filesgo.ui.cleaner.largefiles;

import android.widget.ImageView;

import clean.FileCategoryAdapter;
import clean.FileCategoryGroup;
import clean.FileChildItem;
import clean.FileItem;
import clean.FilePathUtils;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;

import java.util.List;

/**
 * Month groups of files of any kind: a picture's or video's frame, an audio icon, a PDF's page or
 * a document's icon, with the size and the file's name.
 */
public class FileCleanAdapter extends FileCategoryAdapter {

    public FileCleanAdapter(List<FileItem> items) {
        super(items);
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, FileItem item) {
        // View type 0 is a header and its item is cast to FileCategoryGroup; every other type is
        // taken to be a FileChildItem.
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tv_title, ((FileCategoryGroup) item).groupName);
            return;
        }
        FileChildItem childItem = (FileChildItem) item;
        String path = childItem.rubbishItem.path;
        String name = FileUtils.getFileName(path);
        // The left cover label is hidden and the right one carries the size.
        helper.setVisible(R.id.item_image_cover_left_desc, false);
        helper.setText(R.id.item_image_cover_right_desc, SizeFormatter.formatSize(childItem.rubbishItem.size));
        helper.setText(R.id.item_bottom_desc, name);
        helper.setVisible(R.id.item_layout_bottom_desc, true);
        ImageView imageView = (ImageView) helper.getView(R.id.item_image);
        String ext = FilePathUtils.getFileExtension(name);
        // The type checks run in order, so an extension matching more than one test takes the
        // first branch; PDF is tested on the whole name, and anything unmatched falls back to a
        // document icon. For "report.pdf" the first two tests fail and loadPdfThumbnail renders it
        // from the path.
        if (FilePathUtils.isImage(ext) || FilePathUtils.isVideo(ext)) {
            FileThumbnailLoader.loadImage(path, imageView, mContext);
        } else if (FilePathUtils.isAudio(ext)) {
            FileThumbnailLoader.loadAudioIcon(imageView, mContext);
        } else if (FilePathUtils.isPdfFile(name)) {
            FileThumbnailLoader.loadPdfThumbnail(path, imageView, mContext);
        } else {
            FileThumbnailLoader.loadDocThumbnail(name, imageView, mContext);
        }
    }
}
