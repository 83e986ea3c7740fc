/*
 * A plain record of public fields for one picture before and after compressing; nothing here
 * computes or checks their values.
 */
package clean;

/**
 * A picture of the compress screens: where it is, its size now and before compressing, its
 * pixels, and whether compressing made it smaller (compressRate: the percent saved).
 */
public class ImageItem {
    public String path;
    public long size;
    public long originalSize;
    public int width;
    public int height;
    public boolean compressSuccess;
    public int compressRate;
}
