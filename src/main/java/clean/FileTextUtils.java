/*
 * Strips the last extension from a file name so lists can show it without one.
 */
package clean;

/**
 * File names as lists show them.
 */
public class FileTextUtils {

    /** The name without its extension ("Song" for "Song.mp3"); "" for none. */
    public static String getDisplayText(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A name with no dot, or whose only dot is its first character (".nomedia"), comes back
        // whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
