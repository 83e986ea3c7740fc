/*
 * Static helpers that fill an ImageView for a file-list cell using Glide. Images load as
 * centre-cropped bitmaps, and PDFs render through the PdfGlide model with an overlay drawn on top.
 * Other documents get a fixed icon picked from the file type. Videos remember a failed thumbnail
 * on the list item, and audio rows get one of four coloured icons at random. Each method starts
 * its own Glide request, so none depends on another being called first.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import clean.BitmapUtils;
import clean.ThumbnailLoader;
import clean.ThumbnailLoadCallback;
import clean.FilePathUtils;
import com.zenlenix.utils.DensityUtils;

import com.zenlenix.glidemodel.PdfGlide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.Random;

public class FileThumbnailLoader {
    /**
     * Loads the file at the path as a bitmap, showing the placeholder while loading and the error
     * drawable on failure.
     */
    public static void loadImage(String filePath, ImageView iv, final Context context) {
        Glide.with(context)
                .load(filePath)
                .asBitmap()
                .placeholder(R.drawable.pic_grid_imageclean_place)
                .error(R.drawable.pic_grid_imageclean_error)
                .centerCrop()
                .dontAnimate()
                .override(310, 300)
                .into(iv);
    }

    /**
     * Renders a PDF thumbnail through the PdfGlide loader. The params object is built once and
     * returned by the anonymous model. The custom target is what adds the overlay.
     */
    public static void loadPdfThumbnail(String filePath, ImageView iv, final Context context) {
        final PdfGlide.Loader key = new PdfGlide.Loader();
        final PdfGlide.Params source = new PdfGlide.Params(context, filePath);
        Glide.with(context)
                .using(key)
                .load(new PdfGlide.Model() {
                    @Override
                    public PdfGlide.Params getParams() {
                        return source;
                    }
                })
                .asBitmap()
                .dontAnimate()
                .listener(new RequestListener<PdfGlide.Model, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, PdfGlide.Model pdfModel, Target<Bitmap> target, boolean isFromCache, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onException(Exception exception, PdfGlide.Model pdfModel, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.drawable.ic_default_grid_docpdf_new)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The overlay is built from the decoded page and set on the view directly,
                        // in place of the plain bitmap that the superclass would set.
                        Bitmap overlay = BitmapUtils.addOverlay(context, bitmap, R.drawable.ic_default_grid_docpdf_translate);
                        iv.setImageBitmap(overlay);
                    }
                });
    }

    /**
     * Chooses a static icon by testing the file type in a fixed order and taking the first match.
     * Only the archive test works on the extension; the later tests get the whole string. A name
     * that matches none of them gets the generic file icon.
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

        // The icon is a resource ID, boxed so Glide treats it as a drawable resource rather than a
        // model of another kind.
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .error(R.drawable.ic_default_grid_docpdf_new)
                .into(iv);
    }


    /**
     * Wraps the caller's callback so each outcome is first recorded in item.thumbnailFailed and
     * then passed on. The callback must be non-null on both paths.
     */
    public static void loadVideoThumbnail(FileListItem item, ImageView iv, final Context context, ThumbnailLoadCallback callback) {
        // A thumbnail that failed before is not loaded again
        if (item.thumbnailFailed) {
            // Shows the default video icon straight away and reports failure at once, without
            // going through ThumbnailLoader.
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.icon_video_default))
                    .into(iv);
            callback.onFailed();
        } else {
            ThumbnailLoader.loadThumbnail(
                    context, iv, item.path, item.mediaId,
                    new ThumbnailLoadCallback() {
                        @Override
                        public void onLoaded() {
                            item.thumbnailFailed = false;
                            callback.onLoaded();
                        }

                        @Override
                        public void onFailed() {
                            item.thumbnailFailed = true;
                            callback.onFailed();
                        }
                    },
                    R.drawable.icon_video_default, R.drawable.icon_video_default);
        }
    }

    /**
     * The four icons the audio methods pick from; both methods hard-code the bound 4, so that
     * bound must change with this array's length.
     */
    private static final int[] audioIconIds = new int[]{
            R.drawable.icon_audio_orange,
            R.drawable.icon_audio_blue,
            R.drawable.icon_audio_red,
            R.drawable.icon_audio_purple
    };

    public static void loadAudioIcon(ImageView iv, Context context) {
        // An 11dp padding on all sides, over a grey rounded background, shrinks the icon inside
        // its cell.
        int padding = DensityUtils.dp2px(context, 11.0F);
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_corners_4));
        // nextInt(4) gives 0 to 3, one index per icon. A new Random is made on every call, so the
        // colour can change each time a view is rebound.
        Glide.with(context)
                .load(Integer.valueOf(audioIconIds[new Random().nextInt(4)]))
                .error(R.drawable.icon_audio_orange)
                .dontAnimate()
                .into(iv);
    }

    /**
     * Same as loadAudioIcon but with 29dp padding, which gives a smaller icon, and with no error
     * drawable set.
     */
    public static void loadRandomAudioIcon(ImageView iv, Context context) {
        int padding = DensityUtils.dp2px(context, 29.0F);
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_corners_4));
        Glide.with(context)
                .load(Integer.valueOf(audioIconIds[new Random().nextInt(4)]))
                .dontAnimate()
                .into(iv);
    }
}
