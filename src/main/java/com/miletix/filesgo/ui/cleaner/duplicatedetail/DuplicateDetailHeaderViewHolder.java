/*
 * Fills in the header row of a duplicate-file group and routes its taps to a listener. bind takes
 * a DuplicateDetailHeaderItem and shows its file count, total size and name. It sets the select
 * label and the item's selectState from the listener's isAutoSelected. loadThumbnail then picks an
 * image, PDF or document preview and sets the play badge. The item kept by bind is what onClick
 * later passes to onItemClicked, so an icon tap before the first accepted bind passes null.
 */
package com.miletix.filesgo.ui.cleaner.duplicatedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import clean.CleanItem;
import clean.FilePathUtils;
import clean.ItemRowHolder;

import com.zenlenix.glidemodel.PdfGlide;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miletix.filesgo.ui.cleaner.filemanager.base.FileThumbnailLoader;
import com.miletix.filesgo.R;

import java.util.Locale;

public class DuplicateDetailHeaderViewHolder extends ItemRowHolder implements View.OnClickListener{
    private static final boolean DEBUG = false;
    private TextView selectView;
    private RoundedImageView imageIcon;
    private RoundedImageView otherIcon;
    private View playIcon;
    private TextView countView;
    private TextView sizeView;
    private TextView nameView;
    private Context context;
    /**
     * Last item accepted by bind. An item of another type leaves this unchanged, and onClick hands
     * it to the listener.
     */
    private DuplicateDetailHeaderItem headerItem;
    /**
     * May be null. Each use copies it to a local and checks it first. With no listener, bind falls
     * back to the auto-select label and state 101.
     */
    private DuplicateDetailHeaderListener listener;

    /**
     * Looks up the row's views once and gives both icons a 4 dp corner radius. Registers this
     * holder as the click listener of both icons and the select label; onClick tells them apart by
     * view id.
     */
    public DuplicateDetailHeaderViewHolder(Context context, View itemView, DuplicateDetailHeaderListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        selectView = (TextView) itemView.findViewById(R.id.select);
        countView = (TextView) itemView.findViewById(R.id.count);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        nameView = (TextView) itemView.findViewById(R.id.name);
        playIcon = itemView.findViewById(R.id.item_play);
        imageIcon = (RoundedImageView) itemView.findViewById(R.id.item_image_icon);
        otherIcon = (RoundedImageView) itemView.findViewById(R.id.item_other_icon);
        otherIcon.setCornerRadius(DensityUtils.dp2px(context, 4.0F));
        imageIcon.setCornerRadius(DensityUtils.dp2px(context, 4.0F));
        imageIcon.setOnClickListener(this);
        otherIcon.setOnClickListener(this);
        selectView.setOnClickListener(this);


    }

    @Override
    public void bind(CleanItem item) {
        super.bind(item);
        // After the superclass bind, a null item or an item of another type ends the method. The
        // views then keep whatever the previous bind set.
        if (item != null){
            if (item instanceof DuplicateDetailHeaderItem){
                headerItem = (DuplicateDetailHeaderItem) item;
            }else {
                return;
            }
            // The count is appended to an empty string, so the format string receives it as a
            // String argument. Locale.US fixes the locale used for formatting.
            countView.setText(String.format(Locale.US,
                    context.getResources().getString(R.string.string_x_duplicate_files),
                    headerItem.fileCount + ""));
            sizeView.setText(SizeFormatter.formatSize(headerItem.totalSize));

            if(DEBUG) {
                Log.d("DuplicateDetailHeaderViewHolder", ":mDetailHeaderItem.size  " + headerItem.totalSize);
            }
            nameView.setText(headerItem.fileName);
            DuplicateDetailHeaderListener currentListener = listener;
            // The label and state are rewritten on every bind. When the listener reports auto
            // selection, the item gets 102 and the unselect label; otherwise it gets 101 and the
            // auto-select label.
            if(currentListener != null && currentListener.isAutoSelected()){
                headerItem.selectState = 102;
                selectView.setText(context.getResources().getString(R.string.string_unselect));
            }else {
                headerItem.selectState = 101;
                selectView.setText(context.getResources().getString(R.string.string_auto_select));
            }
            loadThumbnail();
        }
    }

    /**
     * Loads the preview for the file type and shows the play badge for playable media.
     */
    private void loadThumbnail() {
        // filePath holds only the name part of the path. The extension used by the type checks is
        // taken from that name.
        String filePath = FileUtils.getFileName(headerItem.path);
        String mimeType = FilePathUtils.getFileExtension(filePath);
        // Previews load only when the context, item and both icon views exist. The play badge
        // below is set either way.
        if (context != null && headerItem != null && imageIcon != null && otherIcon != null) {
            // Images and videos load through Glide at 120x120 into imageIcon. otherIcon is hidden
            // so that only one preview shows.
            if (FilePathUtils.isImage(mimeType) || FilePathUtils.isVideo(mimeType)) {
                otherIcon.setVisibility(View.GONE);
                imageIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(headerItem.path)
                        .override(120, 120)
                        .into(imageIcon);
            } else if (FilePathUtils.isPdfFile(filePath)) {
                otherIcon.setVisibility(View.GONE);
                imageIcon.setVisibility(View.VISIBLE);
                // PDFs go through the PdfGlide loader, with a model wrapping the context and path,
                // and are decoded as a center-cropped bitmap. The placeholder and the error image
                // are the same PDF drawable.
                PdfGlide.Loader pdfKey = new PdfGlide.Loader();
                PdfGlide.Params source = new PdfGlide.Params(context, headerItem.path);
                Glide.with(context).using(pdfKey).load(new PdfGlide.Model() {
                    @Override
                    public PdfGlide.Params getParams() {
                        return source;
                    }
                }).asBitmap().centerCrop().listener(new RequestListener<PdfGlide.Model, Bitmap>() {
                    // Both callbacks return false, so Glide itself still puts the bitmap or the
                    // error drawable into imageIcon.
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, PdfGlide.Model model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, PdfGlide.Model model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).placeholder(R.drawable.ic_default_grid_pdf).error(R.drawable.ic_default_grid_pdf).into(imageIcon);

            }else {
                // Every other type hides imageIcon and lets FileThumbnailLoader fill otherIcon
                // based on the file name.
                imageIcon.setVisibility(View.GONE);
                otherIcon.setVisibility(View.VISIBLE);
                FileThumbnailLoader.loadDocThumbnail(filePath, otherIcon, context);
            }
        }
        // Video and audio both get the badge. A video shows its Glide frame under it, while an
        // audio file shows the otherIcon thumbnail.
        if (FilePathUtils.isVideo(mimeType) || FilePathUtils.isAudio(mimeType)) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // An icon tap passes the bound header item to onItemClicked, and the select label calls
        // onSelectClicked. Any other view id is ignored.
        int id = view.getId();
        if(id == R.id.item_image_icon || id == R.id.item_other_icon){
            DuplicateDetailHeaderListener currentListener = listener;
            if(currentListener != null){
                currentListener.onItemClicked(headerItem);
            }
        }else if(id == R.id.select){
            DuplicateDetailHeaderListener currentListener = listener;
            if(currentListener != null){
                currentListener.onSelectClicked();
            }
        }
    }
    /**
     * Supplied by the owning screen. isAutoSelected is read on every bind to choose the label, and
     * the two click methods receive the row's taps.
     */
    public interface  DuplicateDetailHeaderListener{
        boolean isAutoSelected();
        void onItemClicked(CleanItem item);
        void onSelectClicked();
    }
}
