/*
 * Lazily created singleton that wraps the wallpaper DAO for counting, full or paged listing,
 * lookup by position, batch insert, clearing and closing. The DAO is fetched once, in the
 * constructor. If the database is unavailable, every DAO-backed method returns 0, null or false
 * rather than throwing. Clearing and closing fetch the database object on each call.
 */
package com.miletix.filesgo.db.wallpaper;

import clean.AppContext;

import java.util.List;

public class WallpaperRepository {

    private static class WallpaperRepositoryHolder {
        static final WallpaperRepository WALLPAPER_REPOSITORY = new WallpaperRepository();
    }

    public static WallpaperRepository getInstance() {
        return WallpaperRepositoryHolder.WALLPAPER_REPOSITORY;
    }

    private WallpaperRepository() {
        WallpaperDatabase db = WallpaperDatabase.getDB(AppContext.getContext());
        mWallpaperDao = (db == null) ? null : db.getWallpaperInfoDao();
    }

    /**
     * Assigned only in the constructor, so null marks an unavailable database for the singleton's
     * whole life.
     */
    private WallpaperInfoDao mWallpaperDao;

    public int getWallpaperDBSize() {
        if (mWallpaperDao == null) {
            return 0;
        }

        return mWallpaperDao.getWallPaperListSize();
    }

    public List<WallpaperInfo> getAllFromDB() {
        if (mWallpaperDao == null) {
            return null;
        }

        return mWallpaperDao.getAllWallpaperList();
    }

    public List<WallpaperInfo> getWallpaperInfo(int page, int pageSize) {
        if (mWallpaperDao == null) {
            return null;
        }

        return mWallpaperDao.getWallpaperList(page, pageSize);
    }

    /**
     * Passes position straight to the DAO, and returns null when no DAO exists.
     */
    public WallpaperInfo getWallpaper(int position) {
        if (mWallpaperDao == null) {
            return null;
        }

        return mWallpaperDao.getWallpaper(position);
    }

    public boolean insertList(WallpaperInfo... wallpaperInfos) {
        if (mWallpaperDao == null) {
            return false;
        }

        mWallpaperDao.insertList(wallpaperInfos);
        return true;
    }

    /**
     * Clears all tables of the wallpaper database and returns true even when no database was
     * obtained.
     */
    public boolean deleteAllFromDB() {
        WallpaperDatabase db = WallpaperDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.clearAllTables();
        }
        return true;
    }

    public void closeDB() {
        WallpaperDatabase db = WallpaperDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.close();
        }
    }
}
