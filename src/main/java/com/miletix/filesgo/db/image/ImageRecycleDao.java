/*
 * Room queries over image_recycle that split rows by age against a current time the caller passes
 * in. Rows newer than current minus KEEP are listed or counted as kept, older rows come back for
 * purging, and rows can also be found or deleted by uuId.
 */
package com.miletix.filesgo.db.image;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The recycle store. A record is kept for 30 days from its createTime; current is the time now.
 */
@Dao
public interface ImageRecycleDao {

    /** 30 days, in ms. */
    String KEEP = "2592000000";

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(ImageRecycle... images);

    @Delete
    void delete(ImageRecycle... images);

    /** The kept records of one source, newest first. */
    @Query("SELECT * FROM image_recycle WHERE sourceType = :sourceType AND createTime > :current - " + KEEP
            + " ORDER BY createTime DESC")
    List<ImageRecycle> getSourceRecycleList(int sourceType, long current);

    /**
     * The bound here is > and the one in getImageRecycleOverTime is <=, so each row falls on
     * exactly one side; with current = 3,000,000,000, createTime 408,000,001 is counted and
     * 408,000,000 is over time.
     */
    @Query("SELECT COUNT(*) FROM image_recycle WHERE createTime > :current - " + KEEP)
    int getImageRecycleCount(long current);

    /** The records whose 30 days are over. */
    @Query("SELECT * FROM image_recycle WHERE createTime <= :current - " + KEEP)
    List<ImageRecycle> getImageRecycleOverTime(long current);

    @Query("DELETE FROM image_recycle WHERE uuId = :uuId")
    void deleteByUuid(String uuId);

    @Query("SELECT * FROM image_recycle WHERE uuId = :uuId")
    List<ImageRecycle> getImageRecycleByUuid(String uuId);
}
