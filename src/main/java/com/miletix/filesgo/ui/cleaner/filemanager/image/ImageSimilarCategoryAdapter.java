/*
 * Binds rows of the grouped similar-images list: headers show the group name, and file entries
 * show a size label and a cropped thumbnail.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.image;

import android.widget.ImageView;

import clean.GroupedCategoryAdapter;
import clean.CategoryFileItem;
import clean.CategoryGroupItem;
import clean.FileItem;

import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;

import java.util.List;

public class ImageSimilarCategoryAdapter extends GroupedCategoryAdapter {
    public ImageSimilarCategoryAdapter(List<FileItem> items) {
        super(items);
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, FileItem item) {
        // Only view types 0 and 2 are bound here; rows of any other type, including 1, get nothing
        // from this method.
        switch (helper.getItemViewType()) {
            case 0: {
                helper.setText(R.id.tv_title, ((CategoryGroupItem) item).groupName);
                break;
            }

            case 2: {
                CategoryFileItem categoryFileItem = (CategoryFileItem) item;

                helper.setText(R.id.item_image_cover_right_desc, SizeFormatter.formatSize(categoryFileItem.fileInfo.size));
                helper.setVisible(R.id.item_layout_bottom_desc, false);

                ImageView imageView = (ImageView) helper.getView(R.id.item_image);
                // Uses the same fixed-size, centre-cropped loader as the plain image list.
                FileThumbnailLoader.loadImage(categoryFileItem.fileInfo.path, imageView, mContext);
                break;
            }
        }
    }
}
