/*
 * Maps Rank objects to and from the RANK table with greenDAO, including a nullable CATEGORY_ID
 * integer column that has no foreign-key constraint in the table definition. Rows go out through
 * bindValues and come back through readEntity, and attachEntity passes this DAO's session to each
 * Rank it tracks. After an insert, updateKeyAfterInsert writes the new row id into the entity.
 * Property ordinals, CREATE TABLE column order, cursor offsets and bind positions (ordinal plus
 * one) have to stay aligned.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RANK".
*/
public class RankDao extends AbstractDao<Rank, Long> {

    public static final String TABLENAME = "RANK";

    /**
     * Properties of entity Rank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * A Long, so a rank may have no category id; a NULL column reads back as null.
         */
        public final static Property CategoryId = new Property(2, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Notes = new Property(3, String.class, "notes", false, "NOTES");
        public final static Property Porder = new Property(4, Integer.class, "porder", false, "PORDER");
    }

    /**
     * Set only by the two-argument constructor; otherwise it stays null, and attached ranks
     * receive a null session.
     */
    private DaoSession daoSession;

    public RankDao(DaoConfig config) {
        super(config);
    }
    
    public RankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable; _id is INTEGER PRIMARY KEY, so SQLite fills it in
        // when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RANK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CATEGORY_ID\" INTEGER," + // 2: categoryId
                "\"NOTES\" TEXT," + // 3: notes
                "\"PORDER\" INTEGER);"); // 4: porder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Rank entity) {
        // All five fields are nullable and skipped when null, so clearing first makes each skipped
        // parameter NULL instead of a value bound for an earlier rank.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // bindLong at position 3 matches the CategoryId ordinal 2 plus one.
            stmt.bindLong(3, categoryId);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(4, notes);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Rank entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement;
        // the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(4, notes);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
    }

    @Override
    protected final void attachEntity(Rank entity) {
        // The base class registers the entity first, and then the entity is given this DAO's
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; _id is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Rank readEntity(Cursor cursor, int offset) {
        // All five columns are nullable, so each one is tested with isNull before it is read, and
        // a NULL becomes null.
        Rank entity = new Rank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notes
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // porder
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Rank entity, int offset) {
        // Refreshes an existing Rank in place from the row at offset, overwriting every field, id
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNotes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPorder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Rank entity, long rowId) {
        // rowId is the _id SQLite assigned; storing it lets the same object be updated or deleted
        // by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Rank entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Rank entity) {
        // Needs a non-null entity; a rank with a null id counts as keyless until an insert sets
        // it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for RANK rows.
        return true;
    }
    
}
