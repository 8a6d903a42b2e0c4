/*
 * Maps Flag objects to rows of the FLAG table for greenDAO. It creates and drops the table, binds
 * an entity's six fields to statement parameters for writes, and rebuilds entities from cursor
 * rows on reads. The column order is fixed by the Properties ordinals, and createTable, bindValues
 * and readEntity must all agree with it. Entities passed to attachEntity receive this DAO's
 * session, so a Flag can resolve its own relations.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FLAG".
*/
public class FlagDao extends AbstractDao<Flag, Long> {

    public static final String TABLENAME = "FLAG";

    /**
     * Properties of entity Flag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column. Each ordinal below is the
         * cursor column index relative to offset, and is one less than the bind index used in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Notes = new Property(2, String.class, "notes", false, "NOTES");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Porder = new Property(4, Integer.class, "porder", false, "PORDER");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands each
     * entity a null session.
     */
    private DaoSession daoSession;

    public FlagDao(DaoConfig config) {
        super(config);
    }
    
    public FlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "FLAG" and does
        // nothing on an existing table. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FLAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"NOTES\" TEXT," + // 2: notes
                "\"NAME\" TEXT," + // 3: name
                "\"PORDER\" INTEGER," + // 4: porder
                "\"COLOR\" TEXT);"); // 5: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FLAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Flag entity) {
        // Clearing first resets every parameter to NULL. Each field skipped below for being null
        // is therefore written as NULL instead of keeping a value bound for a previously written
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which makes SQLite assign a new row id on insert into
        // this INTEGER PRIMARY KEY AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(3, notes);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Flag entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The
        // two must stay in step when a column is added or reordered.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(3, notes);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(5, porder);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
    }

    @Override
    protected final void attachEntity(Flag entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so a Flag attached by this DAO carries the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id as null, whereas getLong alone would return 0 for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Flag readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 3 in a joined cursor, id comes from
        // column 3 and color from column 8. Each isNull check keeps a NULL column as null rather
        // than 0.
        Flag entity = new Flag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // porder
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // color
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Flag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPorder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Flag entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so after inserting a Flag with a
        // null id, getId returns the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Flag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Flag entity) {
        // Requires a non-null entity. A Flag whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
