/*
 * Room interface with one insert method, plus the entity class that maps a scan record to the
 * history table.
 */
package clean;

import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.PrimaryKey;

/**
 * One row per finished scan: when, what kind (0 quick, 1 full, 2 one app, 3 one file), how many
 * items were read and how many threats were found.
 */
@Dao
public interface HistoryDao {

    @Entity(tableName = "history")
    class History {
        /**
         * Room treats an id of 0 as unset on insert and assigns the next one.
         */
        @PrimaryKey(autoGenerate = true)
        public long id;
        public long time;
        public int kind;
        public int scanned;
        public int threats;
    }

    @Insert
    void insert(History history);
}
