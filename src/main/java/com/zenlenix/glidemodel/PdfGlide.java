/*
 * Renders the first page of a PDF to a bitmap for Glide. Callers subclass Model to expose Params
 * with the file path. Loader builds a fetcher keyed by the path and the file's last-modified time.
 * On load, the fetcher calls renderFirstPage at the size Glide requested and re-encodes the result
 * as PNG through GlideUtils.
 */
package com.zenlenix.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.InputStream;

/**
 * Glide model for a PDF file's preview: its first page, rendered on white. Use it as
 * Glide.with(c).using(new PdfGlide.Loader()).load(model).
 */
public class PdfGlide {

    public static class Params {
        final Context context;
        final String path;

        public Params(Context context, String path) {
            this.context = context;
            this.path = path;
        }
    }

    public abstract static class Model {
        public abstract Params getParams();
    }

    public static class Loader implements StreamModelLoader<Model> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(Model model, final int width, final int height) {
            final File file = new File(model.getParams().path);
            // A file rewritten in place gets a new modified time, and so a new cache key.
            return new StreamFetcher("pdf:" + file.getPath() + ":" + file.lastModified()) {
                @Override
                InputStream open() throws Exception {
                    return GlideUtils.toStream(renderFirstPage(file, width, height));
                }
            };
        }
    }

    /** The first page scaled to fit width x height (its own size when those are not positive). */
    static Bitmap renderFirstPage(File file, int width, int height) throws Exception {
        // try-with-resources closes the page, then the renderer, then the descriptor, even when
        // opening or rendering throws. PdfRenderer allows only one open page at a time, and that
        // page must be closed before the renderer.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(0)) {
            float scale = 1f;
            if (width > 0 && height > 0) {
                // Takes the smaller ratio so the whole page fits. Example: a 612x792 page into
                // 300x300 gives min(0.490, 0.379) = 0.379, so the bitmap is 232x300.
                scale = Math.min((float) width / page.getWidth(), (float) height / page.getHeight());
            }
            // The max with 1 keeps a tiny scale from rounding a side down to 0, which createBitmap
            // rejects.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                    Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            // The page is drawn without a background, so the bitmap is filled with white first.
            // Otherwise blank areas of the page would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }
}
