/*
 * Ties the eighteen DAO classes of this schema to one database at schema version 3.
 * createAllTables and dropAllTables run each DAO's static table statement in a fixed order, and
 * the open helpers call them when the database is created or upgraded. The constructor registers
 * every DAO class so that newSession can build DaoSession objects from the resulting config map.
 * The usual order is: open a helper, take its Database, construct a DaoMaster on it, then call
 * newSession.
 */
package com.beltevik.trekright.models.pedia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to the base master; when the version stored in a device's
     * database is lower than this value the helper's onUpgrade runs, which for DevOpenHelper wipes
     * all tables.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each CREATE fails on a table that already exists and the
        // exception stops the remaining creates, so pass true when some tables may already be
        // present.
        CategoryDao.createTable(db, ifNotExists);
        TypeDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        AttributeDao.createTable(db, ifNotExists);
        AttributeCategoryDao.createTable(db, ifNotExists);
        RegionDao.createTable(db, ifNotExists);
        TrekPointDao.createTable(db, ifNotExists);
        ReferenceItemDao.createTable(db, ifNotExists);
        AttributeReferenceDao.createTable(db, ifNotExists);
        ResourceReferenceDao.createTable(db, ifNotExists);
        RegionReferenceDao.createTable(db, ifNotExists);
        RankDao.createTable(db, ifNotExists);
        DifficultyDao.createTable(db, ifNotExists);
        TerrainDao.createTable(db, ifNotExists);
        ThemeDao.createTable(db, ifNotExists);
        MetaDao.createTable(db, ifNotExists);
        DefaultRouteDao.createTable(db, ifNotExists);
        DefaultRouteItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped; with false the first missing table raises
        // an SQL error and the drops after it do not run.
        CategoryDao.dropTable(db, ifExists);
        TypeDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        AttributeDao.dropTable(db, ifExists);
        AttributeCategoryDao.dropTable(db, ifExists);
        RegionDao.dropTable(db, ifExists);
        TrekPointDao.dropTable(db, ifExists);
        ReferenceItemDao.dropTable(db, ifExists);
        AttributeReferenceDao.dropTable(db, ifExists);
        ResourceReferenceDao.dropTable(db, ifExists);
        RegionReferenceDao.dropTable(db, ifExists);
        RankDao.dropTable(db, ifExists);
        DifficultyDao.dropTable(db, ifExists);
        TerrainDao.dropTable(db, ifExists);
        ThemeDao.dropTable(db, ifExists);
        MetaDao.dropTable(db, ifExists);
        DefaultRouteDao.dropTable(db, ifExists);
        DefaultRouteItemDao.dropTable(db, ifExists);
    }
    
    /**
     * Passes SCHEMA_VERSION to the base helper, which calls onCreate when the database has no
     * schema yet; it adds no onUpgrade of its own, leaving that to subclasses such as
     * DevOpenHelper.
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
            // onCreate runs on a newly created database, so no table exists yet and the plain
            // CREATE TABLE form is enough.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // message is built but never used
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Any upgrade this helper sees discards every row: all tables are dropped, with IF
            // EXISTS tolerating ones never created, then rebuilt empty by onCreate, e.g. going
            // from version 2 to 3 leaves all 18 tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap; the DaoSession constructor looks up
     * every one of these classes, so a DAO added to the schema must be registered here as well.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(TypeDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(AttributeDao.class);
        registerDaoClass(AttributeCategoryDao.class);
        registerDaoClass(RegionDao.class);
        registerDaoClass(TrekPointDao.class);
        registerDaoClass(ReferenceItemDao.class);
        registerDaoClass(AttributeReferenceDao.class);
        registerDaoClass(ResourceReferenceDao.class);
        registerDaoClass(RegionReferenceDao.class);
        registerDaoClass(RankDao.class);
        registerDaoClass(DifficultyDao.class);
        registerDaoClass(TerrainDao.class);
        registerDaoClass(ThemeDao.class);
        registerDaoClass(MetaDao.class);
        registerDaoClass(DefaultRouteDao.class);
        registerDaoClass(DefaultRouteItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to session-wide identity scope, so within one session loading the same key
        // twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database writable through DevOpenHelper, so a schema version change at this point
     * drops all data before the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
