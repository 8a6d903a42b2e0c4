/*
 * Maps each row of the ROUTE_RES_CACHE table to a RouteResCache object holding a resource id and a
 * route id under an auto-increment key. The greenDAO base class calls bindValues to fill insert
 * and update parameters in column order, readKey and readEntity to rebuild objects from a cursor,
 * and updateKeyAfterInsert to store the new row id. Attaching an entity gives it this DAO's
 * session, which enables its own delete, update and refresh. _queryRoute_ResourcesIds lists the
 * rows for one route id through a lazily built query kept in a field declared at the end of the
 * class.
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
 * DAO for table "ROUTE_RES_CACHE".
*/
public class RouteResCacheDao extends AbstractDao<RouteResCache, Long> {

    /**
     * Repeated literally in the createTable and dropTable SQL; keep all three in step.
     */
    public static final String TABLENAME = "ROUTE_RES_CACHE";

    /**
     * Properties of entity RouteResCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match cursor offsets 0 to 2 and bind indexes 1 to 3; only the key is nullable,
         * so a new entity can exist without one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourceId = new Property(1, long.class, "ResourceId", false, "RESOURCE_ID");
        public final static Property RouteId = new Property(2, long.class, "routeId", false, "ROUTE_ID");
    }

    /**
     * Null when built with the config-only constructor, which leaves attached entities without a
     * DAO.
     */
    private DaoSession daoSession;

    public RouteResCacheDao(DaoConfig config) {
        super(config);
    }
    
    public RouteResCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both foreign id columns are NOT NULL, matching the primitive long fields that readEntity
        // reads directly.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_RES_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESOURCE_ID\" INTEGER NOT NULL ," + // 1: ResourceId
                "\"ROUTE_ID\" INTEGER NOT NULL );"); // 2: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_RES_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteResCache entity) {
        // Clearing first means a null id binds NULL at index 1 instead of a key left over from the
        // previous entity, so SQLite generates the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceId());
        stmt.bindLong(3, entity.getRouteId());
    }

    /**
     * Mirrors the DatabaseStatement overload; a column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteResCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceId());
        stmt.bindLong(3, entity.getRouteId());
    }

    @Override
    protected final void attachEntity(RouteResCache entity) {
        super.attachEntity(entity);
        // RouteResCache.__setDaoSession looks up this DAO from the session; with a null session
        // its delete, update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteResCache readEntity(Cursor cursor, int offset) {
        RouteResCache entity = new RouteResCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // ResourceId
            cursor.getLong(offset + 2) // routeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteResCache entity, int offset) {
        // Overwrites all three fields of an existing object, as used when reloading it from the
        // database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.getLong(offset + 1));
        entity.setRouteId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RouteResCache entity, long rowId) {
        // Copies the generated row id into the entity, so a row inserted as id 7 can later be
        // updated or deleted by key 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RouteResCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RouteResCache entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "route_ResourcesIds" to-many relationship of Route. */
    public List<RouteResCache> _queryRoute_ResourcesIds(long routeId) {
        // Locks only while building the shared query, so two first callers cannot both build and
        // overwrite it.
        synchronized (this) {
            if (route_ResourcesIdsQuery == null) {
                QueryBuilder<RouteResCache> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0; the route id is set on each call below.
                queryBuilder.where(Properties.RouteId.eq(null));
                route_ResourcesIdsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps setParameter from racing with other threads using the shared
        // query.
        Query<RouteResCache> query = route_ResourcesIdsQuery.forCurrentThread();
        query.setParameter(0, routeId);
        return query.list();
    }

    /**
     * Starts null and is assigned once inside _queryRoute_ResourcesIds.
     */
    private Query<RouteResCache> route_ResourcesIdsQuery;

}
