/*
 * Maps FilterFlag objects to FILTER_FLAG rows through greenDAO's AbstractDao; each row links a
 * required filter id to an optional flag id. bindValues and readEntity follow the column order set
 * by Properties and createTable, and updateKeyAfterInsert stores the generated key in the entity.
 * attachEntity gives each entity the session, from which FilterFlag fetches this DAO for its own
 * delete, update and refresh calls. _queryFilter_FilterFlagList returns every row for one filter
 * id from a query that is built once and reused.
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
* DAO for table "FILTER_FLAG".
*/
public class FilterFlagDao extends AbstractDao<FilterFlag, Long> {

    public static final String TABLENAME = "FILTER_FLAG";

    /**
     * Properties of entity FilterFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals give the cursor offsets. Long.class columns may be NULL; FILTER_ID may not.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilterId = new Property(1, long.class, "filterId", false, "FILTER_ID");
        public final static Property FlagId = new Property(2, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * This is null under the one-argument constructor. In that case attached FilterFlag objects
     * get no DAO, and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built lazily and then shared; it is never rebuilt.
     */
    private Query<FilterFlag> filter_FilterFlagListQuery;

    public FilterFlagDao(DaoConfig config) {
        super(config);
    }
    
    public FilterFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_FLAG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILTER_ID\" INTEGER NOT NULL ," + // 1: filterId
                "\"FLAG_ID\" INTEGER);"); // 2: flagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_FLAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterFlag entity) {
        // Without clearing, a null flag id would keep the previous entity's binding, because
        // greenDAO reuses statements. An unbound parameter is NULL, and a NULL id lets
        // AUTOINCREMENT assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since FILTER_ID is NOT NULL; a primitive filter id that was never set is
        // stored as 0.
        stmt.bindLong(2, entity.getFilterId());
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(3, flagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterFlag entity) {
        // Mirrors the overload above for SQLiteStatement; keep the two identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(3, flagId);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(FilterFlag entity, long rowId) {
        // The new row id becomes the entity's key, so later update and delete calls address the
        // right row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FilterFlag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterFlag entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(FilterFlag entity) {
        super.attachEntity(entity);
        // FilterFlag derives myDao from this session, so this call is what makes its own delete,
        // update and refresh usable.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FilterFlag readEntity(Cursor cursor, int offset) {
        // isNull keeps a missing flag id null rather than 0. FILTER_ID is read directly because
        // the column is NOT NULL.
        FilterFlag entity = new FilterFlag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // filterId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // flagId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilterFlag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.getLong(offset + 1));
        entity.setFlagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** Internal query that loads the FilterFlags belonging to a Filter. */
    public List<FilterFlag> _queryFilter_FilterFlagList(long filterId) {
        // Only the one-time build is locked, so two first callers cannot build two queries.
        synchronized (this) {
            if (filter_FilterFlagListQuery == null) {
                QueryBuilder<FilterFlag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FilterId.eq(null));
                filter_FilterFlagListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting parameter 0 here does not
        // clash with other threads. For example, filterId 3 yields all rows with FILTER_ID 3, or
        // an empty list if there are none.
        Query<FilterFlag> query = filter_FilterFlagListQuery.forCurrentThread();
        query.setParameter(0, filterId);
        return query.list();
    }

}
