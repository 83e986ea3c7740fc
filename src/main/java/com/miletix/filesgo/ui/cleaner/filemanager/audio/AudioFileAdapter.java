/*
 * Binds the rows of a grouped audio list: header rows (view type 0) show the group name, and child
 * rows (view type 1) show one audio entry with its size, title, a duration label and an audio
 * icon. When a child's duration is not yet known, it is computed from the file path on a
 * background Bolts task and written back on the UI thread. The label view is tagged with the child
 * it was bound for, so a recycled holder now showing another entry is not overwritten. The result
 * is cached on the entry, and -1 records a failed lookup so later binds skip it.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.audio;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import clean.FileCategoryAdapter;
import clean.FileCategoryGroup;
import clean.FileChildItem;
import clean.FileSizeCalculator;
import clean.FileItem;
import clean.FileTextUtils;

import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.DurationFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;

import java.util.List;
import java.util.concurrent.Callable;

public class AudioFileAdapter extends FileCategoryAdapter {
    public AudioFileAdapter(List<FileItem> data) {
        super(data);
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, FileItem item) {
        // Type 1 is a file row and type 0 a group header; any other type is left untouched.
        switch (holder.getItemViewType()) {
            case 1:
                FileChildItem child = (FileChildItem) item;
                // The group is needed only to tell whether this child is the group's last one,
                // which sets the row's bottom margin.
                FileCategoryGroup group = findGroupOfItem(child);
                View layout = holder.getView(R.id.item_layout_root);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)layout.getLayoutParams();
                // the last child of a group gets a larger bottom gap
                if(group.getSubItemPosition(child) == group.getSubItems().size() - 1){
                    // In a group of 5 children, the child at sub-position 4 gets 24 dp and
                    // positions 0 to 3 get 3 dp.
                    params.bottomMargin = DensityUtils.dp2px(mContext, 24f);
                }else{
                    params.bottomMargin = DensityUtils.dp2px(mContext, 3f);
                }
                layout.setLayoutParams(params);
                holder.setTextColor(R.id.item_image_cover_left_desc, Color.parseColor("#6C6C6C"));
                holder.setTextColor(R.id.item_image_cover_right_desc, Color.parseColor("#6C6C6C"));
                // Ties the label to this child so the async callback can detect that the holder
                // has since been rebound to a different item.
                holder.getView(R.id.item_image_cover_left_desc).setTag(R.id.item_image_cover_left_desc, child);

                // -1 marks a value that could not be calculated, so it is not retried
                if(child.rubbishItem.duration > 0){
                    holder.setVisible(R.id.item_image_cover_left_desc, true);
                    holder.setText(R.id.item_image_cover_left_desc, DurationFormatter.format(child.rubbishItem.duration));
                }else if(child.rubbishItem.duration != -1){
                    // Runs only when duration is 0 or another non-positive value other than -1, so
                    // each entry triggers at most one lookup that ends in a stored result.
                    Task.callInBackground(new Callable<Long>() {
                        @Override
                        public Long call() throws Exception {
                            return FileSizeCalculator.calculate(child.rubbishItem.path);
                        }
                    }).onSuccess(new Continuation<Long, Object>() {
                        @Override
                        public Object then(Task<Long> task) throws Exception {
                            // Compares by reference: if the view now carries a different child,
                            // the cached value is still saved but the row is not touched.
                            boolean stillBound = holder.getView(R.id.item_image_cover_left_desc).getTag(R.id.item_image_cover_left_desc) == child;
                            if(task.getResult() > 0){
                                child.rubbishItem.duration = task.getResult();
                                if(stillBound){
                                    holder.setVisible(R.id.item_image_cover_left_desc, true);
                                    holder.setText(R.id.item_image_cover_left_desc, DurationFormatter.format(task.getResult()));
                                }
                            }else {
                                // Stores -1 so this entry never starts another background lookup
                                // on later binds.
                                child.rubbishItem.duration = -1;
                                if(stillBound){
                                    holder.setVisible(R.id.item_image_cover_left_desc, false);
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }

                holder.setText(R.id.item_image_cover_right_desc, SizeFormatter.formatSize(child.rubbishItem.size));
                holder.setText(R.id.item_bottom_desc, FileTextUtils.getDisplayText(String.valueOf(child.rubbishItem.getTitle())));
                holder.setVisible(R.id.item_layout_bottom_desc, true);
                // File rows hide the cover image and show the audio icon in the main image view
                // instead.
                holder.setVisible(R.id.item_image_cover, false);
                FileThumbnailLoader.loadAudioIcon((ImageView) holder.getView(R.id.item_image), mContext);
                break;
            case 0:
                FileCategoryGroup category = (FileCategoryGroup) item;
                holder.setText(R.id.tv_title, category.groupName);
                break;
        }
    }
}
