/*
 * Sets up and tears down the SQLite schema of 17 DAO tables at schema version 3, and hands out
 * DaoSession objects over one database. createAllTables and dropAllTables run each DAO's table
 * statement in one fixed order. OpenHelper ties the version to Android's open cycle and creates
 * the tables on a new file, while DevOpenHelper rebuilds them on upgrade. The constructor
 * registers every DAO class so the parent can fill the config map that newSession passes to each
 * DaoSession.
 */
package com.beltevik.trekright.models.userdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used by both the open helpers and the parent master. A file stored at a lower version
     * triggers onUpgrade, which under DevOpenHelper wipes all user tables on the next open.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its statement fail, so that
        // form suits only an empty database. Any new DAO must be listed here, in dropAllTables and
        // in the constructor.
        RouteDao.createTable(db, ifNotExists);
        RouteResCacheDao.createTable(db, ifNotExists);
        RouteRegionDao.createTable(db, ifNotExists);
        RouteStageDao.createTable(db, ifNotExists);
        RouteItemDao.createTable(db, ifNotExists);
        UserTypeDao.createTable(db, ifNotExists);
        ItemNoteDao.createTable(db, ifNotExists);
        ItemFavoriteDao.createTable(db, ifNotExists);
        ItemRankDao.createTable(db, ifNotExists);
        FlagDao.createTable(db, ifNotExists);
        ItemFlagDao.createTable(db, ifNotExists);
        FilterDao.createTable(db, ifNotExists);
        FilterTypeDao.createTable(db, ifNotExists);
        FilterRankDao.createTable(db, ifNotExists);
        FilterFlagDao.createTable(db, ifNotExists);
        FilterAttributesDao.createTable(db, ifNotExists);
        FilterRegionsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true skips absent tables instead of throwing.
        RouteDao.dropTable(db, ifExists);
        RouteResCacheDao.dropTable(db, ifExists);
        RouteRegionDao.dropTable(db, ifExists);
        RouteStageDao.dropTable(db, ifExists);
        RouteItemDao.dropTable(db, ifExists);
        UserTypeDao.dropTable(db, ifExists);
        ItemNoteDao.dropTable(db, ifExists);
        ItemFavoriteDao.dropTable(db, ifExists);
        ItemRankDao.dropTable(db, ifExists);
        FlagDao.dropTable(db, ifExists);
        ItemFlagDao.dropTable(db, ifExists);
        FilterDao.dropTable(db, ifExists);
        FilterTypeDao.dropTable(db, ifExists);
        FilterRankDao.dropTable(db, ifExists);
        FilterFlagDao.dropTable(db, ifExists);
        FilterAttributesDao.dropTable(db, ifExists);
        FilterRegionsDao.dropTable(db, ifExists);
    }
    
    /**
     * Both constructors pin the helper's version to SCHEMA_VERSION, so callers cannot open the
     * file at another version.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a file with no schema yet, so plain creates without IF NOT EXISTS are
            // enough.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Dropping must come first, since onCreate creates without IF NOT EXISTS and would
            // fail on the old tables. An upgrade from 2 to 3 leaves all 17 tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each class gets a DaoConfig in daoConfigMap. DaoSession looks up all 17, so a class left
        // out here makes session construction throw.
        registerDaoClass(RouteDao.class);
        registerDaoClass(RouteResCacheDao.class);
        registerDaoClass(RouteRegionDao.class);
        registerDaoClass(RouteStageDao.class);
        registerDaoClass(RouteItemDao.class);
        registerDaoClass(UserTypeDao.class);
        registerDaoClass(ItemNoteDao.class);
        registerDaoClass(ItemFavoriteDao.class);
        registerDaoClass(ItemRankDao.class);
        registerDaoClass(FlagDao.class);
        registerDaoClass(ItemFlagDao.class);
        registerDaoClass(FilterDao.class);
        registerDaoClass(FilterTypeDao.class);
        registerDaoClass(FilterRankDao.class);
        registerDaoClass(FilterFlagDao.class);
        registerDaoClass(FilterAttributesDao.class);
        registerDaoClass(FilterRegionsDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Same as newSession(type) with IdentityScopeType.Session as the type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Sessions share db and daoConfigMap, but each one builds its own identity caches from them.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        // Opening runs onCreate or onUpgrade as needed, so the session built below sees tables at
        // the current schema version.
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }
    
}
