/*
 * Wraps the compress-record DAO in a lazily built singleton, so callers can count, list, page,
 * look up, insert and delete CompressInfo rows without touching the database class. The DAO is
 * fetched once, in the constructor. If the database could not be obtained then, the DAO stays null
 * and every DAO-backed method returns 0, null or false instead of throwing. Clearing and closing
 * fetch the database object again on each call.
 */
package com.miletix.filesgo.db.compress;

import clean.AppContext;

import java.util.List;

public class CompressRepository {

    private CompressRepository() {
        CompressDatabase db = CompressDatabase.getDB(AppContext.getContext());
        mCompressDao = (db == null) ? null : db.getWallpaperInfoDao();
    }

    /**
     * The JVM initializes this holder the first time getInstance reads its field, so the
     * constructor runs only once.
     */
    private static class WallpaperRepositoryHolder {
        static final CompressRepository WALLPAPER_REPOSITORY = new CompressRepository();
    }

    public static CompressRepository getInstance() {
        return CompressRepository.WallpaperRepositoryHolder.WALLPAPER_REPOSITORY;
    }


    /**
     * Assigned only in the constructor, so a null here lasts for the singleton's whole life.
     */
    private CompressInfoDao mCompressDao;

    public int getCompressDBSize() {
        if (mCompressDao == null) {
            return 0;
        }

        return mCompressDao.getCompressListSize();
    }

    public List<CompressInfo> getAllFromDB() {
        if (mCompressDao == null) {
            return null;
        }

        return mCompressDao.getAllCompressList();
    }

    public List<CompressInfo> getCompressInfo(int page, int pageSize) {
        if (mCompressDao == null) {
            return null;
        }

        return mCompressDao.getCompressList(page, pageSize);
    }

    public CompressInfo getCompressInfo(String md5) {
        if (mCompressDao == null) {
            return null;
        }

        return mCompressDao.getCompressInfo(md5);
    }

    public CompressInfo md5GetCompressInfo(String oldPath) {
        if (mCompressDao == null) {
            return null;
        }

        return mCompressDao.md5GetCompressInfo(oldPath);
    }

    /**
     * Returns true once the DAO call has run, and false only when no DAO exists.
     */
    public boolean insertList(CompressInfo... compressInfos) {
        if (mCompressDao == null) {
            return false;
        }

        mCompressDao.insertList(compressInfos);
        return true;
    }

    /**
     * Clears every table of the compress database, not just one list, and returns true whether or
     * not a database was obtained.
     */
    public boolean deleteAllFromDB() {
        CompressDatabase db = CompressDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.clearAllTables();
        }
        return true;
    }

    public boolean deleteCompressInfo(CompressInfo... compressInfos) {
        if (mCompressDao == null) {
            return false;
        }

        mCompressDao.delete(compressInfos);
        return true;
    }

    public void closeDB() {
        CompressDatabase db = CompressDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.close();
        }
    }

}
