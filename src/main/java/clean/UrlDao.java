/*
 * Room DAO for the url table, one row per name holding where to fetch from and which version it
 * is.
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
 * Where the engine fetches from, by name: "update" is the signature list that the last update
 * check offered, with its version, kept until it is downloaded.
 */
@Dao
public interface UrlDao {

    @Entity(tableName = "url")
    class Url {
        @PrimaryKey
        @NonNull
        public String name = "";
        public String url;
        public String version;
    }

    /**
     * REPLACE overwrites the row with the same name, so each name keeps only its latest url and
     * version.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void put(Url url);

    /**
     * Returns null when no row has that name.
     */
    @Query("SELECT * FROM url WHERE name = :name")
    Url get(String name);
}
