/*
 * Maps RouteStage entities to the ROUTE_STAGE table for greenDAO. It creates and drops the table,
 * binds the eleven fields to statement parameters, and rebuilds entities from cursor rows. Most
 * columns are nullable and bound only when set, while isFavorite, isDefault and routeId are NOT
 * NULL and always bound. It also serves Route's "stages" relation through _queryRoute_Stages,
 * which builds one shared query lazily, reuses it per thread and returns a route's stages sorted
 * by porder.
 */
package com.beltevik.trekright.models.userdata;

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
 * DAO for table "ROUTE_STAGE".
*/
public class RouteStageDao extends AbstractDao<RouteStage, Long> {

    public static final String TABLENAME = "ROUTE_STAGE";

    /**
     * Properties of entity RouteStage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Double stored as REAL; it is the sort key used by _queryRoute_Stages.
         */
        public final static Property Porder = new Property(1, Double.class, "porder", false, "PORDER");
        /**
         * boolean.class marks a primitive stored as INTEGER 1 or 0 and never null.
         */
        public final static Property IsFavorite = new Property(2, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Number = new Property(5, Integer.class, "number", false, "NUMBER");
        public final static Property MinLatitude = new Property(6, Double.class, "minLatitude", false, "MIN_LATITUDE");
        public final static Property MinLongitude = new Property(7, Double.class, "minLongitude", false, "MIN_LONGITUDE");
        public final static Property MaxLatitude = new Property(8, Double.class, "maxLatitude", false, "MAX_LATITUDE");
        public final static Property MaxLongitude = new Property(9, Double.class, "maxLongitude", false, "MAX_LONGITUDE");
        /**
         * long.class matches the NOT NULL ROUTE_ID column, so every stage row carries a route id.
         */
        public final static Property RouteId = new Property(10, long.class, "routeId", false, "ROUTE_ID");
    }

    /**
     * Stays null with the single-argument constructor, and attachEntity then gives each stage a
     * null session.
     */
    private DaoSession daoSession;

    /**
     * Built once, on first use by _queryRoute_Stages, and shared across threads through
     * forCurrentThread.
     */
    private Query<RouteStage> route_StagesQuery;

    public RouteStageDao(DaoConfig config) {
        super(config);
    }
    
    public RouteStageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three NOT NULL columns match the primitive properties, so any insert must supply
        // them, and bindValues always does.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_STAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PORDER\" REAL," + // 1: porder
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 2: isFavorite
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 3: isDefault
                "\"NAME\" TEXT," + // 4: name
                "\"NUMBER\" INTEGER," + // 5: number
                "\"MIN_LATITUDE\" REAL," + // 6: minLatitude
                "\"MIN_LONGITUDE\" REAL," + // 7: minLongitude
                "\"MAX_LATITUDE\" REAL," + // 8: maxLatitude
                "\"MAX_LONGITUDE\" REAL," + // 9: maxLongitude
                "\"ROUTE_ID\" INTEGER NOT NULL );"); // 10: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_STAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteStage entity) {
        // Clearing first turns every nullable field skipped below into NULL instead of a value
        // left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double porder = entity.getPorder();
        if (porder != null) {
            stmt.bindDouble(2, porder);
        }
        // Booleans are bound unconditionally as 1 or 0 to satisfy the NOT NULL columns; for
        // example, a true isFavorite writes 1.
        stmt.bindLong(3, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(6, number);
        }
 
        Double minLatitude = entity.getMinLatitude();
        if (minLatitude != null) {
            stmt.bindDouble(7, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(8, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(9, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(10, maxLongitude);
        }
        // Bound with no null check, matching the NOT NULL ROUTE_ID column and the long.class
        // property.
        stmt.bindLong(11, entity.getRouteId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteStage entity) {
        // Same binding for a raw SQLiteStatement. Keep it in step with the DatabaseStatement
        // overload, including the unconditional booleans and routeId.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double porder = entity.getPorder();
        if (porder != null) {
            stmt.bindDouble(2, porder);
        }
        stmt.bindLong(3, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(6, number);
        }
 
        Double minLatitude = entity.getMinLatitude();
        if (minLatitude != null) {
            stmt.bindDouble(7, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(8, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(9, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(10, maxLongitude);
        }
        stmt.bindLong(11, entity.getRouteId());
    }

    @Override
    protected final void attachEntity(RouteStage entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so a stage attached here carries the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RouteStage readEntity(Cursor cursor, int offset) {
        // Columns 2, 3 and 10 get no isNull check because they are NOT NULL. A boolean column
        // holding 1 reads as true via getShort != 0, and with offset 0, routeId comes from column
        // 10.
        RouteStage entity = new RouteStage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // porder
            cursor.getShort(offset + 2) != 0, // isFavorite
            cursor.getShort(offset + 3) != 0, // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // minLatitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // minLongitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // maxLatitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // maxLongitude
            cursor.getLong(offset + 10) // routeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RouteStage entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPorder(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setIsFavorite(cursor.getShort(offset + 2) != 0);
        entity.setIsDefault(cursor.getShort(offset + 3) != 0);
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMinLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setMinLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setMaxLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setMaxLongitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setRouteId(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RouteStage entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey and hasKey reflect the
        // stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RouteStage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RouteStage entity) {
        // Requires a non-null entity. A null id means the stage has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "stages" to-many relationship of Route. */
    public List<RouteStage> _queryRoute_Stages(long routeId) {
        // Synchronized so that two threads calling at once cannot both build the query; only the
        // first finds it null.
        synchronized (this) {
            if (route_StagesQuery == null) {
                QueryBuilder<RouteStage> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the actual routeId is set on every call
                // below.
                queryBuilder.where(Properties.RouteId.eq(null));
                // T is the alias greenDAO gives the main table in its generated SQL. Ascending
                // order puts NULL porder values first, because SQLite sorts NULL lowest.
                queryBuilder.orderRaw("T.'PORDER' ASC");
                route_StagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query tied to this thread, so setting the parameter cannot
        // change a query another thread is running.
        Query<RouteStage> query = route_StagesQuery.forCurrentThread();
        // Example: calling with routeId 7 runs the query with ROUTE_ID = 7 and returns that
        // route's stages ordered by PORDER, or an empty list if it has none.
        query.setParameter(0, routeId);
        return query.list();
    }

}
