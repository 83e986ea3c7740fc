/*
 * Room queries over wallpaper_info ordered by SQLite's rowid, so every read follows insertion
 * order.
 */
package com.miletix.filesgo.db.wallpaper;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The wallpaper table, in the order the pictures were added.
 */
@Dao
public interface WallpaperInfoDao {

    @Query("SELECT COUNT(*) FROM wallpaper_info")
    int getWallPaperListSize();

    @Query("SELECT * FROM wallpaper_info ORDER BY rowid")
    List<WallpaperInfo> getAllWallpaperList();

    /** Page page (from 0) of pageSize entries. */
    @Query("SELECT * FROM wallpaper_info ORDER BY rowid LIMIT :pageSize OFFSET :page * :pageSize")
    List<WallpaperInfo> getWallpaperList(int page, int pageSize);

    /**
     * Position counts from 0; a position at or past the row count finds no row, and Room then
     * returns null.
     */
    @Query("SELECT * FROM wallpaper_info ORDER BY rowid LIMIT 1 OFFSET :position")
    WallpaperInfo getWallpaper(int position);

    /**
     * IGNORE: a path already stored is skipped, so it keeps its rowid and its place in the order.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertList(WallpaperInfo... wallpaperInfos);
}
