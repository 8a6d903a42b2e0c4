/*
 * Persists ItemFlag rows, each linking a referenceId to a flagId, in the ITEM_FLAG table for
 * greenDAO. bindValues writes the three columns by 1-based parameter index, and readEntity
 * rebuilds entities from consecutive cursor columns starting at an offset. attachEntity hands the
 * session to each entity, so that ItemFlag.getFlag can load its Flag through the session's
 * FlagDao.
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
 * DAO for table "ITEM_FLAG".
*/
public class ItemFlagDao extends AbstractDao<ItemFlag, Long> {

    public static final String TABLENAME = "ITEM_FLAG";

    /**
     * Properties of entity ItemFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReferenceId = new Property(1, Long.class, "referenceId", false, "REFERENCE_ID");
        public final static Property FlagId = new Property(2, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * Null when built with the single-argument constructor. Attached ItemFlag entities then get no
     * DAO, and their getFlag and delete calls throw a DaoException.
     */
    private DaoSession daoSession;

    public ItemFlagDao(DaoConfig config) {
        super(config);
    }
    
    public ItemFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FLAG_ID is a plain INTEGER column with no foreign key, so the database itself does not
        // tie its value to any FLAG row.
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_FLAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REFERENCE_ID\" INTEGER," + // 1: referenceId
                "\"FLAG_ID\" INTEGER);"); // 2: flagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_FLAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemFlag entity) {
        // Clearing first means every field skipped for being null ends up as NULL rather than a
        // value left from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(2, referenceId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            // Parameter 3 corresponds to Properties.FlagId, ordinal 2.
            stmt.bindLong(3, flagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemFlag entity) {
        // Same binding for a raw SQLiteStatement; keep it identical to the overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(2, referenceId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(3, flagId);
        }
    }

    @Override
    protected final void attachEntity(ItemFlag entity) {
        super.attachEntity(entity);
        // Without this call an ItemFlag read through this DAO would have no myDao, and getFlag
        // would throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ItemFlag readEntity(Cursor cursor, int offset) {
        // Column offset+2 becomes flagId. A NULL there stays null, and getFlag then calls load
        // with a null key.
        ItemFlag entity = new ItemFlag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // referenceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // flagId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemFlag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReferenceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFlagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ItemFlag entity, long rowId) {
        // Writes the new row id into the entity, so later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ItemFlag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemFlag entity) {
        // Requires a non-null entity. A null id marks an ItemFlag that has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
