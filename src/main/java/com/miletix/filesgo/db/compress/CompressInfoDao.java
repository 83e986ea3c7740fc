/*
 * Room queries for the compress_info table: a row count, the full list and fixed-size pages, all
 * ordered by time descending, plus look-ups by md5 or original path, and batch insert and delete.
 * The full list and the pages share one order, so page n holds positions n*pageSize onwards of
 * getAllCompressList.
 */
package com.miletix.filesgo.db.compress;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The compressed pictures, newest first.
 */
@Dao
public interface CompressInfoDao {

    @Query("SELECT COUNT(*) FROM compress_info")
    int getCompressListSize();

    @Query("SELECT * FROM compress_info ORDER BY time DESC")
    List<CompressInfo> getAllCompressList();

    /** Page page (from 0) of pageSize entries. */
    @Query("SELECT * FROM compress_info ORDER BY time DESC LIMIT :pageSize OFFSET :page * :pageSize")
    List<CompressInfo> getCompressList(int page, int pageSize);

    /**
     * Matches on md5 alone; when no row matches, Room returns null for this single-object return
     * type.
     */
    @Query("SELECT * FROM compress_info WHERE md5 = :md5")
    CompressInfo getCompressInfo(String md5);

    /** The newest record of the picture at this path. */
    @Query("SELECT * FROM compress_info WHERE oldPath = :oldPath ORDER BY time DESC LIMIT 1")
    CompressInfo md5GetCompressInfo(String oldPath);

    /**
     * REPLACE: a row with the same primary key is deleted and the new one is written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(CompressInfo... compressInfos);

    @Delete
    void delete(CompressInfo... compressInfos);
}
