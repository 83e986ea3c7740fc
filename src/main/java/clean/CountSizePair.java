/*
 * Mutable pair of item count and size; the one-argument constructor leaves size at 0.
 */
package clean;

/**
 * 描述：用于描述项目数目和大小的话
 */

public class CountSizePair {
    public int count;
    public long size;

    public CountSizePair(int count) {
        this.count = count;
    }

    public CountSizePair(int count, long size) {
        this.count = count;
        this.size = size;
    }
}
