/*
 * Maps TrekPoint objects onto the seven-column TREK_POINT table through greenDAO's AbstractDao.
 * bindValues writes fields into parameters 1 to 7 in column order and skips nulls. readEntity
 * reads them back from cursor columns offset to offset+6, and updateKeyAfterInsert stores the new
 * rowid as id. attachEntity gives managed points this DAO's session, and a lazily built, cached
 * query lists the points whose REFERENCE_ID matches a given id.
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
 * DAO for table "TREK_POINT".
*/
public class TrekPointDao extends AbstractDao<TrekPoint, Long> {

    public static final String TABLENAME = "TREK_POINT";

    /**
     * Properties of entity TrekPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must match the CREATE TABLE column order, the bindValues parameter
         * indexes minus one, and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Altitude = new Property(1, Double.class, "altitude", false, "ALTITUDE");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        /**
         * porder and referenceId are primitives, so their columns are NOT NULL and bindValues
         * binds them unconditionally; route and the coordinates are nullable wrappers.
         */
        public final static Property Porder = new Property(4, int.class, "porder", false, "PORDER");
        public final static Property Route = new Property(5, Long.class, "route", false, "ROUTE");
        public final static Property ReferenceId = new Property(6, long.class, "referenceId", false, "REFERENCE_ID");
    }

    /**
     * Null when the one-argument constructor is used, in which case attached points receive no
     * session.
     */
    private DaoSession daoSession;

    /**
     * Created on first use by _queryReferenceItem_Points under this DAO's lock and reused
     * afterwards.
     */
    private Query<TrekPoint> referenceItem_PointsQuery;

    public TrekPointDao(DaoConfig config) {
        super(config);
    }
    
    public TrekPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Coordinates are REAL and may be NULL; PORDER and REFERENCE_ID are INTEGER NOT NULL, so
        // inserts always need values for them.
        db.execSQL("CREATE TABLE " + constraint + "\"TREK_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALTITUDE\" REAL," + // 1: altitude
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"PORDER\" INTEGER NOT NULL ," + // 4: porder
                "\"ROUTE\" INTEGER," + // 5: route
                "\"REFERENCE_ID\" INTEGER NOT NULL );"); // 6: referenceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TREK_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrekPoint entity) {
        // Clearing first leaves any skipped parameter NULL, so a point without altitude or route
        // stores NULL rather than an earlier entity's value; a null id lets SQLite assign the
        // rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(2, altitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
        // porder is an int and is always bound; e.g. a point with altitude null and porder 3 binds
        // parameter 5 to 3 and leaves parameter 2 NULL.
        stmt.bindLong(5, entity.getPorder());
 
        Long route = entity.getRoute();
        if (route != null) {
            stmt.bindLong(6, route);
        }
        stmt.bindLong(7, entity.getReferenceId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrekPoint entity) {
        // Same bindings as the DatabaseStatement overload; both must change together when a column
        // is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(2, altitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
        stmt.bindLong(5, entity.getPorder());
 
        Long route = entity.getRoute();
        if (route != null) {
            stmt.bindLong(6, route);
        }
        stmt.bindLong(7, entity.getReferenceId());
    }

    @Override
    protected final void attachEntity(TrekPoint entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the point, null when the DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrekPoint readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, so SQL NULL becomes a null wrapper
        // instead of depending on what getDouble or getLong return for NULL.
        TrekPoint entity = new TrekPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // altitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.getInt(offset + 4), // porder
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // route
            cursor.getLong(offset + 6) // referenceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrekPoint entity, int offset) {
        // Overwrites all seven fields of an existing point in place, in the same column order as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAltitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setPorder(cursor.getInt(offset + 4));
        entity.setRoute(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setReferenceId(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrekPoint entity, long rowId) {
        // rowId equals _id since _id is an INTEGER PRIMARY KEY; inserting with id null and getting
        // rowId 40 sets id to 40.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrekPoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrekPoint entity) {
        // Only a non-null id counts as a key; a fresh point with id null has none until insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "points" to-many relationship of ReferenceItem. */
    public List<TrekPoint> _queryReferenceItem_Points(long referenceId) {
        synchronized (this) {
            if (referenceItem_PointsQuery == null) {
                QueryBuilder<TrekPoint> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder that setParameter(0, referenceId) fills on each
                // call.
                queryBuilder.where(Properties.ReferenceId.eq(null));
                referenceItem_PointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter does not interfere
        // with other threads; the query sets no ordering on the returned points.
        Query<TrekPoint> query = referenceItem_PointsQuery.forCurrentThread();
        query.setParameter(0, referenceId);
        return query.list();
    }

}
