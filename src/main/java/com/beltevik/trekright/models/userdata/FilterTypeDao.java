/*
 * Stores FilterType objects in the FILTER_TYPE table, pairing a required filter id with an
 * optional type id, as a greenDAO AbstractDao subclass. AbstractDao calls bindValues to turn an
 * entity into statement parameters, readKey and readEntity to rebuild entities from cursor rows,
 * and updateKeyAfterInsert to record the generated key. The column layout is repeated in
 * Properties, createTable, the cursor offsets and the bind indexes, and all must stay in step.
 * Entities loaded here receive the DAO session, which makes their own delete, update and refresh
 * usable, and a reusable query fetches the rows for one filter id.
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
 * DAO for table "FILTER_TYPE".
*/
public class FilterTypeDao extends AbstractDao<FilterType, Long> {

    public static final String TABLENAME = "FILTER_TYPE";

    /**
     * Properties of entity FilterType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 to 2 is also the createTable column position and cursor offset; the bind index
         * adds one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long because FILTER_ID is NOT NULL, so it needs no null handling.
         */
        public final static Property FilterId = new Property(1, long.class, "filterId", false, "FILTER_ID");
        public final static Property TypeId = new Property(2, Long.class, "typeId", false, "TYPE_ID");
    }

    /**
     * Created once on demand and then reused by each call of _queryFilter_FilterTypeList.
     */
    private Query<FilterType> filter_FilterTypeListQuery;

    /**
     * Left null by the one-argument constructor, so entities attached through it stay detached and
     * their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    public FilterTypeDao(DaoConfig config) {
        super(config);
    }
    
    public FilterTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an alias of the rowid, so a NULL id on insert makes SQLite assign a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILTER_ID\" INTEGER NOT NULL ," + // 1: filterId
                "\"TYPE_ID\" INTEGER);"); // 2: typeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterType entity) {
        // Because the statement is reused between entities, clearing keeps a null id or typeId
        // from carrying over the previous binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterType entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }
    }

    @Override
    protected final void attachEntity(FilterType entity) {
        super.attachEntity(entity);
        // FilterType uses the session to find its FilterTypeDao, which its active delete, update
        // and refresh calls require.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilterType readEntity(Cursor cursor, int offset) {
        // Reads three consecutive columns from offset, so with offset 0 these are _id, FILTER_ID
        // and TYPE_ID.
        FilterType entity = new FilterType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // filterId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // typeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.getLong(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FilterType entity, long rowId) {
        // The row id returned by the insert equals the new _id and becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterType entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterType entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Queries the FilterType rows belonging to the given filter id. */
    public List<FilterType> _queryFilter_FilterTypeList(long filterId) {
        synchronized (this) {
            if (filter_FilterTypeListQuery == null) {
                QueryBuilder<FilterType> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FilterId.eq(null));
                // Only the query shape is built here; its null value is a placeholder set per
                // call.
                filter_FilterTypeListQuery = queryBuilder.build();
            }
        }
        // Each calling thread works on its own query copy, so its parameter stays its own.
        Query<FilterType> query = filter_FilterTypeListQuery.forCurrentThread();
        query.setParameter(0, filterId);
        // For filterId 5 this lists the rows with FILTER_ID 5, or an empty list when there are
        // none.
        return query.list();
    }
 
}
