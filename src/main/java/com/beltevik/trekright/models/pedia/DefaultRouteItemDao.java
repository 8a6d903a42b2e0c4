/*
 * Maps DefaultRouteItem objects to rows of a keyless three-column SQLite table through greenDAO's
 * AbstractDao. Writes go through bindValues, which copies entity fields into statement slots 1 to
 * 3. Reads go through readEntity, which pulls the same three columns back from a cursor starting
 * at a given offset. The column order in createTable, the Properties ordinals and both the bind
 * and read methods use fixed positions, so they must stay the same. Entities handled by a
 * session-aware instance get that session through attachEntity.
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
 * DAO for table "DEFAULT_ROUTE_ITEM".
*/
public class DefaultRouteItemDao extends AbstractDao<DefaultRouteItem, Void> {

    public static final String TABLENAME = "DEFAULT_ROUTE_ITEM";

    /**
     * Properties of entity DefaultRouteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor positions, relative to the offset, used in readEntity;
         * the last argument is the column name used in createTable.
         */
        public final static Property RouteSectionId = new Property(0, Long.class, "routeSectionId", false, "ROUTE_SECTION_ID");
        public final static Property Reverted = new Property(1, boolean.class, "reverted", false, "REVERTED");
        public final static Property Porder = new Property(2, Integer.class, "porder", false, "PORDER");
    }

    /**
     * Stays null when the single-argument constructor is used, so attached entities then get a
     * null session.
     */
    private DaoSession daoSession;


    public DefaultRouteItemDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultRouteItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEFAULT_ROUTE_ITEM\" (" + //
                "\"ROUTE_SECTION_ID\" INTEGER," + // 0: routeSectionId
                "\"REVERTED\" INTEGER NOT NULL ," + // 1: reverted
                "\"PORDER\" INTEGER);"); // 2: porder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEFAULT_ROUTE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DefaultRouteItem entity) {
        // Clearing first matters when the statement is reused: a field that is null on this entity
        // would otherwise keep the previous entity's bound value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        Long routeSectionId = entity.getRouteSectionId();
        if (routeSectionId != null) {
            stmt.bindLong(1, routeSectionId);
        }
        // REVERTED is NOT NULL, so it is always bound, as 1 or 0.
        stmt.bindLong(2, entity.getReverted() ? 1L: 0L);
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(3, porder);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DefaultRouteItem entity) {
        stmt.clearBindings();
 
        Long routeSectionId = entity.getRouteSectionId();
        if (routeSectionId != null) {
            stmt.bindLong(1, routeSectionId);
        }
        stmt.bindLong(2, entity.getReverted() ? 1L: 0L);
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(3, porder);
        }
    }

    /**
     * The table has no key column, so readKey, getKey and updateKeyAfterInsert all return null and
     * hasKey returns false.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DefaultRouteItem readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset + 1 and offset + 2; with offset 4, for example,
        // PORDER comes from column 6. Any nonzero stored reverted value becomes true.
        DefaultRouteItem entity = new DefaultRouteItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // routeSectionId
            cursor.getShort(offset + 1) != 0, // reverted
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // porder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DefaultRouteItem entity, int offset) {
        entity.setRouteSectionId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReverted(cursor.getShort(offset + 1) != 0);
        entity.setPorder(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DefaultRouteItem entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DefaultRouteItem entity) {
        return null;
    }
    
    @Override
    protected final void attachEntity(DefaultRouteItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(DefaultRouteItem entity) {
        return false;
    }
}
