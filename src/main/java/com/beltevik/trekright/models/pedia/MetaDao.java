/*
 * Maps Meta objects to the keyless META table through greenDAO's AbstractDao. bindValues writes
 * six fields into statement slots 1 to 6 and leaves nulls unbound so they become SQL NULL.
 * readEntity reads the same columns from a cursor at a given offset and turns the stored date back
 * into a Date. The table has no key, so the key methods return null or false. createTable, the
 * Properties ordinals and the bind and read methods share one column order and must change
 * together.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "META".
*/
public class MetaDao extends AbstractDao<Meta, Void> {

    public static final String TABLENAME = "META";

    /**
     * Properties of entity Meta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property DataModel = new Property(0, Integer.class, "dataModel", false, "DATA_MODEL");
        public final static Property UpdateUrl = new Property(1, String.class, "updateUrl", false, "UPDATE_URL");
        /**
         * The Date property is stored in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property VersionDate = new Property(2, java.util.Date.class, "versionDate", false, "VERSION_DATE");
        public final static Property VersionMajor = new Property(3, Integer.class, "versionMajor", false, "VERSION_MAJOR");
        public final static Property VersionMinor = new Property(4, Integer.class, "versionMinor", false, "VERSION_MINOR");
        public final static Property Params = new Property(5, String.class, "params", false, "PARAMS");
    }

    /**
     * Given to each Meta by attachEntity. When the single-argument constructor is used it is null,
     * and attached entities then throw on delete, refresh and update.
     */
    private DaoSession daoSession;


    public MetaDao(DaoConfig config) {
        super(config);
    }
    
    public MetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is a primary key and none is NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"META\" (" + //
                "\"DATA_MODEL\" INTEGER," + // 0: dataModel
                "\"UPDATE_URL\" TEXT," + // 1: updateUrl
                "\"VERSION_DATE\" INTEGER," + // 2: versionDate
                "\"VERSION_MAJOR\" INTEGER," + // 3: versionMajor
                "\"VERSION_MINOR\" INTEGER," + // 4: versionMinor
                "\"PARAMS\" TEXT);"); // 5: params
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"META\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Meta entity) {
        // Clearing keeps values from a previously bound entity out of slots whose field is null
        // now.
        stmt.clearBindings();
 
        Integer dataModel = entity.getDataModel();
        if (dataModel != null) {
            stmt.bindLong(1, dataModel);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(2, updateUrl);
        }
 
        java.util.Date versionDate = entity.getVersionDate();
        if (versionDate != null) {
            // Example: a Date 1500 ms after the epoch is stored as 1500.
            stmt.bindLong(3, versionDate.getTime());
        }
 
        Integer versionMajor = entity.getVersionMajor();
        if (versionMajor != null) {
            stmt.bindLong(4, versionMajor);
        }
 
        Integer versionMinor = entity.getVersionMinor();
        if (versionMinor != null) {
            stmt.bindLong(5, versionMinor);
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(6, params);
        }
    }

    /**
     * Raw Android statement variant of the same binding; keep it identical to the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Meta entity) {
        stmt.clearBindings();
 
        Integer dataModel = entity.getDataModel();
        if (dataModel != null) {
            stmt.bindLong(1, dataModel);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(2, updateUrl);
        }
 
        java.util.Date versionDate = entity.getVersionDate();
        if (versionDate != null) {
            stmt.bindLong(3, versionDate.getTime());
        }
 
        Integer versionMajor = entity.getVersionMajor();
        if (versionMajor != null) {
            stmt.bindLong(4, versionMajor);
        }
 
        Integer versionMinor = entity.getVersionMinor();
        if (versionMinor != null) {
            stmt.bindLong(5, versionMinor);
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(6, params);
        }
    }

    /**
     * There is no key column, so readKey, getKey and updateKeyAfterInsert return null and hasKey
     * returns false.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Meta readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 2, PARAMS comes from column 7. A
        // stored 1500 in VERSION_DATE becomes a Date 1500 ms after the epoch.
        Meta entity = new Meta( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // dataModel
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // updateUrl
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // versionDate
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // versionMajor
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // versionMinor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // params
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Meta entity, int offset) {
        entity.setDataModel(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUpdateUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Rebuilds the Date from the stored millisecond count; a NULL column leaves versionDate
        // null.
        entity.setVersionDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setVersionMajor(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setVersionMinor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setParams(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Meta entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Meta entity) {
        return null;
    }
    
    @Override
    protected final void attachEntity(Meta entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which its active-entity methods use.
        entity.__setDaoSession(daoSession);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(Meta entity) {
        return false;
    }

}
