/*
 * Maps DefaultRoute objects to the DEFAULT_ROUTE table for greenDAO: the static methods create and
 * drop the table, bindValues writes an entity's fields into insert and update statements, and
 * readKey and readEntity turn cursor rows back into entities. Column positions are shared by
 * Properties, the CREATE statement, the bind indexes (position plus one) and the cursor offsets,
 * so all four must change together. Entities read through a session-bound instance are attached
 * via attachEntity, which enables their active-entity methods.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEFAULT_ROUTE".
*/
public class DefaultRouteDao extends AbstractDao<DefaultRoute, Long> {

    public static final String TABLENAME = "DEFAULT_ROUTE";

    /**
     * Properties of entity DefaultRoute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and the cursor; id is the primary key
         * stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FinishId = new Property(1, Long.class, "finishId", false, "FINISH_ID");
        public final static Property StartId = new Property(2, Long.class, "startId", false, "START_ID");
    }

    private DaoSession daoSession;


    /**
     * Built without a session, this instance keeps daoSession null, so entities it attaches get no
     * DAO and their delete, refresh and update throw.
     */
    public DefaultRouteDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultRouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so inserting a row with no id
        // gets a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"DEFAULT_ROUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FINISH_ID\" INTEGER," + // 1: finishId
                "\"START_ID\" INTEGER);"); // 2: startId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEFAULT_ROUTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DefaultRoute entity) {
        // Clearing first matters because statements are reused: a field that is null now would
        // otherwise keep the value bound for a previous entity; parameters left unbound are
        // written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the column position plus one, since SQL parameters count from 1
            // while Property ordinals count from 0.
            stmt.bindLong(1, id);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(2, finishId);
        }
 
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(3, startId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DefaultRoute entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(2, finishId);
        }
 
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(3, startId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same reader works
        // on rows where these columns do not begin at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DefaultRoute readEntity(Cursor cursor, int offset) {
        DefaultRoute entity = new DefaultRoute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // finishId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // startId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DefaultRoute entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFinishId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DefaultRoute entity, long rowId) {
        // Called after an insert; writes the generated rowid back into the entity so a later
        // update or delete finds its row, e.g. an insert with a null id that lands at rowid 7
        // leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DefaultRoute entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(DefaultRoute entity) {
        // False when the entity has no id yet, as for a new DefaultRoute() before its first
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final void attachEntity(DefaultRoute entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so its delete, refresh and update can run; with the
        // session-less constructor this passes null.
        entity.__setDaoSession(daoSession);
    }
}
