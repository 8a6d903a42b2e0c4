/*
 * Maps FILTER_REGIONS rows, each tying a required filter id to an optional region id, to
 * FilterRegions objects and back under greenDAO's AbstractDao. The base class drives the calls:
 * bindValues writes an entity into a statement, readKey and readEntity read it back from a cursor,
 * and updateKeyAfterInsert stores the new row id in the entity. One column layout is shared by
 * Properties ordinals, the CREATE TABLE text, cursor offsets and bind indexes (ordinal plus one).
 * After loading, attachEntity gives each entity the session so its delete, update and refresh
 * calls work, and a cached query lists the rows for one filter id.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILTER_REGIONS".
*/
public class FilterRegionsDao extends AbstractDao<FilterRegions, Long> {

    public static final String TABLENAME = "FILTER_REGIONS";

    /**
     * Properties of entity FilterRegions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, CREATE TABLE position and cursor offset coincide; the bind index is the ordinal
         * plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long to match the NOT NULL FILTER_ID column, which is why no null
         * check guards it when reading or binding.
         */
        public final static Property FilterId = new Property(1, long.class, "filterId", false, "FILTER_ID");
        public final static Property RegionId = new Property(2, Long.class, "regionId", false, "REGION_ID");
    }

    /**
     * Lazily created by _queryFilter_FilterRegionsList and kept for all later calls.
     */
    private Query<FilterRegions> filter_FilterRegionsListQuery;

    /**
     * Null when built with the one-argument constructor; entities attached then get no
     * FilterRegionsDao, and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    public FilterRegionsDao(DaoConfig config) {
        super(config);
    }
    
    public FilterRegionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id becomes the rowid, so binding no value for it on insert lets SQLite pick the id.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_REGIONS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILTER_ID\" INTEGER NOT NULL ," + // 1: filterId
                "\"REGION_ID\" INTEGER);"); // 2: regionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_REGIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterRegions entity) {
        // Needed because statements are reused: an unbound id or regionId must become NULL, not
        // the value left by the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(3, regionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterRegions entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(3, regionId);
        }
    }

    @Override
    protected final void attachEntity(FilterRegions entity) {
        super.attachEntity(entity);
        // Through __setDaoSession, FilterRegions looks up its FilterRegionsDao here; without this
        // step the entity counts as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilterRegions readEntity(Cursor cursor, int offset) {
        // Columns sit at offset, offset+1 and offset+2, so an offset other than zero reads an
        // entity from the middle of a wider row.
        FilterRegions entity = new FilterRegions(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // filterId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // regionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterRegions entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.getLong(offset + 1));
        entity.setRegionId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FilterRegions entity, long rowId) {
        // The insert's row id is the _id value, copied into the entity so it counts as keyed
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterRegions entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterRegions entity) {
        // An entity whose id is still null has not been inserted or assigned a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Queries the FilterRegions rows belonging to the given filter id. */
    public List<FilterRegions> _queryFilter_FilterRegionsList(long filterId) {
        // Synchronizing on the DAO ensures the shared query is built once even under concurrent
        // first calls.
        synchronized (this) {
            if (filter_FilterRegionsListQuery == null) {
                QueryBuilder<FilterRegions> queryBuilder = queryBuilder();
                // The null is a placeholder parameter filled in per call by setParameter below.
                queryBuilder.where(Properties.FilterId.eq(null));
                filter_FilterRegionsListQuery = queryBuilder.build();
            }
        }
        // Gives a per-thread copy, so parameters set by different threads do not interfere.
        Query<FilterRegions> query = filter_FilterRegionsListQuery.forCurrentThread();
        query.setParameter(0, filterId);
        // With filterId 3, this returns every row whose FILTER_ID is 3; no match yields an empty
        // list.
        return query.list();
    }
 
}
