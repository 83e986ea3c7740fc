/*
 * Binds FileListItem rows in the item_select_img layout: Glide loads the file at item.path as a
 * center-cropped thumbnail, and the formatted size is shown. A null item returns before any
 * binding, so the recycled row keeps whatever it showed before.
 */
package clean;

import android.widget.ImageView;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.SizeFormatter;
import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

public class SelectImageAdapter extends BaseQuickAdapter<FileListItem, BaseViewHolder> {
    public SelectImageAdapter() {
        super(R.layout.item_select_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileListItem item) {
        if (item == null) {
            return;
        }
        Glide.with(mContext).load(item.path).centerCrop().into((ImageView) holder.getView(R.id.iv_photo));
        String sizeStr = SizeFormatter.formatSize(item.size);
        holder.setText(R.id.tv_file_size, sizeStr);
    }
}
