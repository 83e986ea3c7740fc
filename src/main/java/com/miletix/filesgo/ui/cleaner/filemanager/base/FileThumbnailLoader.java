package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import clean.GlideRequestListener;
import clean.BitmapTransition;
import clean.BitmapTarget;
import clean.GlideTarget;
import clean.BitmapUtils;
import clean.ThumbnailLoader;
import clean.ThumbnailLoadCallback;
import clean.FilePathUtils;
import com.zenlenix.utils.DensityUtils;

import com.zenlenix.glidemodel.PdfGlide;
import com.bumptech.glide.i;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.Random;

/**
 * Static helpers that fill a grid cell's ImageView with a thumbnail or a type icon, chosen by the
 * kind of file.
 */
public class FileThumbnailLoader {
    public static void loadImage(String filePath, ImageView iv, final Context context) {
        i.b(context)
                .a(filePath)
                .j()
                .a(R.drawable.pic_grid_imageclean_place)
                .b(R.drawable.pic_grid_imageclean_error)
                .a()
                .c()
                .a(310, 300)
                .a(iv);
    }

    /**
     * The key and the source are created anew on every call and bound to this path through the
     * anonymous model.
     */
    public static void loadPdfThumbnail(String filePath, ImageView iv, final Context context) {
        final PdfGlide.Loader key = new PdfGlide.Loader();
        final PdfGlide.Params source = new PdfGlide.Params(context, filePath);
        i.b(context)
                .a(key)
                .a(new PdfGlide.Model() {
                    @Override
                    public PdfGlide.Params getParams() {
                        return source;
                    }
                })
                .j()
                .b()
                .a(new GlideRequestListener<PdfGlide.Model, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, PdfGlide.Model pdfModel, GlideTarget<Bitmap> target, boolean isFromCache, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(Exception exception, PdfGlide.Model pdfModel, GlideTarget<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .b(R.drawable.ic_default_grid_docpdf_new)
                .a(new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, BitmapTransition<? super Bitmap> glideAnimation) {
                        Bitmap overlay = BitmapUtils.addOverlay(context, bitmap, R.drawable.ic_default_grid_docpdf_translate);
                        iv.setImageBitmap(overlay);
                    }
                });
    }

    /**
     * The caller in DocFileCategoryAdapter passes only the file name, so every check here must
     * work from the name alone.
     */
    public static void loadDocThumbnail(String filePath, ImageView iv, final Context context) {
        String extName = FilePathUtils.getFileExtension(filePath);
        int resId;

        // Archive check wins over the document type checks
        if (FilePathUtils.isArchiveExtension(extName)) {
            resId = R.drawable.ic_default_grid_doczip_new;
        } else if (FilePathUtils.isTextFile(filePath)) {
            resId = R.drawable.ic_default_grid_doctxt_new;
        } else if (FilePathUtils.isPptFile(filePath)) {
            resId = R.drawable.ic_default_grid_docppt_new;
        } else if (FilePathUtils.isExcelFile(filePath)) {
            resId = R.drawable.ic_default_grid_docexl_new;
        } else if (FilePathUtils.isWordFile(filePath)) {
            resId = R.drawable.ic_default_grid_docdoc_new;
        } else {
            resId = R.drawable.ic_default_grid_docfile_new;
        }

        // The document itself is never read; only a bundled drawable is loaded.
        i.b(context)
                .a(Integer.valueOf(resId))
                .b(R.drawable.ic_default_grid_docpdf_new)
                .a(iv);
    }


    /**
     * The callback is dereferenced, so it must not be null. On either path it is told the outcome.
     */
    public static void loadVideoThumbnail(FileListItem item, ImageView iv, final Context context, ThumbnailLoadCallback callback) {
        // A thumbnail that failed before is not loaded again
        if (item.thumbnailFailed) {
            i.b(context)
                    .a(Integer.valueOf(R.drawable.icon_video_default))
                    .a(iv);
            callback.onFailed();
        } else {
            ThumbnailLoader.loadInto(
                    context, iv, item.filePath, item.mediaId,
                    new ThumbnailLoadCallback() {
                        @Override
                        public void onLoaded() {
                            // The flag is updated before forwarding, so the caller already sees
                            // the new state.
                            item.thumbnailFailed = false;
                            callback.onLoaded();
                        }

                        @Override
                        public void onFailed() {
                            item.thumbnailFailed = true;
                            callback.onFailed();
                        }
                    },
                    R.drawable.icon_video_default);
        }
    }

    /**
     * Lookups below use nextInt(4), so the size of this array and that bound must stay equal. A
     * fifth colour would never be picked.
     */
    private static final int[] audioIconIds = new int[]{
            R.drawable.icon_audio_orange,
            R.drawable.icon_audio_blue,
            R.drawable.icon_audio_red,
            R.drawable.icon_audio_purple
    };

    /**
     * Padding and background are set straight on the view and stay there when the view is reused.
     */
    public static void loadAudioIcon(ImageView iv, Context context) {
        int padding = DensityUtils.dp2px(context, 11.0F);
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_corners_4));
        // A new random colour is drawn on every call, so the same row can change colour each time
        // it is bound.
        i.b(context)
                .a(Integer.valueOf(audioIconIds[new Random().nextInt(4)]))
                .b(R.drawable.icon_audio_orange)
                .b()
                .a(iv);
    }

    /**
     * Same as loadAudioIcon, but with 29dp padding instead of 11dp.
     */
    public static void loadRandomAudioIcon(ImageView iv, Context context) {
        int padding = DensityUtils.dp2px(context, 29.0F);
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_corners_4));
        i.b(context)
                .a(Integer.valueOf(audioIconIds[new Random().nextInt(4)]))
                .b()
                .a(iv);
    }
}
