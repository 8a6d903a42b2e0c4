/*
 * Maps each row of the ROUTE_REGION table to a RouteRegion object that pairs a region id with a
 * route id under an auto-increment key. The greenDAO base class drives inserts, loads and updates
 * through this class. It calls bindValues to fill statement parameters in column order and readKey
 * or readEntity to rebuild objects from a cursor at a column offset. After an insert, the new row
 * id is written back into the entity, and entities are handed the session when attached.
 * _queryRoute_Regions lists every row for one route id through a query built once and then reused.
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
 * DAO for table "ROUTE_REGION".
*/
public class RouteRegionDao extends AbstractDao<RouteRegion, Long> {

    /**
     * The same name is written literally in the SQL of createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "ROUTE_REGION";

    /**
     * Properties of entity RouteRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the offsets readKey and readEntity add to the cursor offset, and one
         * less than the bind indexes 1 to 3 in bindValues; the key is a boxed Long so an unsaved
         * entity can have none.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RegionId = new Property(1, long.class, "regionId", false, "REGION_ID");
        public final static Property RouteId = new Property(2, long.class, "routeId", false, "ROUTE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes a null
     * session to the entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryRoute_Regions under a lock on this DAO and shared by all threads
     * afterwards.
     */
    private Query<RouteRegion> route_RegionsQuery;

    public RouteRegionDao(DaoConfig config) {
        super(config);
    }
    
    public RouteRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns match the primitive long fields, which is why readEntity reads them
        // without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_REGION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REGION_ID\" INTEGER NOT NULL ," + // 1: regionId
                "\"ROUTE_ID\" INTEGER NOT NULL );"); // 2: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteRegion entity) {
        // Statements are reused, so without clearing, a null id would leave the previous entity's
        // key bound at index 1; cleared, a null id inserts NULL and SQLite assigns the next
        // AUTOINCREMENT value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRegionId());
        stmt.bindLong(3, entity.getRouteId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteRegion entity) {
        // Same bindings as the DatabaseStatement overload above; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRegionId());
        stmt.bindLong(3, entity.getRouteId());
    }

    @Override
    protected final void attachEntity(RouteRegion entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteRegion readEntity(Cursor cursor, int offset) {
        RouteRegion entity = new RouteRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // regionId
            cursor.getLong(offset + 2) // routeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteRegion entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegionId(cursor.getLong(offset + 1));
        entity.setRouteId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RouteRegion entity, long rowId) {
        // The row id from the insert becomes the entity's key; an insert returning 42 leaves
        // getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RouteRegion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RouteRegion entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "route_Regions" to-many relationship of Route. */
    public List<RouteRegion> _queryRoute_Regions(long routeId) {
        synchronized (this) {
            if (route_RegionsQuery == null) {
                QueryBuilder<RouteRegion> queryBuilder = queryBuilder();
                // The null is only a placeholder; each call supplies the real route id as
                // parameter 0.
                queryBuilder.where(Properties.RouteId.eq(null));
                route_RegionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter here cannot change
        // the value another thread is about to run.
        Query<RouteRegion> query = route_RegionsQuery.forCurrentThread();
        query.setParameter(0, routeId);
        return query.list();
    }

}
