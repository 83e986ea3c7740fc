/*
 * Binds rows of the document category list: header rows show a group name, and file rows show
 * size, modification date and a thumbnail. PDFs go to the rendered thumbnail loader and all other
 * documents to the icon chooser in FileThumbnailLoader.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.doc;

import android.widget.ImageView;

import clean.FileCategoryAdapter;
import clean.FileChildItem;
import clean.FileCategoryGroup;
import clean.FilePathUtils;
import clean.FileItem;
import com.zenlenix.utils.TimeFormatter;

import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;

import java.util.List;

public class DocFileCategoryAdapter extends FileCategoryAdapter {
    public DocFileCategoryAdapter(List<FileItem> items) {
        super(items);
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, FileItem item) {
        // View type 0 is a group header and type 1 a file row; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case 0: {
                helper.setText(R.id.tv_title, ((FileCategoryGroup) item).groupName);
                break;
            }
            case 1: {
                FileChildItem childItem = (FileChildItem) item;
                helper.setVisible(R.id.item_image_cover_left_desc, false);
                helper.setText(R.id.item_image_cover_right_desc, SizeFormatter.formatSize(childItem.rubbishItem.size));
                helper.setText(R.id.item_bottom_desc, TimeFormatter.formatDate(childItem.rubbishItem.modifyTime));
                helper.setVisible(R.id.item_layout_bottom_desc, true);

                ImageView imageView = (ImageView) helper.getView(R.id.item_image);
                // Only the name part of the path is used for type detection; when it is null the
                // row keeps its text but the image view is left as it was.
                String filePath = FileUtils.getFileName(childItem.rubbishItem.path);
                if (filePath == null) {
                    break;
                }
                if (FilePathUtils.isPdfFile(filePath)) {
                    // The PDF renderer needs the full path to open the file, while the icon
                    // chooser below needs only the name.
                    FileThumbnailLoader.loadPdfThumbnail(childItem.rubbishItem.path, imageView, mContext);
                } else {
                    FileThumbnailLoader.loadDocThumbnail(filePath, imageView, mContext);
                }
                break;
            }
        }
    }


}
