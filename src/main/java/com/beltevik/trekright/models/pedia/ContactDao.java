/*
 * Maps Contact objects to and from the CONTACT table with greenDAO, and lists all contacts whose
 * REFERENCE_ID equals a given value. Contact holds no session, so this DAO keeps none and does not
 * override attachEntity. The lookup query is built once, cached in a field and shared; each call
 * takes a per-thread copy and fills in the id before listing rows. Property ordinals, column order
 * and cursor offsets all run 0 to 3, and bind positions are one higher.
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
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * A primitive long whose REFERENCE_ID column is NOT NULL, so every row carries a value.
         */
        public final static Property ReferenceId = new Property(3, long.class, "referenceId", false, "REFERENCE_ID");
    }

    /**
     * Built on the first _queryReferenceItem_Contacts call and reused afterwards; it is created
     * and stored under this DAO's lock.
     */
    private Query<Contact> referenceItem_ContactsQuery;

    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"REFERENCE_ID\" INTEGER NOT NULL );"); // 3: referenceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing first leaves the name parameter NULL when the name is null, rather than keeping
        // a name bound for an earlier contact.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type and referenceId are primitives with NOT NULL columns, so they are bound every time,
        // at positions 2 and 4.
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getReferenceId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement;
        // keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getReferenceId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Only id and name can be NULL, so only they are tested with isNull; type and referenceId
        // are read directly.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3) // referenceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReferenceId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the SQLite-assigned row id into the contact so that later updates and deletes by
        // key can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Contact entity) {
        // A null entity gives a null key; hasKey, by contrast, needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contacts" to-many relationship of ReferenceItem. */
    public List<Contact> _queryReferenceItem_Contacts(long referenceId) {
        // Synchronizing on the DAO means only one thread builds and stores the cached query.
        synchronized (this) {
            if (referenceItem_ContactsQuery == null) {
                QueryBuilder<Contact> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which is replaced with the real
                // id on each call below.
                queryBuilder.where(Properties.ReferenceId.eq(null));
                referenceItem_ContactsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance, so setting its parameter does not
        // disturb other threads using the cached query; e.g. a call with 7 lists every contact
        // whose REFERENCE_ID is 7, or an empty list if there are none.
        Query<Contact> query = referenceItem_ContactsQuery.forCurrentThread();
        query.setParameter(0, referenceId);
        return query.list();
    }

}
