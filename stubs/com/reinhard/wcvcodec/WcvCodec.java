// Stand-in for the native WeChat-voice (SILK) codec library, which can't be had here: every decode
// reports failure and writes nothing.
package com.reinhard.wcvcodec;

public final class WcvCodec {
    /** The result the native decoder gives when it could not decode the file. */
    public static final int FAILED = -1;

    private WcvCodec() {
    }

    public static int decode(String silkPath, String pcmPath, String mp3Path) {
        return FAILED;
    }
}
