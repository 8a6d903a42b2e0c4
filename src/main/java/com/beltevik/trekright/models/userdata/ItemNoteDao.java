/*
 * Maps ItemNote objects to rows of the ITEM_NOTE table for greenDAO's AbstractDao, which drives
 * inserts, updates and loads through the overrides here. createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into statement parameters 1 to 9, and readEntity
 * copies cursor columns back into an entity. The column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, so
 * a column change must touch all four in step. Two lazily built, cached queries load the notes
 * that belong to one route or one route stage.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ITEM_NOTE".
*/
public class ItemNoteDao extends AbstractDao<ItemNote, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out instead of using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "ITEM_NOTE";

    /**
     * Properties of entity ItemNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position relative to the cursor offset in readEntity and is
         * one less than its bind index in bindValues; Id is the only primary-key property and maps
         * to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Added = new Property(1, java.util.Date.class, "Added", false, "ADDED");
        public final static Property ReferenceId = new Property(2, Long.class, "referenceId", false, "REFERENCE_ID");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Latitude = new Property(4, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        /**
         * Unlike the other properties this one is a primitive boolean, which is why its column is
         * NOT NULL and bindValues always binds it.
         */
        public final static Property OnMap = new Property(6, boolean.class, "onMap", false, "ON_MAP");
        public final static Property RouteId = new Property(7, Long.class, "routeId", false, "ROUTE_ID");
        public final static Property StageId = new Property(8, Long.class, "stageId", false, "STAGE_ID");
    }

    /**
     * Stays null when the config-only constructor is used, and attachEntity then passes that null
     * on to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by the relation methods below and reused afterwards; creation is guarded
     * by synchronized(this).
     */
    private Query<ItemNote> route_NotesQuery;
    private Query<ItemNote> routeStage_NotesQuery;

    public ItemNoteDao(DaoConfig config) {
        super(config);
    }
    
    public ItemNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so a call with ifNotExists true also
        // leaves an existing index alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDED\" INTEGER," + // 1: Added
                "\"REFERENCE_ID\" INTEGER," + // 2: referenceId
                "\"TEXT\" TEXT," + // 3: text
                "\"LATITUDE\" REAL," + // 4: latitude
                "\"LONGITUDE\" REAL," + // 5: longitude
                "\"ON_MAP\" INTEGER NOT NULL ," + // 6: onMap
                "\"ROUTE_ID\" INTEGER," + // 7: routeId
                "\"STAGE_ID\" INTEGER);"); // 8: stageId
        // Only REFERENCE_ID gets an index in this method.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_NOTE_REFERENCE_ID" +
                " ON ITEM_NOTE" +
                " (\"REFERENCE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with it, so no separate statement drops
        // IDX_ITEM_NOTE_REFERENCE_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_NOTE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemNote entity) {
        // The statement is reused across entities and null fields skip their bind call, so without
        // clearing, a null field would keep the previous entity's value instead of being written
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, _id is bound as NULL and SQLite assigns the next AUTOINCREMENT
            // value, which updateKeyAfterInsert then stores back on the entity.
            stmt.bindLong(1, id);
        }
 
        java.util.Date Added = entity.getAdded();
        if (Added != null) {
            // The date is stored as epoch milliseconds from Date.getTime, and readEntity rebuilds
            // it with new Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(2, Added.getTime());
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(3, referenceId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
        // Always bound, even when other fields are null: true becomes 1 and false becomes 0,
        // matching the NOT NULL column.
        stmt.bindLong(7, entity.getOnMap() ? 1L: 0L);
 
        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(8, routeId);
        }
 
        Long stageId = entity.getStageId();
        if (stageId != null) {
            stmt.bindLong(9, stageId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemNote entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date Added = entity.getAdded();
        if (Added != null) {
            stmt.bindLong(2, Added.getTime());
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(3, referenceId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
        stmt.bindLong(7, entity.getOnMap() ? 1L: 0L);
 
        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(8, routeId);
        }
 
        Long stageId = entity.getStageId();
        if (stageId != null) {
            stmt.bindLong(9, stageId);
        }
    }

    @Override
    protected final void attachEntity(ItemNote entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity, handing it this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL rather than 0, which getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemNote readEntity(Cursor cursor, int offset) {
        // All columns are read relative to offset; with offset 0 text comes from column 3, and
        // with offset 4 it would come from column 7, so the order must match createTable exactly.
        ItemNote entity = new ItemNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // Added
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // referenceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longitude
            cursor.getShort(offset + 6) != 0, // onMap
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // routeId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // stageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemNote entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdded(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setReferenceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        // Any nonzero stored value reads back as true.
        entity.setOnMap(cursor.getShort(offset + 6) != 0);
        entity.setRouteId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStageId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ItemNote entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it on the entity lets later update,
        // delete and refresh calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ItemNote entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ItemNote entity) {
        // True once the caller has set an id or an insert has stored the assigned rowId.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update operations run for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "notes" to-many relationship of Route. */
    public List<ItemNote> _queryRoute_Notes(Long routeId) {
        // Only the creation of the shared query is locked. The per-call steps run outside the lock
        // on the object returned by forCurrentThread(), so parameter 0 is never set on the cached field itself.
        synchronized (this) {
            if (route_NotesQuery == null) {
                QueryBuilder<ItemNote> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call supplies the real route id through
                // setParameter.
                queryBuilder.where(Properties.RouteId.eq(null));
                route_NotesQuery = queryBuilder.build();
            }
        }
        Query<ItemNote> query = route_NotesQuery.forCurrentThread();
        query.setParameter(0, routeId);
        // Returns every note whose ROUTE_ID equals the given id, or an empty list if none match.
        return query.list();
    }

    /** Internal query to resolve the "notes" to-many relationship of RouteStage. */
    public List<ItemNote> _queryRouteStage_Notes(Long stageId) {
        // Same lazy, locked creation as in _queryRoute_Notes, but matching on STAGE_ID and filled
        // per call on a per-thread copy.
        synchronized (this) {
            if (routeStage_NotesQuery == null) {
                QueryBuilder<ItemNote> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.StageId.eq(null));
                routeStage_NotesQuery = queryBuilder.build();
            }
        }
        Query<ItemNote> query = routeStage_NotesQuery.forCurrentThread();
        query.setParameter(0, stageId);
        return query.list();
    }

}
