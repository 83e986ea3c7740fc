/*
 * Stand-in for the video encoder the compress screen hands a video to (a device codec, which this
 * host does not have). It checks the source and answers, on a thread of its own, that no encoder
 * is available; it writes nothing.
 */
package com.video.compress;

import java.io.File;

public final class VideoCompressor {

    public interface Listener {
        void onSuccess(String outPath);

        void onFailure(String reason);
    }

    private VideoCompressor() {
    }

    public static void compress(final String srcPath, final String outPath, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!new File(srcPath).isFile()) {
                    listener.onFailure("no such video: " + srcPath);
                } else {
                    listener.onFailure("no video encoder on this device");
                }
            }
        }, "VideoCompressor").start();
    }
}
