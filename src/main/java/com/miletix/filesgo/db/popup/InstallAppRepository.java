/*
 * Singleton front for the installed-app DAO, offering insert, delete, clear-all, name lookup by
 * package name and a full listing. The DAO is obtained once, in the constructor, and stays null if
 * the database is unavailable. In that case writes are skipped and reads return defaults.
 */
package com.miletix.filesgo.db.popup;

import clean.AppContext;

import java.util.List;

public class InstallAppRepository {
    private final static String TAG = "InstallAppRepository";


    private InstallAppDao installAppDao;

    private InstallAppRepository() {
        InstallAppDatabase db = InstallAppDatabase.getDB(AppContext.getContext());
        installAppDao = (db == null) ? null : db.getInstallAppDao();
    }

    /**
     * Initializing this holder builds the singleton once, on the first getInstance call.
     */
    private static class ImageRecycleRepositoryHolder {
        static final InstallAppRepository IMAGE_RECYCLE_REPOSITORY = new InstallAppRepository();
    }

    public static InstallAppRepository getInstance() {
        return ImageRecycleRepositoryHolder.IMAGE_RECYCLE_REPOSITORY;
    }

    public void insertList(InstallApp... installApps) {
        if (installAppDao != null) {
            installAppDao.insertList(installApps);
        }
    }

    public void delete(InstallApp... installApps) {
        if (installAppDao != null) {
            installAppDao.delete(installApps);
        }
    }

    public void deleteAll() {
        if (installAppDao != null) {
            installAppDao.deleteAll();
        }
    }

    /**
     * Returns an empty string when there is no DAO; otherwise it returns whatever the DAO gives.
     */
    public String getAppNameByPkgName(String packageName) {
        String appName="";
        if (installAppDao != null) {
            appName = installAppDao.getAppNameByPkgName(packageName);
        }
        return appName;
    }

    /**
     * Returns null when there is no DAO, so callers must check before iterating.
     */
    public List<InstallApp> getAll() {
        List<InstallApp> installApps=null;
        if (installAppDao != null) {
            installApps = installAppDao.getAllInstallApp();
        }
        return installApps;
    }

    public void closeDB() {
        InstallAppDatabase db = InstallAppDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.close();
        }
    }
}
