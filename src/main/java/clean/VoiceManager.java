/*
 * Singleton that turns .amr voice records into .mp3 files with WcvCodec on a single background
 * HandlerThread and reports results on EventBus. decode writes into the app's external voice_temp
 * folder and posts the updated VoiceRecord, and pendingPaths keeps the same source path from being
 * queued twice. convert exports into the primary storage's YuYin folder, either by decoding or by
 * copying a temp mp3 that already exists, then posts a ConvertFinishedEvent and requests a media
 * scan of the exported file. release stops the thread, and the next decode or convert starts a new
 * one.
 */
package clean;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.StorageUtils;
import com.miletix.filesgo.App;
import com.reinhard.wcvcodec.WcvCodec;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class VoiceManager {

    /**
     * Stays empty when getExternalFilesDir returns null; output paths are then built from the bare
     * file name alone.
     */
    public String tempDir = "";

    /**
     * Also used by convert as a substring test to tell whether an mp3 has already been exported.
     */
    public String saveDir = "";

    /**
     * The mode last requested, 0 for decode and 2 for convert. Its value is copied into each
     * DecodeTask when queued, so a later call cannot change the mode of a task already queued.
     */
    private int state = -1;

    private VoiceManager() {
        File externalDir = App.app.getApplication().getExternalFilesDir(null);
        if (externalDir != null)
            tempDir = externalDir.getAbsolutePath() + "/voice_temp/";
        StorageUtils.StorageItem storage = StorageUtils.getPrimaryStorage(App.app.getApplication());
        if (storage != null)
            saveDir = storage.path + "/YuYin/";
    }

    public static VoiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures a single instance across threads.
         */
        private static VoiceManager INSTANCE = new VoiceManager();
    }

    /**
     * Source paths queued for decode. An entry is removed only when a mode 0 decode succeeds; all
     * entries are cleared when a new thread starts and on release.
     */
    private Set<String> pendingPaths = new TreeSet<>();

    private HandlerThread decodeThread = null;

    private Handler decodeHandler = null;

    private void initDecodeThread() {
        // The thread starts lazily; after release sets decodeThread to null, the next call builds
        // a new thread and handler.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("decode-thread");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each message carries a DecodeTask in obj, and tasks run one at a time, in
                    // the order sent, on this thread.
                    DecodeTask task = (DecodeTask) msg.obj;
                    if (task != null)
                        task.run();
                }
            };
            pendingPaths.clear();
        }
    }

    public void decode(VoiceRecord voice) {
        initDecodeThread();
        state = 0;
        if (decodeHandler != null) {
            // A path already waiting in the queue returns at once, without queuing a second task.
            if (pendingPaths.contains(voice.fileItem.path))
                return;
            pendingPaths.add(voice.fileItem.path);
            decodeHandler.sendMessage(decodeHandler.obtainMessage(0, new DecodeTask(voice, tempDir, state)));
        }
    }

    public void convert(VoiceRecord voice) {
        initDecodeThread();
        state = 2;
        // With no usable mp3 yet, the record is decoded straight into saveDir as mode 2, and that
        // task posts ConvertFinishedEvent itself.
        if (TextUtils.isEmpty(voice.mp3Path) || !(new File(voice.mp3Path).exists())) {
            if (decodeHandler != null)
                decodeHandler.sendMessage(decodeHandler.obtainMessage(0, new DecodeTask(voice, saveDir, state)));
        } else {
            // An mp3 already in the export folder is reported at once, without copying it.
            if (voice.mp3Path.contains(saveDir)) {
                EventBus.getDefault().post(new ConvertFinishedEvent(voice));
                return;
            }
            try {
                File amrSaveDir = new File(saveDir);
                if (!amrSaveDir.exists())
                    amrSaveDir.mkdirs();
                // For example, "rec1.amr" becomes saveDir + "rec1.mp3"; replace swaps every ".amr"
                // in the name, not only the last one.
                String decodeToLocalFile = saveDir + voice.fileItem.fileName.replace(".amr", ".mp3");
                File localFile = new File(decodeToLocalFile);
                if (!localFile.exists())
                    localFile.createNewFile();

                FileUtils.copyFile(new File(voice.mp3Path), localFile);

                // mp3Path changes only after the copy succeeds; if an exception is thrown it keeps
                // the temp path, and the event below is still posted.
                voice.mp3Path = decodeToLocalFile;
                // Asks the media scanner to index the exported file so that other apps can see it.
                App.app.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + voice.mp3Path)));

            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new ConvertFinishedEvent(voice));
        }
    }

    public void release() {
        if (decodeHandler != null) {
            decodeHandler.removeMessages(0);
            decodeHandler.removeCallbacksAndMessages(null);
            decodeHandler = null;
        }
        if (decodeThread != null) {
            // quit throws away messages still waiting; a task that is already running goes on to
            // the end on the thread.
            decodeThread.quit();
            decodeThread = null;
        }
        pendingPaths.clear();
    }

    /**
     * Inner class so it can reach pendingPaths. On success, mode 0 posts the VoiceRecord itself,
     * mode 1 posts a ConvertSuccessEvent, and mode 2 posts a ConvertFinishedEvent and requests a
     * media scan.
     */
    class DecodeTask implements Runnable {
        private VoiceRecord voice;
        private String outputDir;
        private int mode = -1;

        public DecodeTask(VoiceRecord voice, String outputDir, int mode) {
            this.voice = voice;
            this.outputDir = outputDir;
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                if (voice == null)
                    return;

                File localDir = new File(outputDir);
                if (!localDir.exists())
                    localDir.mkdirs();

                // For example, "rec1.amr" with outputDir ending in "voice_temp/" gives rec1.pcm
                // and rec1.mp3 in that folder; the .pcm is a working file deleted after success.
                String fileName = voice.fileItem.fileName.replace(".amr", "");
                String filePath = voice.fileItem.path;
                String pcmFilePath = outputDir + fileName + ".pcm";
                String mp3FilePath = outputDir + fileName + ".mp3";

                // On a nonzero result no fields change; only an export (mode 2) posts its
                // ConvertFinishedEvent, with mp3Path unchanged, so the caller learns it failed.
                int encodeResult = WcvCodec.decode(filePath, pcmFilePath, mp3FilePath);
                if (encodeResult == 0) {
                    long duration = getDuration(mp3FilePath); //转化之后从MP3文件获取
                    // Milliseconds are rounded to whole seconds: 2499 ms gives 2 and 2500 ms gives
                    // 3.
                    voice.duration = (int) (Math.round(duration / 1000.0));
                    voice.mp3Path = mp3FilePath;
                    FileUtils.deleteFile(pcmFilePath);

                    if (mode == 0) {
                        pendingPaths.remove(filePath);
                        EventBus.getDefault().post(voice);
                    } else if (mode == 1) {
                        EventBus.getDefault().post(new ConvertSuccessEvent(voice));
                    } else if (mode == 2) {
                        EventBus.getDefault().post(new ConvertFinishedEvent(voice));
                        App.app.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + voice.mp3Path)));
                    }
                } else if (mode == 2) {
                    EventBus.getDefault().post(new ConvertFinishedEvent(voice));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static class ConvertSuccessEvent {

        public VoiceRecord voice;

        public ConvertSuccessEvent(VoiceRecord voice) {
            this.voice = voice;
        }
    }

    /**
     * Posted by convert and by mode 2 tasks; comparing voice.mp3Path against saveDir shows whether
     * the export produced a file there.
     */
    public static class ConvertFinishedEvent {

        public VoiceRecord voice;

        public ConvertFinishedEvent(VoiceRecord voice) {
            this.voice = voice;
        }
    }

    /**
     * Reads the duration metadata, which is in milliseconds. Any failure, such as a missing file
     * or an absent key that makes Long.valueOf throw, returns 0.
     */
    public Long getDuration(String filePath) {
        long duration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            duration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mmr.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return duration;
    }
}
