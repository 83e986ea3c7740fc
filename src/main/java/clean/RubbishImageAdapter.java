/*
 * Binds one card per rubbish group: its title, its formatted total size, and up to four cells
 * filled from its first children, with a "+N" badge for any children beyond four. The viewType
 * passed to the constructor chooses which FileThumbnailLoader call fills each cell, whether
 * captions are shown, and the cell corner radius. For the video-loader type, a mask over each cell
 * is toggled by the load callback. Unused cells are hidden so recycled cards keep no stale
 * content.
 */
package clean;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.PathUtils;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.List;

/**
 * Adapter for rubbish groups, showing up to four thumbnails per group
 *
 */
public class RubbishImageAdapter extends BaseQuickAdapter<ListGroupItemForRubbish, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime; it selects the loader, the corner radius and the caption
     * mode.
     */
    private final int viewType;
    /**
     * Parallel arrays: index i names the image, mask and caption views of cell i. All three must
     * have the same length (4), which also caps how many children are shown.
     */
    private static final int[] imageIds = {R.id.item_img0, R.id.item_img1, R.id.item_img2, R.id.item_img3};
    private static final int[] maskIds = {R.id.item_masking0, R.id.item_masking1, R.id.item_masking2, R.id.item_masking3};
    private static final int[] descIds = {R.id.item_desc0, R.id.item_desc1, R.id.item_desc2, R.id.item_desc3};

    public RubbishImageAdapter(int layoutId, List<ListGroupItemForRubbish> data, int viewType) {
        super(layoutId, data);
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ListGroupItemForRubbish item) {
        // A null group leaves the card unbound.
        if (item == null) {
            return;
        }

        // Bind basic info
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_size, SizeFormatter.formatSize(item.totalSize));

        // Bind images/icons
        bindImages(helper, item);
    }

    /**
     * Bind images or type icons
     */
    private void bindImages(BaseViewHolder helper, ListGroupItemForRubbish item) {
        // A group with no children returns before the badge and cells are bound.
        if (item.getChildren().isEmpty()) {
            return;
        }

        // The badge is bound first because its result decides whether the last cell's mask is
        // hidden once a video thumbnail loads.
        boolean showFileNum = bindFileCount(helper, item);
        for (int i = 0; i < imageIds.length; i++) {
            // Cells beyond the child count are hidden together with their mask and caption; 2
            // children show cells 0 and 1 and hide cells 2 and 3.
            if (i < item.getChildren().size()) {
                helper.getView(imageIds[i]).setVisibility(View.VISIBLE);
                FileListItem fileListItem = (FileListItem) item.getChildren().get(i);
                loadThumbnail(fileListItem, helper, i, showFileNum);
                TextView descView = (TextView) helper.getView(descIds[i]);
                bindDescription(fileListItem, descView);
            } else {
                helper.getView(imageIds[i]).setVisibility(View.GONE);
                helper.getView(descIds[i]).setVisibility(View.GONE);
                helper.getView(maskIds[i]).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bind the overflow file count and visibility
     */
    private boolean bindFileCount(BaseViewHolder helper, ListGroupItemForRubbish item) {
        // Counts the children beyond the four cells: 7 children give "+3", and with 4 or fewer the
        // value is zero or negative and the badge is hidden.
        int fileNum = item.getChildren().size() - imageIds.length;
        AppCompatTextView fileNumTextView = (AppCompatTextView) helper.getView(R.id.item_file_num);
        fileNumTextView.setText("+" + fileNum);
        fileNumTextView.setVisibility(fileNum > 0 ? View.VISIBLE : View.GONE);
        return fileNum > 0;
    }

    /**
     * Bind description text for the text-mode types
     */
    private void bindDescription(FileListItem fileListItem, TextView descView) {
        // Visibility is set before the early return so recycled caption views are hidden for types
        // without captions.
        descView.setVisibility(isTextMode() ? View.VISIBLE : View.GONE);
        if (!isTextMode()) {
            return;
        }

        String desc = "";
        switch (viewType) {
            case 240:
            case 688:
                desc = FileTextUtils.getDisplayText(String.valueOf(fileListItem.getTitle()));
                break;
            default:
                break;
        }

        descView.setText(desc);
    }

    /**
     * Check if current viewType should display as text
     */
    private boolean isTextMode() {
        return viewType == 688 || viewType == 240;
    }

    private void loadThumbnail(FileListItem fileListItem, BaseViewHolder helper, final int position, final boolean showFileNum) {
        // The corner radius is applied before the null check, so the cell's shape is set even when
        // no image is loaded.
        RoundedImageView imageView = (RoundedImageView) helper.getView(imageIds[position]);
        imageView.setCornerRadius(getCornerRadius());
        if (mContext == null || fileListItem == null) {
            return;
        }
        switch (viewType) {
            case 668:
                FileThumbnailLoader.loadImage(fileListItem.path, imageView, mContext);
                break;
            case 240:
                // The normalized path decides between the PDF and document loaders, and a null
                // result skips loading, although the PDF loader is still given the raw path.
                String path = PathUtils.normalize(fileListItem.path);
                if(path == null){
                    return;
                }
                if(FilePathUtils.isPdfFile(path)){
                    FileThumbnailLoader.loadPdfThumbnail(fileListItem.path, imageView, mContext);
                }else{
                    FileThumbnailLoader.loadDocThumbnail(path, imageView, mContext);
                }
                break;
            case 693:
                // The mask's visibility is set only in these callbacks, after the load finishes; a
                // failed load hides it.
                FileThumbnailLoader.loadVideoThumbnail(fileListItem, imageView, mContext, new ThumbnailLoadCallback() {
                    @Override
                    public void onLoaded() {
                        // no mask on the last cell while the extra count is shown
                        if(showFileNum && position == maskIds.length - 1){
                            helper.getView(maskIds[position]).setVisibility(View.GONE);
                        }else{
                            helper.getView(maskIds[position]).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed() {
                        helper.getView(maskIds[position]).setVisibility(View.GONE);
                    }
                });
                break;

            case 688:
                FileThumbnailLoader.loadAudioIcon(imageView, mContext);
                break;
        }
    }


    /**
     * Get corner radius for different view types
     */
    private float getCornerRadius() {
        // Converts dp to pixels: 4dp for three types, 2.67dp for type 240, and 0 for any other
        // type.
        switch (viewType) {
            case 668:
            case 693:
            case 688:
                return DensityUtils.dp2px(mContext, 4);
            case 240:
                return DensityUtils.dp2px(mContext, 2.67f);
            default:
                return 0;
        }
    }


}
