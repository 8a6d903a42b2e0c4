/*
 * Maps FilterAttributes objects to rows of the FILTER_ATTRIBUTES table through greenDAO's
 * AbstractDao, which calls the bind and read methods here when it inserts, updates and loads rows.
 * Each row links a required filter id to an optional attribute id. The column order is fixed in
 * three places that must agree: the Properties ordinals, the CREATE TABLE statement and the cursor
 * offsets in readEntity. _queryFilter_FilterAttributesList returns every row for one filter id,
 * reusing a single lazily built query.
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
* DAO for table "FILTER_ATTRIBUTES".
*/
public class FilterAttributesDao extends AbstractDao<FilterAttributes, Long> {

    public static final String TABLENAME = "FILTER_ATTRIBUTES";

    /**
     * Properties of entity FilterAttributes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions that readKey and readEntity read. Long.class
         * marks a nullable column, and long.class marks the NOT NULL FILTER_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilterId = new Property(1, long.class, "filterId", false, "FILTER_ID");
        public final static Property AttributeId = new Property(2, Long.class, "attributeId", false, "ATTRIBUTE_ID");
    }

    /**
     * This stays null when the DAO is built with the one-argument constructor; attachEntity passes
     * whatever is here to each entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared by all threads; each call takes its own per-thread
     * copy.
     */
    private Query<FilterAttributes> filter_FilterAttributesListQuery;

    public FilterAttributesDao(DaoConfig config) {
        super(config);
    }
    
    public FilterAttributesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_ATTRIBUTES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILTER_ID\" INTEGER NOT NULL ," + // 1: filterId
                "\"ATTRIBUTE_ID\" INTEGER);"); // 2: attributeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_ATTRIBUTES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterAttributes entity) {
        // Clearing first matters because greenDAO reuses statements: without it, an entity with a
        // null id or attribute id would inherit the previous entity's value. A parameter left
        // unbound is NULL, so a null id lets SQLite's AUTOINCREMENT pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // FILTER_ID is NOT NULL and the getter returns a primitive, so this value is always bound;
        // a filter id that was never set is stored as 0.
        stmt.bindLong(2, entity.getFilterId());
 
        Long attributeId = entity.getAttributeId();
        if (attributeId != null) {
            stmt.bindLong(3, attributeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterAttributes entity) {
        // Binds the same way as the overload above, but for the platform SQLiteStatement; keep
        // both overloads in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFilterId());
 
        Long attributeId = entity.getAttributeId();
        if (attributeId != null) {
            stmt.bindLong(3, attributeId);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(FilterAttributes entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later update or delete
        // calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FilterAttributes entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterAttributes entity) {
        // Unlike getKey, this has no null check, so the entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(FilterAttributes entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code reads
        // a plain select (offset 0) or a joined cursor where these columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FilterAttributes readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because a primitive getLong cannot
        // report null; FILTER_ID is read directly.
        FilterAttributes entity = new FilterAttributes(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // filterId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // attributeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilterAttributes entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.getLong(offset + 1));
        entity.setAttributeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** Internal query that loads the FilterAttributes belonging to a Filter. */
    public List<FilterAttributes> _queryFilter_FilterAttributesList(long filterId) {
        // The lock guards only the one-time build, so two threads cannot create separate queries
        // at once.
        synchronized (this) {
            if (filter_FilterAttributesListQuery == null) {
                QueryBuilder<FilterAttributes> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0, which each call fills in.
                queryBuilder.where(Properties.FilterId.eq(null));
                filter_FilterAttributesListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setParameter cannot change a
        // query another thread is running. For example, filterId 7 runs WHERE FILTER_ID = 7 and
        // returns every matching row, or an empty list if none match.
        Query<FilterAttributes> query = filter_FilterAttributesListQuery.forCurrentThread();
        query.setParameter(0, filterId);
        return query.list();
    }

}
