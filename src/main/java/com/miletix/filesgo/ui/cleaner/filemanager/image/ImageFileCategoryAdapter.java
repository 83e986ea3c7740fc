/*
 * Binds rows of the image category list: headers show the group name, and image rows show a size
 * label, a cropped thumbnail and a bottom margin that depends on where the row sits in its group.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.image;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import clean.FileCategoryAdapter;
import clean.FileChildItem;
import clean.FileCategoryGroup;
import clean.FileItem;

import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;

import java.util.List;

public class ImageFileCategoryAdapter extends FileCategoryAdapter {
    public ImageFileCategoryAdapter(List<FileItem> items) {
        super(items);
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, FileItem item) {
        // View type 0 is a group header and type 1 an image row.
        switch (helper.getItemViewType()) {
            case 0: {
                helper.setText(R.id.tv_title, ((FileCategoryGroup) item).groupName);
                break;
            }
            case 1: {
                FileChildItem childItem = (FileChildItem) item;
                // The row's group is looked up so its position within that group can be compared
                // with the group's size.
                FileCategoryGroup group = findGroupOfItem(childItem);
                View rootView = helper.getView(R.id.item_layout_root);
                RecyclerView.LayoutParams rootLayoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                // The last item of a group gets a larger bottom margin
                if (group.getSubItemPosition(childItem) == group.getSubItems().size() - 1) {
                    rootLayoutParams.bottomMargin = DensityUtils.dp2px(mContext, 24.0F);
                } else {
                    rootLayoutParams.bottomMargin = DensityUtils.dp2px(mContext, 3.0F);
                }
                // Setting both branches and then reapplying the params keeps a recycled view from
                // holding a margin left over from a previous row.
                rootView.setLayoutParams(rootLayoutParams);

                helper.setText(R.id.item_image_cover_right_desc, SizeFormatter.formatSize(childItem.rubbishItem.size));
                // Image rows show no date line, unlike document rows.
                helper.setVisible(R.id.item_layout_bottom_desc, false);

                ImageView imageView = (ImageView) helper.getView(R.id.item_image);
                FileThumbnailLoader.loadImage(childItem.rubbishItem.path, imageView, mContext);
                break;
            }
        }
    }
}
