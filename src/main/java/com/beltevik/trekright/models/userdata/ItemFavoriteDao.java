/*
 * Reads and writes ItemFavorite rows in the two-column ITEM_FAVORITE table for greenDAO. It
 * creates and drops the table and converts between entities and statements or cursors. Unlike the
 * DAOs with relations, it keeps no session reference and does not override attachEntity, so
 * entities get only the base class attach.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ITEM_FAVORITE".
*/
public class ItemFavoriteDao extends AbstractDao<ItemFavorite, Long> {

    public static final String TABLENAME = "ITEM_FAVORITE";

    /**
     * Properties of entity ItemFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReferenceId = new Property(1, Long.class, "referenceId", false, "REFERENCE_ID");
    }

    public ItemFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public ItemFavoriteDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field here keeps it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REFERENCE_ID has no NOT NULL or foreign key constraint, so any integer, and also NULL,
        // is accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REFERENCE_ID\" INTEGER);"); // 1: referenceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemFavorite entity) {
        // Clearing resets both parameters to NULL, so a null id or referenceId is written as NULL.
        // A NULL id on insert lets SQLite assign the next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(2, referenceId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemFavorite entity) {
        // Mirror of the overload above for Android's SQLiteStatement; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(2, referenceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ItemFavorite readEntity(Cursor cursor, int offset) {
        // With offset 0, id comes from column 0 and referenceId from column 1. A NULL in either
        // stays null instead of becoming 0 from getLong.
        ItemFavorite entity = new ItemFavorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // referenceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemFavorite entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReferenceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ItemFavorite entity, long rowId) {
        // Stores the row id from the insert in the entity, so getKey returns it afterward.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ItemFavorite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemFavorite entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
