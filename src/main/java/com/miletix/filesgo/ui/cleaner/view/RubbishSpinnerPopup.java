/*
 * Shows a full-width dropdown of rubbish file groups below an anchor view, over a semi-transparent
 * black backdrop. Tapping the content root outside the list dismisses it. Each row is bound by the
 * nested SpinnerAdapter. It shows the group's title, total size, child count, the newest child's
 * modification date, and a type-specific preview of the first child, loaded through Glide or
 * ThumbnailLoader. A row tap goes to SpinnerCallback.onItemSelected and then highlights that row
 * through selectItem. Dismissal reaches SpinnerCallback.onDismissed. The adapter's
 * selectedPosition is the only selection state, and callers repaint rows with refresh or
 * refreshItem.
 */
package com.miletix.filesgo.ui.cleaner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.FilePathUtils;
import clean.ThumbnailLoadCallback;
import clean.ThumbnailLoader;

import com.zenlenix.glidemodel.ApkGlide;
import com.zenlenix.glidemodel.AudioGlide;
import com.zenlenix.glidemodel.PdfGlide;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.RoundedImageView;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.DurationFormatter;
import com.zenlenix.utils.PathUtils;
import com.zenlenix.utils.RoundedCornersTransform;
import com.zenlenix.utils.SizeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RubbishSpinnerPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, BaseQuickAdapter.OnItemClickListener {
    private SpinnerAdapter adapter;
    private RecyclerView recyclerView;
    private SpinnerCallback callback;

    /**
     * The anchor view must already be laid out, because its window position sets the popup height.
     * The list is handed to the adapter, which renders that same list.
     */
    public RubbishSpinnerPopup(Context context, View view, List<ListGroupItemForRubbish> list, boolean showImages) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_spinner_popup_window, null);
        int[] location = new int[2];
        // location[1] is the anchor's top edge in window coordinates. The height below is the
        // screen height minus that value. For example, a 2000 px display with the anchor at y=300
        // gives a popup 1700 px tall.
        view.getLocationInWindow(location);
        setContentView(inflate);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup spans the full window width.
        setWidth(-1);
        setHeight(context.getResources().getDisplayMetrics().heightPixels - location[1]);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        setBackgroundDrawable(new ColorDrawable(0x4d000000));
        // Clicks on the inflated root that no list row consumes reach onClick and close the popup.
        inflate.setOnClickListener(this);
        this.recyclerView = inflate.findViewById(R.id.rv_spinner);
        this.adapter = new SpinnerAdapter(R.layout.item_layout_spinner_popup_window, list, showImages);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * notifyDataSetChanged is needed because both the old and the new selected rows must rebind to
     * swap their backgrounds. notifyItemChanged on a single position would leave the old highlight
     * in place.
     */
    public void selectItem(int i) {
        this.adapter.setSelectedPosition(i);
        this.adapter.notifyDataSetChanged();
    }

    public void reset() {
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds one row by its adapter position, for example after that group's children or size
     * changed.
     */
    public void refreshItem(int i) {
        this.adapter.notifyItemChanged(i);
    }

    public void setCallback(SpinnerCallback spinnerCallback) {
        this.callback = spinnerCallback;
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
        ListGroupItemForRubbish listGroupItemForRubbish = (ListGroupItemForRubbish) quickAdapter.getItem(i);
        SpinnerCallback spinnerCallback = this.callback;
        if (spinnerCallback != null) {
            spinnerCallback.onItemSelected(listGroupItemForRubbish, i);
            selectItem(i);
        }
    }

    @Override
    public void onDismiss() {
        SpinnerCallback spinnerCallback = this.callback;
        if (spinnerCallback != null) {
            spinnerCallback.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the tapped group together with its adapter position, and a notice when the popup
     * closes.
     */
    public interface SpinnerCallback {
        void onDismissed();

        void onItemSelected(ListGroupItemForRubbish listGroupItemForRubbish, int i);
    }

    /**
     * Binds each ListGroupItemForRubbish to one row and keeps the highlighted position.
     */
    public static class SpinnerAdapter extends BaseQuickAdapter<ListGroupItemForRubbish, BaseViewHolder> {
        /**
         * Built once per adapter with the device's default locale and reused for every row's date.
         */
        private SimpleDateFormat dateFormat;
        /**
         * Chooses between the image-count and the file-count string for each row.
         */
        private boolean showImages;

        /**
         * Starts at 0, so the first row is highlighted until selectItem picks another.
         */
        private int selectedPosition;

        public SpinnerAdapter(int layoutId, List<ListGroupItemForRubbish> list, boolean showImages) {
            super(layoutId, list);
            this.showImages = showImages;
            this.dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            this.selectedPosition = 0;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(BaseViewHolder helper, ListGroupItemForRubbish item) {
            // When mContext is an Activity that is finishing or destroyed, the row is not bound at all,
            // so no image loads are started for it.
            if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
                return;
            }
            // The layout position is compared with selectedPosition below to choose the
            // highlighted or the normal background.
            int adapterPosition = helper.getLayoutPosition();
            List<FileListItem> list = item.children;
            // A group with no children shows no date and starts no preview load. Its title, size
            // and a count of 0 are still set.
            if (list == null || list.isEmpty()) {
                helper.setVisible(R.id.tv_date, false);
            } else {
                // Collections.max finds the child with the latest modifyTime. For times 100, 300
                // and 200, the child with 300 wins and its date is shown. The comparator treats a
                // null child as equal to anything.
                FileListItem max = Collections.max(item.children, new Comparator<FileListItem>() {
                    public int compare(FileListItem fileListItem, FileListItem fileListItem2) {
                        return compareByTime(fileListItem, fileListItem2);
                    }

                    public int compareByTime(FileListItem fileListItem, FileListItem fileListItem2) {
                        if (fileListItem == null || fileListItem2 == null) {
                            return 0;
                        }
                        if (fileListItem.modifyTime > fileListItem2.modifyTime) {
                            return 1;
                        }
                        return fileListItem.modifyTime < fileListItem2.modifyTime ? -1 : 0;
                    }
                });
                helper.setText(R.id.tv_date, this.dateFormat.format(new Date(max.modifyTime)));
                // The preview always comes from the first child, while the date comes from the
                // newest child. These can be different files.
                loadThumbnail((RoundedImageView) helper.getView(R.id.iv_thumb), (ImageView) helper.getView(R.id.iv_arrow), (ImageView) helper.getView(R.id.iv_big_arrow), (ImageView) helper.getView(R.id.iv_avatar), (TextView) helper.getView(R.id.tv_time), item.children.get(0));
                helper.setVisible(R.id.tv_date, true);
            }
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_size, SizeFormatter.formatSize(item.totalSize));
            helper.setText(R.id.tv_count, mContext.getString(this.showImages ? R.string.image_count : R.string.file_count, Integer.valueOf(list == null ? 0 : list.size())));
            if (this.selectedPosition == adapterPosition) {
                helper.setBackgroundRes(R.id.item_layout_root, R.drawable.spinner_item_selector2);
            } else {
                helper.setBackgroundRes(R.id.item_layout_root, R.drawable.spinner_item_selector);
            }
        }

        private void loadThumbnail(RoundedImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, TextView textView, FileListItem fileListItem) {
            // Nothing is loaded while mContext is null.
            if (mContext == null) {
                return;
            }
            if (fileListItem == null) {
                return;
            }
            // Every preview view is hidden first, so a recycled row does not keep the badges of a
            // previous file type. Each branch below shows only what it needs.
            imageView.setVisibility(View.GONE);

            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            String absolutePath = PathUtils.normalize(fileListItem.path);
            String extension = FilePathUtils.getFileExtension(absolutePath);
            // Videos show a white duration badge (only when the duration is positive) plus the
            // thumbnail and the imageView2 overlay.
            if (FilePathUtils.isVideo(extension)) {
                if (fileListItem.duration > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    textView.setText(DurationFormatter.format(fileListItem.duration));
                }
                if (mContext == null) {
                    return;
                }
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);

                // Once a thumbnail has failed for this item, later binds load the error drawable
                // straight away instead of retrying.
                if (fileListItem.thumbnailFailed) {
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.pic_list_video_error)).into(imageView);
                    return;
                } else {
                    ThumbnailLoader.loadThumbnail(mContext, imageView, fileListItem.path, fileListItem.mediaId, new ThumbnailLoadCallback() {
                        @Override
                        public void onLoaded() {
                            imageView2.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {
                            // The failure is recorded on the item itself, so it survives rebinding
                            // and sends the next bind down the thumbnailFailed branch.
                            fileListItem.thumbnailFailed = true;

                            imageView2.setVisibility(View.INVISIBLE);
                        }
                    }, R.drawable.icon_video_default, R.drawable.pic_list_video_error);
                    return;
                }
            }
            // Audio shows a grey duration badge. Its artwork comes from a cached thumbnail file
            // when one exists, and from AudioGlide otherwise.
            if (FilePathUtils.isAudio(extension)) {
                if (fileListItem.duration > 0) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_grid_text_grey));
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(DurationFormatter.format(fileListItem.duration));
                }

                // The file must both be named and exist on disk; a stale path falls through to
                // AudioGlide extraction.
                if (!TextUtils.isEmpty(fileListItem.thumbnailPath) && new File(fileListItem.thumbnailPath).exists()) {
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(new File(fileListItem.thumbnailPath)).placeholder(R.drawable.ic_default_list_audio).error(R.drawable.pic_list_audio_error).into(imageView4);
                    return;
                }
                imageView4.setVisibility(View.VISIBLE);
                final RoundedCornersTransform transformation = new RoundedCornersTransform(mContext, DensityUtils.dp2px(mContext, 25.0f));
                transformation.setCorners(false, false, false, false);

                if (fileListItem.thumbnailFailed) {
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.pic_list_audio_error)).into(imageView4);
                } else {
                    final AudioGlide.Loader loader = new AudioGlide.Loader();
                    final AudioGlide.Params params = new AudioGlide.Params(fileListItem.path);
                    // The anonymous Model only carries the Params. The AudioGlide Loader passed to
                    // using() turns them into a Bitmap.
                    Glide.with(mContext).using(loader).load(new AudioGlide.Model() {
                        @Override
                        public AudioGlide.Params getParams() {
                            return params;
                        }
                    }).asBitmap().listener(new RequestListener<AudioGlide.Model, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, AudioGlide.Model model, Target<Bitmap> glideTarget, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable. The
                            // flag stops later binds from running the extraction again.
                            fileListItem.thumbnailFailed = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, AudioGlide.Model model, Target<Bitmap> glideTarget, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView2.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).transform(transformation).placeholder(R.drawable.ic_default_list_audio).error(R.drawable.pic_list_audio_error).into(imageView4);
                    return;
                }
                return;
            } else if (FilePathUtils.isImage(extension)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(fileListItem.path).asBitmap().placeholder(R.drawable.ic_default_list_pic).error(R.drawable.pic_list_image_error).centerCrop().into(imageView);
                return;
            } else {
                // These checks use the full normalized path, while the video, audio, image and
                // archive checks use the extracted extension.
                if (FilePathUtils.isApk(absolutePath)) {
                    textView.setVisibility(View.VISIBLE);
                    // The badge reads install in grey when the package is not installed, and
                    // installed in green when it is.
                    if (!fileListItem.isInstalled) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.color_grid_text_grey));
                        textView.setText(R.string.install);
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.color_text_green));
                        textView.setText(R.string.apk_installed);
                    }

                    imageView4.setVisibility(View.VISIBLE);
                    final ApkGlide.Loader loader = new ApkGlide.Loader();
                    final ApkGlide.Params params = new ApkGlide.Params(mContext, fileListItem.path);
                    Glide.with(mContext).using(loader).load(new ApkGlide.Model() {
                        @Override
                        public ApkGlide.Params getParams() {
                            return params;
                        }
                    }).asBitmap().centerCrop().placeholder(R.drawable.ic_default_list_app).into(imageView4);
                } else if (FilePathUtils.isPdfFile(absolutePath)) {
                    // PDFs show no placeholder while loading. They fall back to the generic PDF
                    // icon only on error.
                    final PdfGlide.Loader loader = new PdfGlide.Loader();
                    imageView4.setVisibility(View.VISIBLE);
                    final PdfGlide.Params params = new PdfGlide.Params(mContext, fileListItem.path);
                    Glide.with(mContext).using(loader).load(new PdfGlide.Model() {
                        @Override
                        public PdfGlide.Params getParams() {
                            return params;
                        }
                    }).asBitmap().centerCrop().error(R.drawable.ic_default_list_pdf).into(imageView4);
                } else if (FilePathUtils.isWordFile(absolutePath)) {
                    // Word, Excel, PowerPoint, text and archive files get a fixed icon per type
                    // and no file decoding.
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_doc)).into(imageView4);
                } else if (FilePathUtils.isExcelFile(absolutePath)) {
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_exl)).into(imageView4);
                } else if (FilePathUtils.isPptFile(absolutePath)) {
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_ppt)).into(imageView4);
                } else if (FilePathUtils.isTextFile(absolutePath)) {
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_txt)).into(imageView4);
                } else if (FilePathUtils.isArchiveExtension(extension)) {
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_zip)).into(imageView4);
                } else {
                    // Any other file type gets the generic file icon.
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);

                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_default_list_file)).into(imageView4);
                }
            }
        }
    }
}
