/*
 * Room entity for wallpaper_info with one row per file path; path is the primary key, so a path is
 * stored at most once.
 */
package com.miletix.filesgo.db.wallpaper;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A picture offered as lock-screen wallpaper, by its file path.
 */
@Entity(tableName = "wallpaper_info")
public class WallpaperInfo {

    @PrimaryKey
    @NonNull
    public String path;

    public WallpaperInfo(@NonNull String path) {
        this.path = path;
    }
}
