/*
 * Reads a media file's duration metadata and returns it in whole seconds, or 0 when it can't be
 * read.
 */
package clean;

import android.media.MediaMetadataRetriever;

/**
 * The play length of an audio or video file.
 */
public class FileSizeCalculator {

    /** In whole seconds; 0 when the file can't be read. */
    public static long calculate(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws IllegalArgumentException for a path that can't be opened; the catch below
            // turns that into 0.
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata gives milliseconds, and integer division cuts them down: "125400" becomes
            // 125. A value that is not a number throws and so also gives 0.
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Release frees the retriever's native resources even after a failure; an error
                // during release is ignored so that it can't replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
