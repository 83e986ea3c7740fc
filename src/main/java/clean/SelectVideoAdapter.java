/*
 * Binds video FileListItem rows with a thumbnail, a play arrow whose visibility follows the
 * thumbnail load, the formatted file size and a duration label. A failed thumbnail load sets
 * item.thumbnailFailed, and later binds of that item load the error drawable directly without
 * trying again. When duration is not positive, a background task computes it with
 * FileSizeCalculator and stores it on the item. The current row shows "00:00", and a later bind
 * can show the stored value.
 */
package clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.DurationFormatter;
import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.concurrent.Callable;

public class SelectVideoAdapter extends BaseQuickAdapter<FileListItem, BaseViewHolder> {


    public SelectVideoAdapter() {
        super(R.layout.item_select_video);
    }

    @Override
    protected void convert(BaseViewHolder vh, FileListItem item) {
        if (item == null) {
            return;
        }
        ImageView face = (ImageView) vh.getView(R.id.iv_photo);
        ImageView arrow = (ImageView) vh.getView(R.id.iv_arrow);
        TextView durationView = (TextView) vh.getView(R.id.tv_file_durion);
        if (item.thumbnailFailed) {
            Glide.with(mContext).load(
                    Integer.valueOf(R.drawable.pic_grid_videoclean_error)).into(face);
        } else {
            // The two drawables passed last are the placeholder and error images; the callbacks
            // change the arrow of this row's holder.
            ThumbnailLoader.loadThumbnail(mContext, face, item.path, item.mediaId, new ThumbnailLoadCallback() {
                        @Override
                        public void onLoaded() {
                            arrow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {
                            // The failure is stored on the item, not the view, so it outlives view
                            // recycling and changes how the next bind loads.
                            item.thumbnailFailed = true;
                            arrow.setVisibility(View.INVISIBLE);
                        }
                    }, R.drawable.pic_grid_videoclean_place,
                    R.drawable.pic_grid_videoclean_error);
        }
        vh.setText(R.id.tv_file_size, SizeFormatter.formatSize(item.size));
        bindDuration(durationView, item);
    }


    private void bindDuration(final TextView timeView, final FileListItem item) {
        if (item == null) {
            return;
        }
        // The text is set right away; a duration that is zero or negative shows "00:00" until a
        // later bind.
        setDurationText(timeView, item.duration);

        if (item.duration <= 0L) {
            final Callable<Long> callable = new Callable<Long>() {
                @Override
                public Long call() throws Exception {
                    // Checked again inside the task because several binds of the same item can
                    // each queue a task, and an earlier one may already have filled in the
                    // duration.
                    if (item != null && item.duration <= 0L) {
                        item.duration = FileSizeCalculator.calculate(item.path);
                    }
                    return item.duration;
                }
            };
            // The work runs on a background executor; its result is kept only in item.duration,
            // which the next bind of this item reads.
            Task.callInBackground(callable).onSuccess(new Continuation<Long, Object>() {
                @Override
                public Object then(Task<Long> task) throws Exception {
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

    }

    private void setDurationText(TextView timeView, long duration) {
        if (timeView != null) {
            // Zero or negative values mean the duration is not yet known and show as "00:00".
            if (duration > 0L) {
                String durationStr = DurationFormatter.format(duration);
                timeView.setText(durationStr);
            } else {
                timeView.setText("00:00");
            }
        }
    }
}
