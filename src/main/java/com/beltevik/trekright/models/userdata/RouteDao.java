/*
 * Maps Route objects to rows of the ROUTE SQLite table and back, as a greenDAO AbstractDao keyed
 * by a Long id. The ordinals in Properties fix one column order that createTable, both bindValues
 * overloads and both readEntity methods must all follow. For deep loading, getSelectDeep builds
 * and caches one SELECT that joins ROUTE to ROUTE_ITEM three times and to USER_TYPE and FLAG once
 * each. loadCurrentDeep then walks the joined row block by block in that same order, and loadDeep,
 * loadAllDeepFromCursor and queryDeep run the query. Deep loading and attachEntity use the
 * DaoSession, which only the two-argument constructor stores.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROUTE".
*/
public class RouteDao extends AbstractDao<Route, Long> {

    /**
     * The table name is also written out literally in createTable, dropTable and getSelectDeep, so
     * renaming the table means editing all of those places.
     */
    public static final String TABLENAME = "ROUTE";

    /**
     * Properties of entity Route.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the "_id" column. Each ordinal equals the
         * column's position in createTable and its cursor offset in readEntity, while bindValues
         * binds at ordinal + 1 because statement parameters start at 1. For example, Name has
         * ordinal 6, is read at offset + 6 and is bound at parameter 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Porder = new Property(1, Integer.class, "porder", false, "PORDER");
        /**
         * The four flags use primitive boolean, so their columns are declared NOT NULL and are
         * always bound as 1 or 0, never left unbound.
         */
        public final static Property IsFavorite = new Property(2, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsActive = new Property(4, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsPredefined = new Property(5, boolean.class, "isPredefined", false, "IS_PREDEFINED");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Image = new Property(7, String.class, "image", false, "IMAGE");
        public final static Property Summary = new Property(8, String.class, "summary", false, "SUMMARY");
        public final static Property RouteDescription = new Property(9, String.class, "routeDescription", false, "ROUTE_DESCRIPTION");
        /**
         * StartId and FinishId are plain Long columns; getSelectDeep joins nothing on them.
         */
        public final static Property StartId = new Property(10, Long.class, "startId", false, "START_ID");
        public final static Property FinishId = new Property(11, Long.class, "finishId", false, "FINISH_ID");
        public final static Property MinLatitude = new Property(12, Double.class, "minLatitude", false, "MIN_LATITUDE");
        public final static Property MinLongitude = new Property(13, Double.class, "minLongitude", false, "MIN_LONGITUDE");
        public final static Property MaxLatitude = new Property(14, Double.class, "maxLatitude", false, "MAX_LATITUDE");
        public final static Property MaxLongitude = new Property(15, Double.class, "maxLongitude", false, "MAX_LONGITUDE");
        public final static Property AscentRoute = new Property(16, Double.class, "ascentRoute", false, "ASCENT_ROUTE");
        public final static Property DescentRoute = new Property(17, Double.class, "descentRoute", false, "DESCENT_ROUTE");
        public final static Property DistanceRoute = new Property(18, Double.class, "distanceRoute", false, "DISTANCE_ROUTE");
        public final static Property DistanceAverageStage = new Property(19, Double.class, "distanceAverageStage", false, "DISTANCE_AVERAGE_STAGE");
        public final static Property DistanceMinStage = new Property(20, Double.class, "distanceMinStage", false, "DISTANCE_MIN_STAGE");
        public final static Property DistanceMaxStage = new Property(21, Double.class, "distanceMaxStage", false, "DISTANCE_MAX_STAGE");
        public final static Property NumberOfMinStage = new Property(22, Integer.class, "numberOfMinStage", false, "NUMBER_OF_MIN_STAGE");
        public final static Property NumberOfMaxStage = new Property(23, Integer.class, "numberOfMaxStage", false, "NUMBER_OF_MAX_STAGE");
        /**
         * Ordinals 24 to 28 are the ids that getSelectDeep joins: three to ROUTE_ITEM, TypeId to
         * USER_TYPE and FlagId to FLAG.
         */
        public final static Property ActiveRouteItemId = new Property(24, Long.class, "activeRouteItemId", false, "ACTIVE_ROUTE_ITEM_ID");
        public final static Property ManualRouteItemId = new Property(25, Long.class, "manualRouteItemId", false, "MANUAL_ROUTE_ITEM_ID");
        public final static Property PrevRouteItemId = new Property(26, Long.class, "prevRouteItemId", false, "PREV_ROUTE_ITEM_ID");
        public final static Property TypeId = new Property(27, Long.class, "typeId", false, "TYPE_ID");
        public final static Property FlagId = new Property(28, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * Used by attachEntity and by every deep-loading method to reach the other DAOs; it stays null
     * when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Cached SQL text of the joined SELECT, built on the first call to getSelectDeep and reused
     * afterwards.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so getSelectDeep and loadCurrentDeep would fail on it with a null
     * dereference.
     */
    public RouteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here for attachEntity and the
     * deep-loading joins.
     */
    public RouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. AUTOINCREMENT on _id lets SQLite
        // assign the key when the id parameter is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PORDER\" INTEGER," + // 1: porder
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 2: isFavorite
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 3: isDefault
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 4: isActive
                "\"IS_PREDEFINED\" INTEGER NOT NULL ," + // 5: isPredefined
                "\"NAME\" TEXT," + // 6: name
                "\"IMAGE\" TEXT," + // 7: image
                "\"SUMMARY\" TEXT," + // 8: summary
                "\"ROUTE_DESCRIPTION\" TEXT," + // 9: routeDescription
                "\"START_ID\" INTEGER," + // 10: startId
                "\"FINISH_ID\" INTEGER," + // 11: finishId
                "\"MIN_LATITUDE\" REAL," + // 12: minLatitude
                "\"MIN_LONGITUDE\" REAL," + // 13: minLongitude
                "\"MAX_LATITUDE\" REAL," + // 14: maxLatitude
                "\"MAX_LONGITUDE\" REAL," + // 15: maxLongitude
                "\"ASCENT_ROUTE\" REAL," + // 16: ascentRoute
                "\"DESCENT_ROUTE\" REAL," + // 17: descentRoute
                "\"DISTANCE_ROUTE\" REAL," + // 18: distanceRoute
                "\"DISTANCE_AVERAGE_STAGE\" REAL," + // 19: distanceAverageStage
                "\"DISTANCE_MIN_STAGE\" REAL," + // 20: distanceMinStage
                "\"DISTANCE_MAX_STAGE\" REAL," + // 21: distanceMaxStage
                "\"NUMBER_OF_MIN_STAGE\" INTEGER," + // 22: numberOfMinStage
                "\"NUMBER_OF_MAX_STAGE\" INTEGER," + // 23: numberOfMaxStage
                "\"ACTIVE_ROUTE_ITEM_ID\" INTEGER," + // 24: activeRouteItemId
                "\"MANUAL_ROUTE_ITEM_ID\" INTEGER," + // 25: manualRouteItemId
                "\"PREV_ROUTE_ITEM_ID\" INTEGER," + // 26: prevRouteItemId
                "\"TYPE_ID\" INTEGER," + // 27: typeId
                "\"FLAG_ID\" INTEGER);"); // 28: flagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Route entity) {
        // clearBindings resets every parameter to NULL, so each nullable field skipped below is
        // stored as NULL instead of keeping a value from the statement's previous use.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite chooses the row id, which
        // updateKeyAfterInsert then writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            // The Integer is widened to long because the statement has no int binder; the INTEGER
            // column holds it unchanged.
            stmt.bindLong(2, porder);
        }
        // Booleans are stored as 1 for true and 0 for false; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(3, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsPredefined() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            // Strings are bound as TEXT only when non-null; an empty string is stored as an empty
            // string, not as NULL.
            stmt.bindString(7, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
 
        String routeDescription = entity.getRouteDescription();
        if (routeDescription != null) {
            stmt.bindString(10, routeDescription);
        }
 
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(11, startId);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(12, finishId);
        }
 
        Double minLatitude = entity.getMinLatitude();
        // Nullable Double fields go to REAL columns through bindDouble, and a null simply leaves
        // the parameter NULL.
        if (minLatitude != null) {
            stmt.bindDouble(13, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(14, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(15, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(16, maxLongitude);
        }
 
        Double ascentRoute = entity.getAscentRoute();
        if (ascentRoute != null) {
            stmt.bindDouble(17, ascentRoute);
        }
 
        Double descentRoute = entity.getDescentRoute();
        if (descentRoute != null) {
            stmt.bindDouble(18, descentRoute);
        }
 
        Double distanceRoute = entity.getDistanceRoute();
        if (distanceRoute != null) {
            stmt.bindDouble(19, distanceRoute);
        }
 
        Double distanceAverageStage = entity.getDistanceAverageStage();
        if (distanceAverageStage != null) {
            stmt.bindDouble(20, distanceAverageStage);
        }
 
        Double distanceMinStage = entity.getDistanceMinStage();
        if (distanceMinStage != null) {
            stmt.bindDouble(21, distanceMinStage);
        }
 
        Double distanceMaxStage = entity.getDistanceMaxStage();
        if (distanceMaxStage != null) {
            stmt.bindDouble(22, distanceMaxStage);
        }
 
        Integer numberOfMinStage = entity.getNumberOfMinStage();
        if (numberOfMinStage != null) {
            // The stage counts are Integer, widened to long like porder.
            stmt.bindLong(23, numberOfMinStage);
        }
 
        Integer numberOfMaxStage = entity.getNumberOfMaxStage();
        if (numberOfMaxStage != null) {
            stmt.bindLong(24, numberOfMaxStage);
        }
 
        Long activeRouteItemId = entity.getActiveRouteItemId();
        if (activeRouteItemId != null) {
            // These foreign ids are stored as raw numbers only; nothing here checks that the
            // referenced rows exist.
            stmt.bindLong(25, activeRouteItemId);
        }
 
        Long manualRouteItemId = entity.getManualRouteItemId();
        if (manualRouteItemId != null) {
            stmt.bindLong(26, manualRouteItemId);
        }
 
        Long prevRouteItemId = entity.getPrevRouteItemId();
        if (prevRouteItemId != null) {
            stmt.bindLong(27, prevRouteItemId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(28, typeId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(29, flagId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Route entity) {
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
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsPredefined() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
 
        String routeDescription = entity.getRouteDescription();
        if (routeDescription != null) {
            stmt.bindString(10, routeDescription);
        }
 
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(11, startId);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(12, finishId);
        }
 
        Double minLatitude = entity.getMinLatitude();
        if (minLatitude != null) {
            stmt.bindDouble(13, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(14, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(15, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(16, maxLongitude);
        }
 
        Double ascentRoute = entity.getAscentRoute();
        if (ascentRoute != null) {
            stmt.bindDouble(17, ascentRoute);
        }
 
        Double descentRoute = entity.getDescentRoute();
        if (descentRoute != null) {
            stmt.bindDouble(18, descentRoute);
        }
 
        Double distanceRoute = entity.getDistanceRoute();
        if (distanceRoute != null) {
            stmt.bindDouble(19, distanceRoute);
        }
 
        Double distanceAverageStage = entity.getDistanceAverageStage();
        if (distanceAverageStage != null) {
            stmt.bindDouble(20, distanceAverageStage);
        }
 
        Double distanceMinStage = entity.getDistanceMinStage();
        if (distanceMinStage != null) {
            stmt.bindDouble(21, distanceMinStage);
        }
 
        Double distanceMaxStage = entity.getDistanceMaxStage();
        if (distanceMaxStage != null) {
            stmt.bindDouble(22, distanceMaxStage);
        }
 
        Integer numberOfMinStage = entity.getNumberOfMinStage();
        if (numberOfMinStage != null) {
            stmt.bindLong(23, numberOfMinStage);
        }
 
        Integer numberOfMaxStage = entity.getNumberOfMaxStage();
        if (numberOfMaxStage != null) {
            stmt.bindLong(24, numberOfMaxStage);
        }
 
        Long activeRouteItemId = entity.getActiveRouteItemId();
        if (activeRouteItemId != null) {
            stmt.bindLong(25, activeRouteItemId);
        }
 
        Long manualRouteItemId = entity.getManualRouteItemId();
        if (manualRouteItemId != null) {
            stmt.bindLong(26, manualRouteItemId);
        }
 
        Long prevRouteItemId = entity.getPrevRouteItemId();
        if (prevRouteItemId != null) {
            stmt.bindLong(27, prevRouteItemId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(28, typeId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(29, flagId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset lets the caller read a
        // Route whose columns start later in a joined row; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Route readEntity(Cursor cursor, int offset) {
        // Builds a new Route with constructor arguments in ordinal order. Each nullable column is
        // checked with isNull first, so a NULL becomes null instead of a number. The flags are
        // read with getShort != 0, so 0 is false and any other value is true.
        Route entity = new Route( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // porder
            cursor.getShort(offset + 2) != 0, // isFavorite
            cursor.getShort(offset + 3) != 0, // isDefault
            cursor.getShort(offset + 4) != 0, // isActive
            cursor.getShort(offset + 5) != 0, // isPredefined
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // image
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // summary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // routeDescription
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // startId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // finishId
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // minLatitude
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // minLongitude
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // maxLatitude
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // maxLongitude
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // ascentRoute
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // descentRoute
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // distanceRoute
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // distanceAverageStage
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // distanceMinStage
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // distanceMaxStage
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // numberOfMinStage
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // numberOfMaxStage
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // activeRouteItemId
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // manualRouteItemId
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // prevRouteItemId
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // typeId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28) // flagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Route entity, int offset) {
        // Refills an existing Route in place with the same offsets and null handling as the
        // constructor path, overwriting every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPorder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsFavorite(cursor.getShort(offset + 2) != 0);
        entity.setIsDefault(cursor.getShort(offset + 3) != 0);
        entity.setIsActive(cursor.getShort(offset + 4) != 0);
        entity.setIsPredefined(cursor.getShort(offset + 5) != 0);
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRouteDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setFinishId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMinLatitude(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setMinLongitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setMaxLatitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setMaxLongitude(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setAscentRoute(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setDescentRoute(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setDistanceRoute(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setDistanceAverageStage(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setDistanceMinStage(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setDistanceMaxStage(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setNumberOfMinStage(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setNumberOfMaxStage(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setActiveRouteItemId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setManualRouteItemId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setPrevRouteItemId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setTypeId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setFlagId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Route entity, long rowId) {
        // The insert's rowId becomes the entity id. Because _id is an INTEGER PRIMARY KEY, SQLite
        // makes it the same value as the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Route entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Route entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // Route; it is true only after an id is set or assigned by insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh existing ROUTE rows through this
        // DAO.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(Route entity) {
        // The base call does greenDAO's own attach work, then the entity gets this DAO's session,
        // which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    protected String getSelectDeep() {
        // Built only once per DAO instance; later calls return the cached text even if another
        // thread raced to build an identical string.
        if (selectDeep == null) {
            // Column blocks are appended in the order T, T0, T1, T2, T3, T4, and loadCurrentDeep
            // reads them back in exactly this order, so the two methods must be changed together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRouteItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRouteItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getRouteItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getUserTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getFlagDao().getAllColumns());
            builder.append(" FROM ROUTE T");
            // LEFT JOIN keeps routes whose foreign id is NULL or matches no row; the joined
            // block's columns are then all NULL for that row.
            builder.append(" LEFT JOIN ROUTE_ITEM T0 ON T.\"ACTIVE_ROUTE_ITEM_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN ROUTE_ITEM T1 ON T.\"MANUAL_ROUTE_ITEM_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN ROUTE_ITEM T2 ON T.\"PREV_ROUTE_ITEM_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN USER_TYPE T3 ON T.\"TYPE_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN FLAG T4 ON T.\"FLAG_ID\"=T4.\"_id\"");
            // The trailing space lets callers append a clause directly: loadDeep appends "WHERE "
            // and queryDeep appends the caller's text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Route loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the Route from the first block at offset 0, passing lock through to greenDAO's
        // identity-scope handling.
        Route entity = loadCurrent(cursor, 0, lock);
        // Skips past the Route block, so the first joined block starts at offset 29.
        int offset = getAllColumns().length;

        // loadCurrentOther reads the related entity from the given offset, giving null when the
        // joined block has no key, as after an unmatched LEFT JOIN.
        RouteItem activeRouteItem = loadCurrentOther(daoSession.getRouteItemDao(), cursor, offset);
        entity.setActiveRouteItem(activeRouteItem);
        // Each ROUTE_ITEM block has the same width, so if that DAO has n columns, the manual item
        // starts at 29 + n, the previous item at 29 + 2n and the user type at 29 + 3n.
        offset += daoSession.getRouteItemDao().getAllColumns().length;

        RouteItem manualRouteItem = loadCurrentOther(daoSession.getRouteItemDao(), cursor, offset);
        entity.setManualRouteItem(manualRouteItem);
        offset += daoSession.getRouteItemDao().getAllColumns().length;

        RouteItem prevRouteItem = loadCurrentOther(daoSession.getRouteItemDao(), cursor, offset);
        entity.setPrevRouteItem(prevRouteItem);
        offset += daoSession.getRouteItemDao().getAllColumns().length;

        UserType type = loadCurrentOther(daoSession.getUserTypeDao(), cursor, offset);
        entity.setType(type);
        offset += daoSession.getUserTypeDao().getAllColumns().length;

        Flag flag = loadCurrentOther(daoSession.getFlagDao(), cursor, offset);
        // Flag is the last block, so the offset is not advanced any further.
        entity.setFlag(flag);

        return entity;    
    }

    public Route loadDeep(Long key) {
        // assertSinglePk requires exactly one primary-key column; a null key returns null without
        // running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on the T-aliased primary key, so the key
        // value is bound as an argument rather than spliced into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes its arguments as strings, so the Long is passed in its decimal text form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws with the actual count; only a single row
            // is turned into a Route.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this path holds no identity-scope lock of its own, unlike
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path: null result, exception or success.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Route objects. */
    public List<Route> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes both the list and the identity scope's reservation.
        int count = cursor.getCount();
        List<Route> list = new ArrayList<Route>(count);
        
        // An empty cursor skips locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // identityScope is null when entity caching is off; otherwise it is locked once for
            // the whole loop instead of once per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // lock is false because the scope lock, if any, is already held around the
                    // loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open and positioned after the last row; closing it is the caller's
        // job.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor afterwards, even when reading throws.
     */
    protected List<Route> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Route> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT's trailing space, so it must start with its own
        // keyword and refer to route columns through alias T, e.g. "WHERE T.\"IS_ACTIVE\"=?" with
        // selectionArg "1"; each argument fills one ? in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
