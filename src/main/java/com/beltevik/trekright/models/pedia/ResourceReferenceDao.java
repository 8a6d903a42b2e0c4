/*
 * Maps ResourceReference objects onto the three integer columns of RESOURCE_REFERENCE through
 * greenDAO's AbstractDao. bindValues writes an entity into parameters 1 to 3 in column order,
 * readEntity reads them back from offset, and updateKeyAfterInsert stores the new rowid as id.
 * attachEntity hands managed entities this DAO's session for getReferenceItem. Two lazily built,
 * cached queries list rows by RESOURCE_ID and by REFERENCE_ID, and each is filled per call with
 * its id.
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
 * DAO for table "RESOURCE_REFERENCE".
*/
public class ResourceReferenceDao extends AbstractDao<ResourceReference, Long> {

    public static final String TABLENAME = "RESOURCE_REFERENCE";

    /**
     * Properties of entity ResourceReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 2 must match the CREATE TABLE column order and the offsets readEntity
         * reads.
         */
        public final static Property ReferenceId = new Property(1, long.class, "referenceId", false, "REFERENCE_ID");
        public final static Property ResourceId = new Property(2, long.class, "resourceId", false, "RESOURCE_ID");
    }

    /**
     * Null when built with the one-argument constructor; attached entities then cannot resolve
     * getReferenceItem, and it throws.
     */
    private DaoSession daoSession;

    /**
     * Both cached queries are created on first use under this DAO's lock and kept for the DAO's
     * lifetime.
     */
    private Query<ResourceReference> referenceItem_ResourcesQuery;
    private Query<ResourceReference> referenceItem_ReferencesQuery;

    public ResourceReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both link columns are NOT NULL, matching the primitive long fields that bindValues
        // always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REFERENCE_ID\" INTEGER NOT NULL ," + // 1: referenceId
                "\"RESOURCE_ID\" INTEGER NOT NULL );"); // 2: resourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceReference entity) {
        // Clearing first turns every unbound parameter into NULL, so an entity with a null id gets
        // a rowid from SQLite rather than the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReferenceId());
        stmt.bindLong(3, entity.getResourceId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceReference entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReferenceId());
        stmt.bindLong(3, entity.getResourceId());
    }

    @Override
    protected final void attachEntity(ResourceReference entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id sits at offset; a SQL NULL is reported as a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResourceReference readEntity(Cursor cursor, int offset) {
        ResourceReference entity = new ResourceReference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // referenceId
            cursor.getLong(offset + 2) // resourceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResourceReference entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReferenceId(cursor.getLong(offset + 1));
        entity.setResourceId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ResourceReference entity, long rowId) {
        // rowId is the rowid SQLite assigned, equal to _id for an INTEGER PRIMARY KEY; e.g. rowId
        // 30 after insert makes getId return 30.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ResourceReference entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceReference entity) {
        // Only a non-null id counts; an entity built with id null has no row key until insert sets
        // one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Internal query to resolve the "resources" to-many relationship of ReferenceItem: the rows
     * whose RESOURCE_ID is the item; each row's REFERENCE_ID names the linked item.
     */
    public List<ResourceReference> _queryReferenceItem_Resources(long resourceId) {
        synchronized (this) {
            if (referenceItem_ResourcesQuery == null) {
                QueryBuilder<ResourceReference> queryBuilder = queryBuilder();
                // Filters on RESOURCE_ID; eq(null) creates a placeholder that setParameter(0, ...)
                // replaces on each call, so one built query serves every id.
                queryBuilder.where(Properties.ResourceId.eq(null));
                referenceItem_ResourcesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so binding the parameter cannot race with
        // other threads using the same cached query.
        Query<ResourceReference> query = referenceItem_ResourcesQuery.forCurrentThread();
        query.setParameter(0, resourceId);
        return query.list();
    }

    /** Internal query to resolve the "references" to-many relationship of ReferenceItem. */
    public List<ResourceReference> _queryReferenceItem_References(long referenceId) {
        synchronized (this) {
            if (referenceItem_ReferencesQuery == null) {
                QueryBuilder<ResourceReference> queryBuilder = queryBuilder();
                // Same pattern as the resources query but keyed on REFERENCE_ID, so it lists the
                // rows whose referenceId equals the argument.
                queryBuilder.where(Properties.ReferenceId.eq(null));
                referenceItem_ReferencesQuery = queryBuilder.build();
            }
        }
        Query<ResourceReference> query = referenceItem_ReferencesQuery.forCurrentThread();
        query.setParameter(0, referenceId);
        return query.list();
    }

}
