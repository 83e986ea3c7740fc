/*
 * Keeps one Room database per process, opened lazily on the first getDB call that has a context.
 */
package com.miletix.filesgo.db.compress;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The database of the compressed pictures. getDB gives null when it can't be opened.
 */
@Database(entities = {CompressInfo.class}, version = 1, exportSchema = false)
public abstract class CompressDatabase extends RoomDatabase {

    private static CompressDatabase instance;

    public abstract CompressInfoDao getWallpaperInfoDao();

    public static synchronized CompressDatabase getDB(Context context) {
        // A null context returns the current instance, which is null if none has been opened yet.
        // synchronized stops two threads from building two databases. A failed build leaves
        // instance null, so the next call tries again.
        if (instance == null && context != null) {
            try {
                instance = Room.databaseBuilder(context.getApplicationContext(), CompressDatabase.class, "compress.db").build();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return instance;
    }
}
