/*
 * Maps RegionReference objects onto the three integer columns of REGION_REFERENCE through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity
 * into statement parameters 1 to 3, readEntity rebuilds one from cursor columns starting at
 * offset, and updateKeyAfterInsert copies the new rowid back. attachEntity gives each managed
 * entity this DAO's session so its getRegion can resolve, and a lazily built query lists the link
 * rows for one referenceId.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "REGION_REFERENCE".
*/
public class RegionReferenceDao extends AbstractDao<RegionReference, Long> {

    public static final String TABLENAME = "REGION_REFERENCE";

    /**
     * Properties of entity RegionReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the CREATE TABLE column order and the cursor offsets read in
         * readEntity; reordering one without the others misreads columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RegionId = new Property(1, long.class, "regionId", false, "REGION_ID");
        public final static Property ReferenceId = new Property(2, long.class, "referenceId", false, "REFERENCE_ID");
    }

    /**
     * Null when the one-argument constructor is used; entities attached then get no session, and
     * their getRegion throws.
     */
    private DaoSession daoSession;

    private Query<RegionReference> referenceItem_RegionsQuery;

    public RegionReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public RegionReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REGION_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REGION_ID\" INTEGER NOT NULL ," + // 1: regionId
                "\"REFERENCE_ID\" INTEGER NOT NULL );"); // 2: referenceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RegionReference entity) {
        // Clearing first leaves unbound parameters as NULL, so a null id lets SQLite assign a
        // fresh rowid instead of reusing a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRegionId());
        stmt.bindLong(3, entity.getReferenceId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RegionReference entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRegionId());
        stmt.bindLong(3, entity.getReferenceId());
    }

    @Override
    protected final void attachEntity(RegionReference entity) {
        super.attachEntity(entity);
        // Hands the entity the session that getRegion requires; without it getRegion throws
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RegionReference readEntity(Cursor cursor, int offset) {
        RegionReference entity = new RegionReference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // regionId
            cursor.getLong(offset + 2) // referenceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RegionReference entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegionId(cursor.getLong(offset + 1));
        entity.setReferenceId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RegionReference entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it equals SQLite's rowid, so inserting with id
        // null and getting rowId 12 sets id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RegionReference entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RegionReference entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "regions" to-many relationship of ReferenceItem. */
    public List<RegionReference> _queryReferenceItem_Regions(long referenceId) {
        synchronized (this) {
            // Built once under this DAO's lock and reused by every later call.
            if (referenceItem_RegionsQuery == null) {
                QueryBuilder<RegionReference> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder that setParameter(0, ...) fills on each call.
                queryBuilder.where(Properties.ReferenceId.eq(null));
                referenceItem_RegionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread yields a copy bound to the calling thread, so setting its parameter
        // here does not disturb other threads sharing the cached query.
        Query<RegionReference> query = referenceItem_RegionsQuery.forCurrentThread();
        query.setParameter(0, referenceId);
        return query.list();
    }

}
