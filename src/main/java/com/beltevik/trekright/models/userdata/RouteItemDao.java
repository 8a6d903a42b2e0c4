/*
 * Maps RouteItem to the ROUTE_ITEM table for greenDAO. Properties, createTable, both bindValues
 * methods and readEntity use one column order, from id at 0 to routeId at 8. Entities that are
 * loaded or inserted are attached to the DaoSession so their lazy relations work. Beyond the plain
 * mapping, the DAO provides the per-stage item query ordered by PORDER. It also provides deep
 * loads that fetch a RouteItem with its RouteStage and Route in one LEFT JOIN query, reading the
 * three column groups side by side from each cursor row.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "ROUTE_ITEM".
*/
public class RouteItemDao extends AbstractDao<RouteItem, Long> {

    public static final String TABLENAME = "ROUTE_ITEM";

    /**
     * Properties of entity RouteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the column positions in createTable and the readEntity offsets; bind
         * positions are ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Porder = new Property(1, Integer.class, "porder", false, "PORDER");
        public final static Property IsFavorite = new Property(2, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Reverted = new Property(3, boolean.class, "reverted", false, "REVERTED");
        public final static Property Distance = new Property(4, Double.class, "distance", false, "DISTANCE");
        public final static Property RouteNumber = new Property(5, Long.class, "routeNumber", false, "ROUTE_NUMBER");
        public final static Property RouteSectionId = new Property(6, Long.class, "routeSectionId", false, "ROUTE_SECTION_ID");
        public final static Property RouteStageId = new Property(7, long.class, "routeStageId", false, "ROUTE_STAGE_ID");
        public final static Property RouteId = new Property(8, Long.class, "routeId", false, "ROUTE_ID");
    }

    /**
     * Set only by the session constructor. Deep loads dereference it, and with the config-only
     * constructor attachEntity hands entities a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused for every stage id.
     */
    private Query<RouteItem> routeStage_ItemsQuery;

    /**
     * Cached SELECT prefix with both joins, built by getSelectDeep.
     */
    private String selectDeep;


    public RouteItemDao(DaoConfig config) {
        super(config);
    }
    
    public RouteItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean columns and ROUTE_STAGE_ID are NOT NULL to match the primitive fields; the
        // other columns may hold NULL for boxed fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PORDER\" INTEGER," + // 1: porder
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 2: isFavorite
                "\"REVERTED\" INTEGER NOT NULL ," + // 3: reverted
                "\"DISTANCE\" REAL," + // 4: distance
                "\"ROUTE_NUMBER\" INTEGER," + // 5: routeNumber
                "\"ROUTE_SECTION_ID\" INTEGER," + // 6: routeSectionId
                "\"ROUTE_STAGE_ID\" INTEGER NOT NULL ," + // 7: routeStageId
                "\"ROUTE_ID\" INTEGER);"); // 8: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteItem entity) {
        // Statements are reused, so old bindings are cleared first; any field left unbound below
        // is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so AUTOINCREMENT assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(2, porder);
        }
        // Booleans are stored as 1 or 0.
        stmt.bindLong(3, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getReverted() ? 1L: 0L);
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }
 
        Long routeNumber = entity.getRouteNumber();
        if (routeNumber != null) {
            stmt.bindLong(6, routeNumber);
        }
 
        Long routeSectionId = entity.getRouteSectionId();
        if (routeSectionId != null) {
            stmt.bindLong(7, routeSectionId);
        }
        stmt.bindLong(8, entity.getRouteStageId());
 
        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(9, routeId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteItem entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(2, porder);
        }
        stmt.bindLong(3, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getReverted() ? 1L: 0L);
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }
 
        Long routeNumber = entity.getRouteNumber();
        if (routeNumber != null) {
            stmt.bindLong(6, routeNumber);
        }
 
        Long routeSectionId = entity.getRouteSectionId();
        if (routeSectionId != null) {
            stmt.bindLong(7, routeSectionId);
        }
        stmt.bindLong(8, entity.getRouteStageId());
 
        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(9, routeId);
        }
    }

    @Override
    protected final void attachEntity(RouteItem entity) {
        super.attachEntity(entity);
        // Gives the entity its session, which enables its lazy relations and its delete, update
        // and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; offset is nonzero when this entity's columns
        // follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteItem readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals, and booleans read back true for any nonzero
        // value.
        RouteItem entity = new RouteItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // porder
            cursor.getShort(offset + 2) != 0, // isFavorite
            cursor.getShort(offset + 3) != 0, // reverted
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // routeNumber
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // routeSectionId
            cursor.getLong(offset + 7), // routeStageId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // routeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteItem entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPorder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsFavorite(cursor.getShort(offset + 2) != 0);
        entity.setReverted(cursor.getShort(offset + 3) != 0);
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setRouteNumber(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setRouteSectionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRouteStageId(cursor.getLong(offset + 7));
        entity.setRouteId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RouteItem entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RouteItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RouteItem entity) {
        // A null id counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "items" to-many relationship of RouteStage. */
    public List<RouteItem> _queryRouteStage_Items(long routeStageId) {
        // The query is built lazily under the DAO lock so concurrent first calls build it once.
        // eq(null) only reserves parameter 0, which is filled per call below.
        synchronized (this) {
            if (routeStage_ItemsQuery == null) {
                QueryBuilder<RouteItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RouteStageId.eq(null));
                // Returns items in stage order; SQLite sorts null PORDER values first in ascending
                // order.
                queryBuilder.orderRaw("T.'PORDER' ASC");
                routeStage_ItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads.
        Query<RouteItem> query = routeStage_ItemsQuery.forCurrentThread();
        query.setParameter(0, routeStageId);
        return query.list();
    }

    /**
     * Builds once the column list of ROUTE_ITEM (alias T), ROUTE_STAGE (T0) and ROUTE (T1) plus
     * LEFT JOINs on both foreign keys. The trailing space lets callers append a WHERE clause
     * directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRouteStageDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRouteDao().getAllColumns());
            builder.append(" FROM ROUTE_ITEM T");
            // LEFT JOIN keeps items whose stage or route row is missing; the columns of the
            // missing row come back NULL.
            builder.append(" LEFT JOIN ROUTE_STAGE T0 ON T.\"ROUTE_STAGE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN ROUTE T1 ON T.\"ROUTE_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: RouteItem columns first, then the stage's, then the route's. Example:
     * with 9 RouteItem columns, the stage starts at offset 9 and the route at 9 plus the number of
     * stage columns.
     */
    protected RouteItem loadCurrentDeep(Cursor cursor, boolean lock) {
        RouteItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        RouteStage routeStage = loadCurrentOther(daoSession.getRouteStageDao(), cursor, offset);
         // setRouteStage throws on null, so a missing stage leaves the relation unresolved for
         // getRouteStage to load later.
         if(routeStage != null) {
            entity.setRouteStage(routeStage);
        }
        offset += daoSession.getRouteStageDao().getAllColumns().length;

        Route route = loadCurrentOther(daoSession.getRouteDao(), cursor, offset);
        // setRoute accepts null; when the joined route is missing, the entity's routeId becomes
        // null too.
        entity.setRoute(route);

        return entity;    
    }

    public RouteItem loadDeep(Long key) {
        // Deep loads assume a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument for the primary-key equality condition.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a locked identity-scope batch.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RouteItem objects. */
    public List<RouteItem> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<RouteItem> list = new ArrayList<RouteItem>(count);
        
        if (cursor.moveToFirst()) {
            // For a batch, the identity scope is locked once and sized for count entries, so each
            // row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<RouteItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RouteItem> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select prefix, so it must supply its own WHERE keyword
        // and may refer to the aliases T, T0 and T1.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
