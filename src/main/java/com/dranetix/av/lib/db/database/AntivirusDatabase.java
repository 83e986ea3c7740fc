/*
 * Declares the Room database with seven entity tables, each a type nested in a DAO, and one
 * abstract getter per DAO, which Room implements in the class it generates from this one.
 */
package com.dranetix.av.lib.db.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import clean.AppDao;
import clean.FileDao;
import clean.HistoryDao;
import clean.RuleDao;
import clean.SignatureDao;
import clean.UrlDao;
import clean.WhitelistDao;

/**
 * The schema is version 1 and no schema file is exported, so any change to an entity needs a
 * higher version and a migration, or Room will refuse to open an existing database.
 */
@Database(entities = {SignatureDao.Signature.class, WhitelistDao.Entry.class, HistoryDao.History.class,
        RuleDao.Rule.class, AppDao.App.class, UrlDao.Url.class, FileDao.FileRecord.class},
        version = 1, exportSchema = false)
public abstract class AntivirusDatabase extends RoomDatabase {
    public abstract SignatureDao getSignatureDao();
    public abstract WhitelistDao getWhitelistDao();
    public abstract HistoryDao getHistoryDao();
    public abstract RuleDao getRuleDao();
    public abstract AppDao getAppDao();
    public abstract UrlDao getUrlDao();
    public abstract FileDao getFileDao();
}
