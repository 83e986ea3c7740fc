/*
 * A Room row for each picture, keyed by md5, so two rows can't share the same compressed bytes.
 */
package com.miletix.filesgo.db.compress;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A picture the app compressed: the MD5 of the compressed bytes, where it was, and its size
 * before and after.
 */
@Entity(tableName = "compress_info")
public class CompressInfo {

    @PrimaryKey
    @NonNull
    public String md5;

    public String oldPath;

    /**
     * The saving is oldSize minus newSize; for example, 500000 and 200000 give 300000.
     */
    public long oldSize;

    public long newSize;

    /** When it was compressed, in ms. */
    public long time;

    public CompressInfo(@NonNull String md5, String oldPath, long oldSize, long newSize, long time) {
        this.md5 = md5;
        this.oldPath = oldPath;
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.time = time;
    }
}
