/*
 * Room data access for the antivirus signature table: clears it, inserts rows in bulk and looks
 * them up by kind and value.
 */
package clean;

import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;

import java.util.List;

/**
 * The antivirus engine's signature list: package names ("pkg") and SHA-256 digests of APK files
 * ("sha256"), each with the threat's name, level (1 virus, 2 risk) and known behaviour.
 */
@Dao
public interface SignatureDao {

    @Entity(tableName = "signature")
    class Signature {
        @PrimaryKey(autoGenerate = true)
        public long id;
        public String kind;
        public String value;
        public String name;
        public int level;
        public String behavior;
    }

    @Insert
    void insertAll(List<Signature> signatures);

    @Query("DELETE FROM signature")
    void clear();

    /**
     * Exact match on both columns; gives an empty list when nothing matches and may give several
     * rows for one value.
     */
    @Query("SELECT * FROM signature WHERE kind = :kind AND value = :value")
    List<Signature> find(String kind, String value);
}
