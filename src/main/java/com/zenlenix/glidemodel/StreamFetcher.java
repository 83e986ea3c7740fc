/*
 * Shared base for the package's Glide fetchers. Subclasses supply open(), and loadData keeps the
 * stream it returns so that cleanup can close it after Glide has used it. The id given to the
 * constructor is what getId hands Glide as its cache key.
 */
package com.zenlenix.glidemodel;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Glide fetcher whose image is produced by open(); the id keys Glide's caches.
 */
abstract class StreamFetcher implements DataFetcher<InputStream> {

    private final String id;
    private InputStream stream;

    StreamFetcher(String id) {
        this.id = id;
    }

    abstract InputStream open() throws Exception;

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        stream = open();
        return stream;
    }

    @Override
    public void cleanup() {
        // The stream is null when open() threw or loadData was never called. A failure while
        // closing is ignored, because the data has already been read.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void cancel() {
    }
}
