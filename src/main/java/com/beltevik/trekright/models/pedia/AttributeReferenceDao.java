/*
 * Maps AttributeReference links to the ATTRIBUTE_REFERENCE table for greenDAO: it creates and
 * drops the table, binds entity fields for writes, and reads entities from cursor rows in the
 * column order fixed by the Properties ordinals. It also answers the two to-many relations that
 * pass through this table, the attributes of a reference item and the references of an attribute,
 * each by a query built once and reused. The session is handed to attached entities so they can
 * load their Attribute.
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
 * DAO for table "ATTRIBUTE_REFERENCE".
*/
public class AttributeReferenceDao extends AbstractDao<AttributeReference, Long> {

    public static final String TABLENAME = "ATTRIBUTE_REFERENCE";

    /**
     * Properties of entity AttributeReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is column n, bound at index n + 1 and read at offset + n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReferenceId = new Property(1, long.class, "referenceId", false, "REFERENCE_ID");
        public final static Property AttributeId = new Property(2, long.class, "attributeId", false, "ATTRIBUTE_ID");
        public final static Property Selected = new Property(3, boolean.class, "selected", false, "SELECTED");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property Intensity = new Property(5, Integer.class, "intensity", false, "INTENSITY");
    }

    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused; guarded by the lock on this DAO.
     */
    private Query<AttributeReference> referenceItem_AttributesQuery;
    private Query<AttributeReference> attribute_ResourcesQuery;

    public AttributeReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public AttributeReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two ids and the selection flag are NOT NULL, matching their primitive fields; only
        // note and intensity may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTRIBUTE_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REFERENCE_ID\" INTEGER NOT NULL ," + // 1: referenceId
                "\"ATTRIBUTE_ID\" INTEGER NOT NULL ," + // 2: attributeId
                "\"SELECTED\" INTEGER NOT NULL ," + // 3: selected
                "\"NOTE\" TEXT," + // 4: note
                "\"INTENSITY\" INTEGER);"); // 5: intensity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTRIBUTE_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttributeReference entity) {
        // Clearing first makes unbound note or intensity parameters SQL NULL instead of an earlier
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, with no null checks.
        stmt.bindLong(2, entity.getReferenceId());
        stmt.bindLong(3, entity.getAttributeId());
        // The flag is stored as 1 or 0.
        stmt.bindLong(4, entity.getSelected() ? 1L: 0L);
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
 
        Integer intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindLong(6, intensity);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttributeReference entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReferenceId());
        stmt.bindLong(3, entity.getAttributeId());
        stmt.bindLong(4, entity.getSelected() ? 1L: 0L);
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
 
        Integer intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindLong(6, intensity);
        }
    }

    @Override
    protected final void attachEntity(AttributeReference entity) {
        super.attachEntity(entity);
        // Gives the entity the session getAttribute needs to load its Attribute.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AttributeReference readEntity(Cursor cursor, int offset) {
        // The id, note and intensity are checked for NULL; referenceId, attributeId and selected
        // are read directly since their columns are NOT NULL.
        AttributeReference entity = new AttributeReference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // referenceId
            cursor.getLong(offset + 2), // attributeId
            cursor.getShort(offset + 3) != 0, // selected
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // intensity
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, with the same null rules as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, AttributeReference entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReferenceId(cursor.getLong(offset + 1));
        entity.setAttributeId(cursor.getLong(offset + 2));
        entity.setSelected(cursor.getShort(offset + 3) != 0);
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntensity(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AttributeReference entity, long rowId) {
        // Writes the new row id back into the entity, which makes it its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttributeReference entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttributeReference entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored links.
        return true;
    }
    
    /** Internal query to resolve the "attributes" to-many relationship of ReferenceItem. */
    public List<AttributeReference> _queryReferenceItem_Attributes(long referenceId) {
        synchronized (this) {
            if (referenceItem_AttributesQuery == null) {
                QueryBuilder<AttributeReference> queryBuilder = queryBuilder();
                // eq(null) only sets up a placeholder parameter; each call fills it with the real
                // reference id.
                queryBuilder.where(Properties.ReferenceId.eq(null));
                referenceItem_AttributesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance of the shared query, so
        // setting its parameter does not affect other threads.
        Query<AttributeReference> query = referenceItem_AttributesQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the where clause; a reference with no links gives an
        // empty list.
        query.setParameter(0, referenceId);
        return query.list();
    }

    /** Internal query to resolve the "resources" to-many relationship of Attribute. */
    public List<AttributeReference> _queryAttribute_Resources(long attributeId) {
        // Same pattern as the query above, keyed on the attribute id, so it lists every link to
        // one attribute.
        synchronized (this) {
            if (attribute_ResourcesQuery == null) {
                QueryBuilder<AttributeReference> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AttributeId.eq(null));
                attribute_ResourcesQuery = queryBuilder.build();
            }
        }
        Query<AttributeReference> query = attribute_ResourcesQuery.forCurrentThread();
        query.setParameter(0, attributeId);
        return query.list();
    }

}
