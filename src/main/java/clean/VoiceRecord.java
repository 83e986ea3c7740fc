/*
 * Holds one voice file; mp3Path stays null and duration 0 until the decode fills them in.
 */
package clean;

import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * A WeChat voice message: its file, and once VoiceManager has decoded it, the mp3 it became and
 * its length in seconds.
 */
public class VoiceRecord {
    public FileListItem fileItem;
    public String mp3Path;
    public int duration;

    public VoiceRecord(FileListItem fileItem) {
        this.fileItem = fileItem;
    }
}
