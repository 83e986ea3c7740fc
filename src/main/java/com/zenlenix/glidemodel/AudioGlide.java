/*
 * Reads the cover art embedded in an audio file for Glide. Callers subclass Model to expose a
 * Params that holds the file path. Loader turns that path into a fetcher whose cache id joins the
 * path and the file's last-modified time. When Glide calls the fetcher, it extracts the picture
 * bytes with MediaMetadataRetriever.
 */
package com.zenlenix.glidemodel;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model for an audio file's cover: the picture embedded in its tags. A file without one
 * fails the load, so the request shows its error image.
 */
public class AudioGlide {

    public static class Params {
        final String path;

        public Params(String path) {
            this.path = path;
        }
    }

    public abstract static class Model {
        public abstract Params getParams();
    }

    public static class Loader implements StreamModelLoader<Model> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(Model model, int width, int height) {
            final String path = model.getParams().path;
            // File.lastModified returns 0 for a missing file. A rewritten file gets a new id, so
            // changed tags are not served from the old cache entry.
            return new StreamFetcher("audio:" + path + ":" + new File(path).lastModified()) {
                @Override
                InputStream open() throws Exception {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        byte[] picture = retriever.getEmbeddedPicture();
                        if (picture == null) {
                            throw new FileNotFoundException("no embedded picture in " + path);
                        }
                        return new ByteArrayInputStream(picture);
                    } finally {
                        // Released in finally, so the retriever is freed whether the picture was
                        // found, was missing, or setDataSource threw. The returned stream wraps a
                        // plain byte array that stays valid after release.
                        retriever.release();
                    }
                }
            };
        }
    }
}
