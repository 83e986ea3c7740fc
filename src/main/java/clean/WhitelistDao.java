/*
 * Room DAO for a single-column table of trusted values, looked up one value at a time.
 */
package clean;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;

import java.util.List;

/**
 * Package names and digests that the signature list trusts: they are never reported.
 */
@Dao
public interface WhitelistDao {

    @Entity(tableName = "whitelist")
    class Entry {
        @PrimaryKey
        @NonNull
        public String value = "";
    }

    /**
     * REPLACE makes a repeated value collapse into one row, so the list can be reloaded by calling
     * clear and then insertAll.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Entry> entries);

    @Query("DELETE FROM whitelist")
    void clear();

    /**
     * Since value is the primary key the count is 0 or 1, and 1 means the value is whitelisted.
     */
    @Query("SELECT COUNT(*) FROM whitelist WHERE value = :value")
    int count(String value);
}
