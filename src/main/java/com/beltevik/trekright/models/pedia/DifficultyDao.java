/*
 * Maps Difficulty objects to the DIFFICULTY table, whose _id column is an INTEGER PRIMARY KEY,
 * through greenDAO's AbstractDao. bindValues writes the five fields into statement slots 1 to 5
 * and skips nulls so they stay SQL NULL. readEntity reads the fields back from a cursor at a
 * column offset in the same order. After an insert, updateKeyAfterInsert copies the new row id
 * into the entity, and getKey and hasKey report that id to the base class. Column order in
 * createTable, the Properties ordinals and the read and bind methods must match.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIFFICULTY".
*/
public class DifficultyDao extends AbstractDao<Difficulty, Long> {

    public static final String TABLENAME = "DIFFICULTY";

    /**
     * Properties of entity Difficulty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this as the primary key property; its column name _id differs from
         * the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Notes = new Property(3, String.class, "notes", false, "NOTES");
        public final static Property Porder = new Property(4, Integer.class, "porder", false, "PORDER");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity hands it to each Difficulty.
     */
    private DaoSession daoSession;


    public DifficultyDao(DaoConfig config) {
        super(config);
    }
    
    public DifficultyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite row id, so inserting a row with
        // a null id lets SQLite choose the value.
        db.execSQL("CREATE TABLE " + constraint + "\"DIFFICULTY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE\" TEXT," + // 2: image
                "\"NOTES\" TEXT," + // 3: notes
                "\"PORDER\" INTEGER);"); // 4: porder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIFFICULTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Difficulty entity) {
        // Clearing keeps a value bound for a previous entity out of a field that is null now.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert gets a row id assigned by SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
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

    /**
     * Same bindings for the raw Android statement type; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Difficulty entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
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
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Difficulty readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; with offset 0, NOTES is column 3 and
        // PORDER is column 4.
        Difficulty entity = new Difficulty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notes
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // porder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Difficulty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPorder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Difficulty entity, long rowId) {
        // Example: inserting a Difficulty with a null id that SQLite stores as row 7 leaves
        // getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Difficulty entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    protected final void attachEntity(Difficulty entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Difficulty entity) {
        // An entity with a null id counts as not yet stored under a key.
        return entity.getId() != null;
    }

}
