/*
 * Maps Attribute entities to the ATTRIBUTE table for greenDAO: it creates and drops the table,
 * binds an entity's fields to statement parameters for writes, and builds or refills entities from
 * cursor rows. Column order is fixed by the Properties ordinals, and the create statement, the
 * bind indexes and the cursor offsets all follow that order. The DAO session is handed to each
 * entity it attaches, so the entity can resolve its relations.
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
 * DAO for table "ATTRIBUTE".
*/
public class AttributeDao extends AbstractDao<Attribute, Long> {

    public static final String TABLENAME = "ATTRIBUTE";

    /**
     * Properties of entity Attribute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give the column positions: bind index is ordinal + 1, and the cursor
         * offset is offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Notes = new Property(2, String.class, "notes", false, "NOTES");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Porder = new Property(4, Integer.class, "porder", false, "PORDER");
        public final static Property Highlighted = new Property(5, Boolean.class, "highlighted", false, "HIGHLIGHTED");
        public final static Property Color = new Property(6, String.class, "color", false, "COLOR");
    }

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, so
     * entities attached then get a null session.
     */
    private DaoSession daoSession;

    public AttributeDao(DaoConfig config) {
        super(config);
    }
    
    public AttributeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY stands for SQLite's row id; the other columns have no NOT
        // NULL, so every field may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTRIBUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"NOTES\" TEXT," + // 2: notes
                "\"IMAGE\" TEXT," + // 3: image
                "\"PORDER\" INTEGER," + // 4: porder
                "\"HIGHLIGHTED\" INTEGER," + // 5: highlighted
                "\"COLOR\" TEXT);"); // 6: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTRIBUTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attribute entity) {
        // Clearing first means a parameter left unbound below becomes SQL NULL instead of keeping
        // an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(3, notes);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            // The Boolean is stored as 1 or 0 in an INTEGER column; null stays unbound and so
            // NULL.
            stmt.bindLong(6, highlighted ? 1L: 0L);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own SQLiteStatement; both
     * must keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Attribute entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(3, notes);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            stmt.bindLong(6, highlighted ? 1L: 0L);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
    }

    @Override
    protected final void attachEntity(Attribute entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to resolve its relations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Attribute readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; each column is checked for NULL
        // so nullable fields come back as null, not 0 or false.
        Attribute entity = new Attribute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // porder
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // highlighted
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // color
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place with the same rules as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, Attribute entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPorder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHighlighted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Attribute entity, long rowId) {
        // Writes the new row id back so the entity has its key after insert; with _id as INTEGER
        // PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Attribute entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attribute entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update entities that are already stored.
        return true;
    }
    
}
