/*
 * Sorts files into images, videos, audio, documents and APKs by extension. The extension is taken
 * from the text after the last dot, in lower case, as getFileExtension returns it.
 */
package clean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds told apart by their names' extensions. Methods taking ext expect getFileExtension's
 * form (lower case, no dot); the others take a file name or path.
 */
public class FilePathUtils {

    /**
     * Each set holds lower-case extensions without the dot, so lookups only match text from
     * getFileExtension or text already in that form.
     */
    private static final Set<String> IMAGES = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final Set<String> VIDEOS = set("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v", "ts");
    private static final Set<String> AUDIOS = set("mp3", "wav", "aac", "m4a", "amr", "ogg", "flac", "wma", "opus", "mid");
    private static final Set<String> ARCHIVES = set("zip", "rar", "7z", "tar", "gz");
    private static final Set<String> TEXTS = set("txt", "csv", "md", "rtf");
    private static final Set<String> WORDS = set("doc", "docx", "wps", "odt");
    private static final Set<String> SHEETS = set("xls", "xlsx", "et", "ods");
    private static final Set<String> SLIDES = set("ppt", "pptx", "dps", "odp");

    private static Set<String> set(String... exts) {
        return new HashSet<>(Arrays.asList(exts));
    }

    /** "pdf" for "a/Report.PDF"; "" when the name has no extension. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot in a folder name doesn't count: for "a.b/c", the dot is at index 1 and the slash
        // at index 3, so the result is "".
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        // Locale.US keeps lower-casing the same in every locale. "name." gives "", and ".nomedia"
        // gives "nomedia".
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImage(String ext) {
        return IMAGES.contains(ext);
    }

    public static boolean isVideo(String ext) {
        return VIDEOS.contains(ext);
    }

    public static boolean isAudio(String ext) {
        return AUDIOS.contains(ext);
    }

    /** What the document cleaner lists: PDFs, texts, office files and archives. */
    public static boolean isDocument(String ext) {
        // Archives count as documents here, and so do PDFs, texts, word files, sheets and slides.
        return "pdf".equals(ext) || ARCHIVES.contains(ext) || TEXTS.contains(ext) || WORDS.contains(ext)
                || SHEETS.contains(ext) || SLIDES.contains(ext);
    }

    public static boolean isArchiveExtension(String ext) {
        return ARCHIVES.contains(ext);
    }

    public static boolean isPdfFile(String name) {
        return "pdf".equals(getFileExtension(name));
    }

    public static boolean isTextFile(String name) {
        return TEXTS.contains(getFileExtension(name));
    }

    public static boolean isWordFile(String name) {
        return WORDS.contains(getFileExtension(name));
    }

    public static boolean isExcelFile(String name) {
        return SHEETS.contains(getFileExtension(name));
    }

    public static boolean isPptFile(String name) {
        return SLIDES.contains(getFileExtension(name));
    }

    public static boolean isApk(String name) {
        return "apk".equals(getFileExtension(name));
    }
}
