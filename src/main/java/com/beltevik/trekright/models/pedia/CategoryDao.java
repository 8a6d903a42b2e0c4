/*
 * Maps Category objects to and from the CATEGORY table through greenDAO's AbstractDao. In
 * Properties, each field's ordinal is both its column index in the CREATE TABLE statement and its
 * cursor offset, and bindValues writes at ordinal plus one because statement parameters are
 * 1-based. readEntity turns a cursor row into a Category, and attachEntity hands this DAO's
 * session to each entity it tracks. After an insert, updateKeyAfterInsert copies the new row id
 * back into the entity. Columns, Properties, both bindValues overloads and both readEntity
 * overloads must change together, or values land in the wrong columns.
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
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property maps to the "_id" column rather than "ID", unlike the other fields,
         * whose column names are upper-cased.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Names = new Property(2, String.class, "names", false, "NAMES");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Brief = new Property(4, String.class, "brief", false, "BRIEF");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Hidden = new Property(7, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Porder = new Property(8, Integer.class, "porder", false, "PORDER");
        public final static Property Color = new Property(9, String.class, "color", false, "COLOR");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * attachEntity passes null on, and getAttributes on those entities throws.
     */
    private DaoSession daoSession;

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when an
        // insert leaves it NULL; TYPE is the only NOT NULL column, matching the primitive int
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"NAMES\" TEXT," + // 2: names
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"BRIEF\" TEXT," + // 4: brief
                "\"IMAGE\" TEXT," + // 5: image
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"HIDDEN\" INTEGER," + // 7: hidden
                "\"PORDER\" INTEGER," + // 8: porder
                "\"COLOR\" TEXT);"); // 9: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Null fields are skipped below, so clearing first leaves each skipped parameter NULL
        // instead of holding a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(3, names);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(5, brief);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
        // type is a primitive and its column is NOT NULL, so it is bound on every call with no
        // null check.
        stmt.bindLong(7, entity.getType());
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Booleans are stored as integers: true as 1, false as 0, and null as NULL by being
            // left unbound.
            stmt.bindLong(8, hidden ? 1L: 0L);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(9, porder);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // This overload binds the platform SQLiteStatement; its body matches the DatabaseStatement
        // overload, and the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(3, names);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(5, brief);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
        stmt.bindLong(7, entity.getType());
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(8, hidden ? 1L: 0L);
        }
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(9, porder);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
    }

    @Override
    protected final void attachEntity(Category entity) {
        // The base class registers the entity first, and then the entity receives this DAO's
        // session so getAttributes can reach AttributeCategoryDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the same reader
        // works when the entity's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so that NULL becomes null; type is read
        // directly because its column is NOT NULL.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // names
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // brief
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // hidden
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // porder
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // color
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field of an existing instance, id included, from the row at offset; the
        // cached attributes list is not touched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNames(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrief(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        // Any non-zero stored value reads back as true: 1 or 2 gives true, 0 gives false, and NULL
        // gives null.
        entity.setHidden(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPorder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // rowId is the value SQLite assigned to _id on insert; storing it gives the entity a key
        // for later update or delete.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Category entity) {
        // A null entity gives a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // A Category built with a null id counts as keyless until an insert fills its id in.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for Category rows.
        return true;
    }
    
}
