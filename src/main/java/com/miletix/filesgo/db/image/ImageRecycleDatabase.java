/*
 * Room database for the ImageRecycle table, stored in image_recycle.db, with one lazily built
 * instance for the process. getDB is synchronized so only one thread builds it, and it builds from
 * the application context so the instance holds no Activity.
 */
package com.miletix.filesgo.db.image;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The database of the recycle store. getDB gives null when it can't be opened.
 */
@Database(entities = {ImageRecycle.class}, version = 1, exportSchema = false)
public abstract class ImageRecycleDatabase extends RoomDatabase {

    private static ImageRecycleDatabase instance;

    public abstract ImageRecycleDao getImageRecycleDao();

    public static synchronized ImageRecycleDatabase getDB(Context context) {
        if (instance == null && context != null) {
            try {
                instance = Room.databaseBuilder(context.getApplicationContext(), ImageRecycleDatabase.class,
                        "image_recycle.db").build();
            } catch (RuntimeException e) {
                // A failed build leaves instance null, so the next call tries again.
                return null;
            }
        }
        return instance;
    }
}
