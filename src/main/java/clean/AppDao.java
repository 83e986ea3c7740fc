/*
 * A Room DAO with its entity nested inside: put writes one app's row and get reads it back by
 * package name.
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
 * The SHA-256 of each installed app's APK, kept with the install time it was read at, so that
 * an app that was not updated is not read again.
 */
@Dao
public interface AppDao {

    /**
     * Each row is keyed by packageName, so there is at most one row per app.
     */
    @Entity(tableName = "app")
    class App {
        @PrimaryKey
        @NonNull
        public String packageName = "";
        public long lastUpdateTime;
        public String sha256;
    }

    /**
     * REPLACE makes put an upsert: a later put for the same package overwrites both the hash and
     * the time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void put(App app);

    /**
     * Returns null when the package has no row, as Room does for a single-entity query that finds
     * nothing.
     */
    @Query("SELECT * FROM app WHERE packageName = :packageName")
    App get(String packageName);
}
