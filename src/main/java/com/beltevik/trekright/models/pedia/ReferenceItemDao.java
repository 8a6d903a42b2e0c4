/*
 * Maps ReferenceItem objects to rows of the REFERENCE_ITEM SQLite table through greenDAO's
 * AbstractDao, which calls the bind and read methods here when saving and loading. Each of the 41
 * columns has one fixed ordinal, and that ordinal is shared by Properties, the CREATE TABLE text,
 * the 1-based bind indexes and the 0-based cursor offsets, so a column change must be made in all
 * of them at once. Nullable values are skipped when binding, which leaves SQL NULL, and they are
 * read back as null. Dates travel as epoch milliseconds and booleans as 0 or 1. The deep-load
 * methods join CATEGORY, TYPE, DIFFICULTY, TERRAIN and two more REFERENCE_ITEM rows in one query,
 * and they need the DaoSession passed to the two-argument constructor.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REFERENCE_ITEM".
*/
public class ReferenceItemDao extends AbstractDao<ReferenceItem, Long> {

    /**
     * Table name matching the quoted name used in createTable, dropTable and the FROM clause built
     * by getSelectDeep.
     */
    public static final String TABLENAME = "REFERENCE_ITEM";

    /**
     * Properties of entity ReferenceItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: it is bound at index 1 and read at cursor offset + 0, and
         * the LEFT JOINs in getSelectDeep match other tables' rows on their _id columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int, so the column is NOT NULL and bindValues always binds it without a null
         * check.
         */
        public final static Property CatType = new Property(1, int.class, "catType", false, "CAT_TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Nameforsearch = new Property(3, String.class, "nameforsearch", false, "NAMEFORSEARCH");
        public final static Property Context = new Property(4, String.class, "context", false, "CONTEXT");
        public final static Property Summary = new Property(5, String.class, "summary", false, "SUMMARY");
        public final static Property MoreInfo = new Property(6, String.class, "moreInfo", false, "MORE_INFO");
        public final static Property Research = new Property(7, String.class, "research", false, "RESEARCH");
        /**
         * The boxed Integer columns from here through ordinal 14 are nullable; each is bound with
         * bindLong only when non-null and read with getInt after an isNull check.
         */
        public final static Property WordPressId = new Property(8, Integer.class, "wordPressId", false, "WORD_PRESS_ID");
        public final static Property Porder = new Property(9, Integer.class, "porder", false, "PORDER");
        public final static Property MapId = new Property(10, Integer.class, "mapId", false, "MAP_ID");
        public final static Property ImageSliderId = new Property(11, Integer.class, "imageSliderId", false, "IMAGE_SLIDER_ID");
        public final static Property CoordinatesAccuracy = new Property(12, Integer.class, "coordinatesAccuracy", false, "COORDINATES_ACCURACY");
        public final static Property ContentAccuracy = new Property(13, Integer.class, "contentAccuracy", false, "CONTENT_ACCURACY");
        public final static Property CompletnessAccuracy = new Property(14, Integer.class, "completnessAccuracy", false, "COMPLETNESS_ACCURACY");
        /**
         * Date values are stored in an INTEGER column as milliseconds since the epoch (getTime)
         * and rebuilt with new Date(long) when read.
         */
        public final static Property LastVerified = new Property(15, Date.class, "lastVerified", false, "LAST_VERIFIED");
        public final static Property Created = new Property(16, Date.class, "created", false, "CREATED");
        public final static Property Params = new Property(17, String.class, "params", false, "PARAMS");
        /**
         * Primitive long, NOT NULL and always bound; getSelectDeep joins it to CATEGORY as T0.
         */
        public final static Property CategoryId = new Property(18, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property TypeId = new Property(19, Long.class, "typeId", false, "TYPE_ID");
        public final static Property Altitude = new Property(20, Double.class, "altitude", false, "ALTITUDE");
        public final static Property Latitude = new Property(21, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(22, Double.class, "longitude", false, "LONGITUDE");
        /**
         * Short values are widened to long when bound and read back with getShort.
         */
        public final static Property ScopeMax = new Property(23, Short.class, "scopeMax", false, "SCOPE_MAX");
        public final static Property ScopeMin = new Property(24, Short.class, "scopeMin", false, "SCOPE_MIN");
        public final static Property Speed = new Property(25, Integer.class, "speed", false, "SPEED");
        public final static Property Zoom = new Property(26, Short.class, "zoom", false, "ZOOM");
        public final static Property MinLatitude = new Property(27, Double.class, "minLatitude", false, "MIN_LATITUDE");
        public final static Property MinLongitude = new Property(28, Double.class, "minLongitude", false, "MIN_LONGITUDE");
        public final static Property MaxLatitude = new Property(29, Double.class, "maxLatitude", false, "MAX_LATITUDE");
        public final static Property MaxLongitude = new Property(30, Double.class, "maxLongitude", false, "MAX_LONGITUDE");
        public final static Property Ascent = new Property(31, Double.class, "ascent", false, "ASCENT");
        public final static Property Descent = new Property(32, Double.class, "descent", false, "DESCENT");
        public final static Property Distance = new Property(33, Double.class, "distance", false, "DISTANCE");
        public final static Property Duration = new Property(34, Double.class, "duration", false, "DURATION");
        /**
         * Booleans are stored as INTEGER 1 or 0 and read back as true for any nonzero value, with
         * NULL kept as a separate null state.
         */
        public final static Property IsPublic = new Property(35, Boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static Property IsRouteSection = new Property(36, Boolean.class, "isRouteSection", false, "IS_ROUTE_SECTION");
        /**
         * StartId and FinishId hold ids of other REFERENCE_ITEM rows; the deep select joins the
         * same table twice, as T2 and T3, to resolve them.
         */
        public final static Property StartId = new Property(37, Long.class, "startId", false, "START_ID");
        public final static Property FinishId = new Property(38, Long.class, "finishId", false, "FINISH_ID");
        public final static Property DifficultyId = new Property(39, Long.class, "difficultyId", false, "DIFFICULTY_ID");
        /**
         * Last ordinal, 40, so the table has 41 columns and the highest bind index is 41.
         */
        public final static Property TerrainId = new Property(40, Long.class, "terrainId", false, "TERRAIN_ID");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep and loadCurrentDeep dereference it,
     * so deep loading needs a DAO built that way, and attachEntity hands this value, null or not,
     * to each entity.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session; daoSession stays null.
     */
    public ReferenceItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session for attachEntity and deep loading as well as passing it to the base class.
     */
    public ReferenceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the index below, so with ifNotExists true both statements
        // can run against a database that already has the table and index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Properties ordinal order. Only _id, CAT_TYPE and CATEGORY_ID carry
        // constraints, so every other column accepts NULL; _id as INTEGER PRIMARY KEY is SQLite's
        // rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"REFERENCE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_TYPE\" INTEGER NOT NULL ," + // 1: catType
                "\"NAME\" TEXT," + // 2: name
                "\"NAMEFORSEARCH\" TEXT," + // 3: nameforsearch
                "\"CONTEXT\" TEXT," + // 4: context
                "\"SUMMARY\" TEXT," + // 5: summary
                "\"MORE_INFO\" TEXT," + // 6: moreInfo
                "\"RESEARCH\" TEXT," + // 7: research
                "\"WORD_PRESS_ID\" INTEGER," + // 8: wordPressId
                "\"PORDER\" INTEGER," + // 9: porder
                "\"MAP_ID\" INTEGER," + // 10: mapId
                "\"IMAGE_SLIDER_ID\" INTEGER," + // 11: imageSliderId
                "\"COORDINATES_ACCURACY\" INTEGER," + // 12: coordinatesAccuracy
                "\"CONTENT_ACCURACY\" INTEGER," + // 13: contentAccuracy
                "\"COMPLETNESS_ACCURACY\" INTEGER," + // 14: completnessAccuracy
                "\"LAST_VERIFIED\" INTEGER," + // 15: lastVerified
                "\"CREATED\" INTEGER," + // 16: created
                "\"PARAMS\" TEXT," + // 17: params
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 18: categoryId
                "\"TYPE_ID\" INTEGER," + // 19: typeId
                "\"ALTITUDE\" REAL," + // 20: altitude
                "\"LATITUDE\" REAL," + // 21: latitude
                "\"LONGITUDE\" REAL," + // 22: longitude
                "\"SCOPE_MAX\" INTEGER," + // 23: scopeMax
                "\"SCOPE_MIN\" INTEGER," + // 24: scopeMin
                "\"SPEED\" INTEGER," + // 25: speed
                "\"ZOOM\" INTEGER," + // 26: zoom
                "\"MIN_LATITUDE\" REAL," + // 27: minLatitude
                "\"MIN_LONGITUDE\" REAL," + // 28: minLongitude
                "\"MAX_LATITUDE\" REAL," + // 29: maxLatitude
                "\"MAX_LONGITUDE\" REAL," + // 30: maxLongitude
                "\"ASCENT\" REAL," + // 31: ascent
                "\"DESCENT\" REAL," + // 32: descent
                "\"DISTANCE\" REAL," + // 33: distance
                "\"DURATION\" REAL," + // 34: duration
                "\"IS_PUBLIC\" INTEGER," + // 35: isPublic
                "\"IS_ROUTE_SECTION\" INTEGER," + // 36: isRouteSection
                "\"START_ID\" INTEGER," + // 37: startId
                "\"FINISH_ID\" INTEGER," + // 38: finishId
                "\"DIFFICULTY_ID\" INTEGER," + // 39: difficultyId
                "\"TERRAIN_ID\" INTEGER);"); // 40: terrainId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_REFERENCE_ITEM_NAMEFORSEARCH ON REFERENCE_ITEM" +
                " (\"NAMEFORSEARCH\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes IDX_REFERENCE_ITEM_NAMEFORSEARCH, so no
        // separate DROP INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REFERENCE_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Copies entity fields into an insert or update statement; the bind index is always the
     * Properties ordinal plus one, e.g. terrainId at ordinal 40 goes to index 41. The
     * SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReferenceItem entity) {
        // The statement is reused, and a null field is simply not bound, so without this clear a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite assigns a new rowid, which updateKeyAfterInsert
        // then writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // catType and categoryId are primitives, so they have no null case and are always bound.
        stmt.bindLong(2, entity.getCatType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // nameforsearch is the column covered by the index created in createTable.
        String nameforsearch = entity.getNameforsearch();
        if (nameforsearch != null) {
            stmt.bindString(4, nameforsearch);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(5, context);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
 
        String moreInfo = entity.getMoreInfo();
        if (moreInfo != null) {
            stmt.bindString(7, moreInfo);
        }
 
        String research = entity.getResearch();
        if (research != null) {
            stmt.bindString(8, research);
        }
 
        Integer wordPressId = entity.getWordPressId();
        if (wordPressId != null) {
            stmt.bindLong(9, wordPressId);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(10, porder);
        }
 
        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(11, mapId);
        }
 
        Integer imageSliderId = entity.getImageSliderId();
        if (imageSliderId != null) {
            stmt.bindLong(12, imageSliderId);
        }
 
        Integer coordinatesAccuracy = entity.getCoordinatesAccuracy();
        if (coordinatesAccuracy != null) {
            stmt.bindLong(13, coordinatesAccuracy);
        }
 
        Integer contentAccuracy = entity.getContentAccuracy();
        if (contentAccuracy != null) {
            stmt.bindLong(14, contentAccuracy);
        }
 
        Integer completnessAccuracy = entity.getCompletnessAccuracy();
        if (completnessAccuracy != null) {
            stmt.bindLong(15, completnessAccuracy);
        }
 
        // Dates go in as epoch milliseconds; e.g. new Date(0) is stored as 0.
        Date lastVerified = entity.getLastVerified();
        if (lastVerified != null) {
            stmt.bindLong(16, lastVerified.getTime());
        }
 
        Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(17, created.getTime());
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(18, params);
        }
        // Index 19 for ordinal 18; like catType, this NOT NULL column is always bound.
        stmt.bindLong(19, entity.getCategoryId());
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(20, typeId);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(21, altitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(22, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(23, longitude);
        }
 
        // Short values widen to long for bindLong; readEntity reads them back with getShort.
        Short scopeMax = entity.getScopeMax();
        if (scopeMax != null) {
            stmt.bindLong(24, scopeMax);
        }
 
        Short scopeMin = entity.getScopeMin();
        if (scopeMin != null) {
            stmt.bindLong(25, scopeMin);
        }
 
        Integer speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindLong(26, speed);
        }
 
        Short zoom = entity.getZoom();
        if (zoom != null) {
            stmt.bindLong(27, zoom);
        }
 
        Double minLatitude = entity.getMinLatitude();
        if (minLatitude != null) {
            stmt.bindDouble(28, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(29, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(30, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(31, maxLongitude);
        }
 
        Double ascent = entity.getAscent();
        if (ascent != null) {
            stmt.bindDouble(32, ascent);
        }
 
        Double descent = entity.getDescent();
        if (descent != null) {
            stmt.bindDouble(33, descent);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(34, distance);
        }
 
        Double duration = entity.getDuration();
        if (duration != null) {
            stmt.bindDouble(35, duration);
        }
 
        // Boolean true binds 1 and false binds 0; null leaves the column NULL, a third state that
        // readEntity preserves.
        Boolean isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(36, isPublic ? 1L: 0L);
        }
 
        Boolean isRouteSection = entity.getIsRouteSection();
        if (isRouteSection != null) {
            stmt.bindLong(37, isRouteSection ? 1L: 0L);
        }
 
        // Foreign ids are bound as plain numbers; whether the referenced row exists only shows up
        // later as a LEFT JOIN miss in deep loads.
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(38, startId);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(39, finishId);
        }
 
        Long difficultyId = entity.getDifficultyId();
        if (difficultyId != null) {
            stmt.bindLong(40, difficultyId);
        }
 
        // Index 41 is the last parameter, matching the 41 columns in createTable.
        Long terrainId = entity.getTerrainId();
        if (terrainId != null) {
            stmt.bindLong(41, terrainId);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for a plain Android SQLiteStatement; any
     * column change must be mirrored in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReferenceItem entity) {
        // Reset as in the other overload so that skipped nulls do not inherit the prior row's
        // bindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCatType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nameforsearch = entity.getNameforsearch();
        if (nameforsearch != null) {
            stmt.bindString(4, nameforsearch);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(5, context);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
 
        String moreInfo = entity.getMoreInfo();
        if (moreInfo != null) {
            stmt.bindString(7, moreInfo);
        }
 
        String research = entity.getResearch();
        if (research != null) {
            stmt.bindString(8, research);
        }
 
        Integer wordPressId = entity.getWordPressId();
        if (wordPressId != null) {
            stmt.bindLong(9, wordPressId);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(10, porder);
        }
 
        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(11, mapId);
        }
 
        Integer imageSliderId = entity.getImageSliderId();
        if (imageSliderId != null) {
            stmt.bindLong(12, imageSliderId);
        }
 
        Integer coordinatesAccuracy = entity.getCoordinatesAccuracy();
        if (coordinatesAccuracy != null) {
            stmt.bindLong(13, coordinatesAccuracy);
        }
 
        Integer contentAccuracy = entity.getContentAccuracy();
        if (contentAccuracy != null) {
            stmt.bindLong(14, contentAccuracy);
        }
 
        Integer completnessAccuracy = entity.getCompletnessAccuracy();
        if (completnessAccuracy != null) {
            stmt.bindLong(15, completnessAccuracy);
        }
 
        // Same millisecond encoding as the other overload, so both write paths store LAST_VERIFIED
        // and CREATED identically.
        Date lastVerified = entity.getLastVerified();
        if (lastVerified != null) {
            stmt.bindLong(16, lastVerified.getTime());
        }
 
        Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(17, created.getTime());
        }
 
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(18, params);
        }
        stmt.bindLong(19, entity.getCategoryId());
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(20, typeId);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(21, altitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(22, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(23, longitude);
        }
 
        Short scopeMax = entity.getScopeMax();
        if (scopeMax != null) {
            stmt.bindLong(24, scopeMax);
        }
 
        Short scopeMin = entity.getScopeMin();
        if (scopeMin != null) {
            stmt.bindLong(25, scopeMin);
        }
 
        Integer speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindLong(26, speed);
        }
 
        Short zoom = entity.getZoom();
        if (zoom != null) {
            stmt.bindLong(27, zoom);
        }
 
        Double minLatitude = entity.getMinLatitude();
        if (minLatitude != null) {
            stmt.bindDouble(28, minLatitude);
        }
 
        Double minLongitude = entity.getMinLongitude();
        if (minLongitude != null) {
            stmt.bindDouble(29, minLongitude);
        }
 
        Double maxLatitude = entity.getMaxLatitude();
        if (maxLatitude != null) {
            stmt.bindDouble(30, maxLatitude);
        }
 
        Double maxLongitude = entity.getMaxLongitude();
        if (maxLongitude != null) {
            stmt.bindDouble(31, maxLongitude);
        }
 
        Double ascent = entity.getAscent();
        if (ascent != null) {
            stmt.bindDouble(32, ascent);
        }
 
        Double descent = entity.getDescent();
        if (descent != null) {
            stmt.bindDouble(33, descent);
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(34, distance);
        }
 
        Double duration = entity.getDuration();
        if (duration != null) {
            stmt.bindDouble(35, duration);
        }
 
        // Same 1 and 0 encoding for booleans as the DatabaseStatement path.
        Boolean isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(36, isPublic ? 1L: 0L);
        }
 
        Boolean isRouteSection = entity.getIsRouteSection();
        if (isRouteSection != null) {
            stmt.bindLong(37, isRouteSection ? 1L: 0L);
        }
 
        Long startId = entity.getStartId();
        if (startId != null) {
            stmt.bindLong(38, startId);
        }
 
        Long finishId = entity.getFinishId();
        if (finishId != null) {
            stmt.bindLong(39, finishId);
        }
 
        Long difficultyId = entity.getDifficultyId();
        if (difficultyId != null) {
            stmt.bindLong(40, difficultyId);
        }
 
        Long terrainId = entity.getTerrainId();
        if (terrainId != null) {
            stmt.bindLong(41, terrainId);
        }
    }

    /**
     * After the base class attaches the entity, gives the entity the session this DAO was
     * constructed with.
     */
    @Override
    protected final void attachEntity(ReferenceItem entity) {
        super.attachEntity(entity);
        // This passes null when the DAO came from the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset + 0; a NULL _id yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReferenceItem readEntity(Cursor cursor, int offset) {
        // Cursor offsets equal the Properties ordinals relative to offset, which is 0 for a plain
        // query and the start of this table's column block in a join. Each nullable column is
        // checked with isNull first, because getInt, getLong and getDouble return primitives and
        // cannot return null.
        ReferenceItem entity = new ReferenceItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // catType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameforsearch
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // context
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // summary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // moreInfo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // research
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // wordPressId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // porder
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // mapId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // imageSliderId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // coordinatesAccuracy
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // contentAccuracy
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // completnessAccuracy
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // lastVerified
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // created
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // params
            cursor.getLong(offset + 18), // categoryId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // typeId
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // altitude
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // latitude
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // longitude
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23), // scopeMax
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24), // scopeMin
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // speed
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26), // zoom
            cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27), // minLatitude
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // minLongitude
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // maxLatitude
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // maxLongitude
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // ascent
            cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32), // descent
            cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // distance
            cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34), // duration
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // isPublic
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // isRouteSection
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // startId
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // finishId
            cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39), // difficultyId
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40) // terrainId
        );
        // Returns a fresh instance; the three-argument readEntity below refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReferenceItem entity, int offset) {
        // Overwrites every field of an existing instance using the same offsets as the constructor
        // path, so a change to one column mapping must be made in both readEntity methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The two NOT NULL columns, catType and categoryId, are read without an isNull check.
        entity.setCatType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameforsearch(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMoreInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setResearch(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWordPressId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPorder(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMapId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImageSliderId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCoordinatesAccuracy(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setContentAccuracy(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCompletnessAccuracy(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // Millisecond values become Date objects again; e.g. a stored 1000 reads back as one
        // second after the epoch.
        entity.setLastVerified(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setCreated(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setParams(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCategoryId(cursor.getLong(offset + 18));
        entity.setTypeId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setAltitude(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setLatitude(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setLongitude(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setScopeMax(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23));
        entity.setScopeMin(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24));
        entity.setSpeed(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setZoom(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26));
        entity.setMinLatitude(cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27));
        entity.setMinLongitude(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setMaxLatitude(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setMaxLongitude(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setAscent(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setDescent(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setDistance(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setDuration(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
        entity.setIsPublic(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setIsRouteSection(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setStartId(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setFinishId(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        entity.setDifficultyId(cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39));
        entity.setTerrainId(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReferenceItem entity, long rowId) {
        // rowId is SQLite's rowid for the inserted row, which equals _id because _id is INTEGER
        // PRIMARY KEY; storing it means getKey and hasKey report it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReferenceItem entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReferenceItem entity) {
        // Unlike getKey, this dereferences entity, so entity must be non-null; an entity with no
        // id yet returns false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates on ReferenceItem rows.
        return true;
    }
    
    /**
     * Cached deep SELECT text, built on first use by getSelectDeep and reused by loadDeep and
     * queryDeep.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built lazily because it needs the column lists of the other DAOs held by daoSession.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are appended in the order T, T0 through T5. loadCurrentDeep reads them
            // back in exactly this order, advancing offset by each block's column count, so any
            // reordering here must be matched there.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTypeDao().getAllColumns());
            builder.append(',');
            // Start (T2) and finish (T3) both reuse this DAO's own column list, since they are
            // rows of the same table.
            SqlUtils.appendColumns(builder, "T2", daoSession.getReferenceItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getReferenceItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getDifficultyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getTerrainDao().getAllColumns());
            // LEFT JOINs keep the main row even when a foreign id is NULL or matches nothing; that
            // joined block then comes back all NULL.
            builder.append(" FROM REFERENCE_ITEM T");
            builder.append(" LEFT JOIN CATEGORY T0 ON T.\"CATEGORY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN TYPE T1 ON T.\"TYPE_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN REFERENCE_ITEM T2 ON T.\"START_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN REFERENCE_ITEM T3 ON T.\"FINISH_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN DIFFICULTY T4 ON T.\"DIFFICULTY_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN TERRAIN T5 ON T.\"TERRAIN_ID\"=T5.\"_id\"");
            // The trailing space lets callers append a clause directly, as loadDeep and queryDeep
            // do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
        
    /**
     * Reads one joined row: the main entity from offset 0, then each related entity from its own
     * column block. For example, the main block spans the 41 ReferenceItem columns, so the
     * category block starts at offset 41; the start and finish blocks are each 41 columns wide as
     * well.
     */
    protected ReferenceItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock tells the base class whether to take the identity-scope lock itself;
        // loadAllDeepFromCursor passes false because it already holds that lock.
        ReferenceItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Category is assigned only when the join found a row, so a miss leaves the entity's
        // current category. Type, start, finish, difficulty and terrain below are assigned even
        // when null.
        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
         if(category != null) {
            entity.setCategory(category);
        }
        // Offset must advance by each block's width before the next read, in the same order
        // getSelectDeep appended the blocks.
        offset += daoSession.getCategoryDao().getAllColumns().length;

        Type type = loadCurrentOther(daoSession.getTypeDao(), cursor, offset);
        entity.setType(type);
        offset += daoSession.getTypeDao().getAllColumns().length;

        // Start and finish are both read with this same DAO, from consecutive 41-column blocks.
        ReferenceItem start = loadCurrentOther(daoSession.getReferenceItemDao(), cursor, offset);
        entity.setStart(start);
        offset += daoSession.getReferenceItemDao().getAllColumns().length;

        ReferenceItem finish = loadCurrentOther(daoSession.getReferenceItemDao(), cursor, offset);
        entity.setFinish(finish);
        offset += daoSession.getReferenceItemDao().getAllColumns().length;

        Difficulty difficulty = loadCurrentOther(daoSession.getDifficultyDao(), cursor, offset);
        entity.setDifficulty(difficulty);
        offset += daoSession.getDifficultyDao().getAllColumns().length;

        // No offset update follows because terrain is the last block.
        Terrain terrain = loadCurrentOther(daoSession.getTerrainDao(), cursor, offset);
        entity.setTerrain(terrain);

        return entity;    
    }

    /**
     * Loads one entity plus its six related rows in a single query by primary key.
     */
    public ReferenceItem loadDeep(Long key) {
        // Loading by key supports only a single-column primary key, which _id is.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is bound as a parameter rather than spliced into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key is passed as its decimal text, e.g. 42L
        // becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no entity with that id, so the result is null; more than one row is
            // rejected with IllegalStateException.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this path does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ReferenceItem objects. */
    public List<ReferenceItem> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and the identity scope; an empty cursor skips both the
        // loop and the lock and returns an empty list.
        int count = cursor.getCount();
        List<ReferenceItem> list = new ArrayList<ReferenceItem>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop instead of once per row, which
            // is why loadCurrentDeep is called with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Starts at the first row via moveToFirst and stops when moveToNext fails, so
                    // the cursor's position on entry does not matter.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally so an exception while reading a row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open; the caller owns it.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor even if reading throws.
     */
    protected List<ReferenceItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ReferenceItem> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the cached SELECT. It must start with a keyword such as
        // WHERE or ORDER BY and can name columns with the T through T5 prefixes, e.g.
        // queryDeep("WHERE T.\"CAT_TYPE\"=?", "2"); each selectionArg fills one ? in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
