/*
 * Room database for the WallpaperInfo table in wallpaper.db, built once on first call from the
 * application context and shared afterwards. getDB is synchronized, so concurrent first calls
 * build only one instance.
 */
package com.miletix.filesgo.db.wallpaper;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The database of the lock-screen wallpaper pictures. getDB gives null when it can't be opened.
 */
@Database(entities = {WallpaperInfo.class}, version = 1, exportSchema = false)
public abstract class WallpaperDatabase extends RoomDatabase {

    private static WallpaperDatabase instance;

    public abstract WallpaperInfoDao getWallpaperInfoDao();

    public static synchronized WallpaperDatabase getDB(Context context) {
        // A null context before the first build returns null; once built, the instance comes back
        // for any context.
        if (instance == null && context != null) {
            try {
                instance = Room.databaseBuilder(context.getApplicationContext(), WallpaperDatabase.class, "wallpaper.db").build();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return instance;
    }
}
