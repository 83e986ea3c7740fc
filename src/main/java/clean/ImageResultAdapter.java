/*
 * Binds ImageItem rows in a quick-adapter list, using a layout and a binding chosen by a viewType
 * fixed at construction. Every row gets a thumbnail with rounded corners. Type 101 adds an
 * overflow count badge; type 102 shows compress status, before and after sizes, path and rate;
 * type 103 loads a fixed-size grid thumbnail and shows pixel dimensions and file size. For the 101
 * badge to appear, setImageCount must be called before rows are bound.
 */
package clean;

import android.widget.ImageView;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.SizeFormatter;
import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;

public class ImageResultAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    /**
     * Set once in the constructor; any value other than 101, 102 or 103 leaves the row with only
     * the corner radius applied in convert.
     */
    private int viewType;

    /**
     * Total number of images behind the list; bindImageCount uses it to work out how many are not
     * shown.
     */
    private int imageCount;

    public ImageResultAdapter(int viewType, int layoutId) {
        super(layoutId);
        this.viewType = viewType;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageItem item) {
        RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.iv_thumb);
        // A 4dp corner radius, converted to pixels for the current screen density.
        imageView.setCornerRadius(DensityUtils.dp2px(mContext, 4.0F));
        switch (viewType) {
            case 101:
                loadImage(item.path, imageView);
                bindImageCount(holder, item);
                break;

            case 102:
                loadImage(item.path, imageView);
                bindCompressResult(holder, item);
                break;

            case 103:
                // Unlike loadImage, this grid variant turns off animation, uses a different error
                // drawable and asks for a 310x300 decode.
                Glide.with(mContext).load(item.path).asBitmap()
                        .placeholder(R.drawable.ic_default_list_pic)
                        .error(R.drawable.pic_grid_imageclean_error)
                        .centerCrop().dontAnimate()
                        .override(310, 300)
                        .into((ImageView) holder.getView(R.id.iv_thumb));
                bindSizeInfo(holder, item);
                break;
        }
    }

    private void loadImage(String path, ImageView imageView) {
        Glide.with(mContext).load(path).asBitmap()
                .placeholder(R.drawable.ic_default_list_pic)
                .error(R.drawable.pic_list_image_error)
                .centerCrop().into(imageView);
    }

    private void bindSizeInfo(BaseViewHolder holder, ImageItem item) {
        // For example, width 1920 and height 1080 give "1920x1080".
        String imageSize = item.width + "x" + item.height;
        String fileSize = SizeFormatter.formatSize(item.size);
        holder.setText(R.id.tv_display_size, imageSize);
        holder.setText(R.id.tv_size, fileSize);
    }

    private void bindCompressResult(BaseViewHolder holder, ImageItem item) {
        // compressSuccess picks either the success string or the failure string.
        holder.setText(R.id.tv_status, item.compressSuccess ?
                mContext.getString(com.dranetix.av.R.string.image_compress_success)
                : mContext.getString(com.dranetix.av.R.string.image_compress_failed));
        String beforeSize = SizeFormatter.formatSize(item.originalSize);
        String afterSize = SizeFormatter.formatSize(item.size);
        holder.setText(R.id.tv_before_size, beforeSize);
        holder.setText(R.id.tv_after_size, afterSize);
        holder.setText(R.id.tv_compress_path, item.path);
        // The rate is printed as stored, so a compressRate of 35 shows as "-35%".
        holder.setText(R.id.tv_compress_percent, "-" + item.compressRate + "%");
    }

    private void bindImageCount(BaseViewHolder holder, ImageItem item) {
        // Only the fourth row (position 3) can carry the badge, and every other row hides it
        // explicitly because views are recycled. For example, imageCount 9 shows "+5" on that row;
        // with 4 or fewer images the badge is hidden on all rows.
        int position = holder.getLayoutPosition();
        if (imageCount > 4 && position == 3) {
            holder.setVisible(R.id.tv_image_count, true);
            holder.setText(R.id.tv_image_count, "+" + (imageCount - 4));
        } else {
            holder.setVisible(R.id.tv_image_count, false);
        }
    }
}
