/*
 * Defines a Room table and its DAO that store one SHA-256 per file path, along with the size and
 * change time it was computed for. A caller compares those two values with the file on disk to
 * decide whether the stored hash can still be used.
 */
package clean;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;

/**
 * The SHA-256 of each file read on storage, kept with its size and change time, so that an
 * unchanged file is not read again.
 */
@Dao
public interface FileDao {

    @Entity(tableName = "file")
    class FileRecord {
        /**
         * The path is the key, so each file has exactly one row; the default "" satisfies the
         * non-null rule before a path is set.
         */
        @PrimaryKey
        @NonNull
        public String path = "";
        public long size;
        public long modified;
        public String sha256;
    }

    /**
     * Writing a record with a path that already exists replaces the old row, so the newest hash
     * always wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void put(FileRecord file);

    /**
     * Returns null when no row has this path.
     */
    @Query("SELECT * FROM file WHERE path = :path")
    FileRecord get(String path);
}
