/*
 * A Room DAO over a table of name and value rows, with the entity nested inside it. Rules are
 * cleared and inserted as a batch, and values returns every value stored under one name.
 */
package clean;

import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;

import java.util.List;

/**
 * Scan rules shipped with the signature list, by name; "ext" names the file extensions that a
 * full scan reads on storage.
 */
@Dao
public interface RuleDao {

    @Entity(tableName = "rule")
    class Rule {
        @PrimaryKey(autoGenerate = true)
        public long id;
        /**
         * Several rows may share a name, and values reads all of them.
         */
        public String name;
        public String value;
    }

    @Insert
    void insertAll(List<Rule> rules);

    @Query("DELETE FROM rule")
    void clear();

    @Query("SELECT value FROM rule WHERE name = :name")
    List<String> values(String name);
}
