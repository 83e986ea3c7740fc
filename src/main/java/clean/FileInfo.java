/*
 * Describes one picture of a similar-images group, with the size, time and pixel count used to
 * compare pictures.
 */
package clean;

/**
 * A picture of a similar-images group. selected follows its check box on the list; checked marks a
 * file the list leaves out.
 */
public class FileInfo {
    public String path;
    public long size;
    /** Last-modified time, in ms. */
    public long modifyTime;
    /** Width times height, in pixels. */
    public long pixels;
    /**
     * Independent of selected; the two flags are read separately.
     */
    public boolean checked;
    public boolean selected;
}
