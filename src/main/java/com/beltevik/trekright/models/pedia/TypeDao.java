/*
 * Maps Type objects onto the nine-column TYPE table through greenDAO's AbstractDao. bindValues
 * writes each non-null field into parameters 1 to 9 in column order, and readEntity reads them
 * back from cursor columns offset to offset+8. updateKeyAfterInsert copies the new rowid into the
 * id. Type has no relations, so no session is kept or attached and no relation queries exist.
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
 * DAO for table "TYPE".
*/
public class TypeDao extends AbstractDao<Type, Long> {

    public static final String TABLENAME = "TYPE";

    /**
     * Properties of entity Type.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the CREATE TABLE column order, the bindValues parameter
         * indexes minus one, and readEntity's offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Porder = new Property(3, Integer.class, "porder", false, "PORDER");
        /**
         * Zoom and the scope bounds are Short in Java but INTEGER in SQLite; they are written with
         * bindLong and read with getShort.
         */
        public final static Property Zoom = new Property(4, Short.class, "zoom", false, "ZOOM");
        public final static Property ScopeMin = new Property(5, Short.class, "scopeMin", false, "SCOPE_MIN");
        public final static Property ScopeMax = new Property(6, Short.class, "scopeMax", false, "SCOPE_MAX");
        public final static Property Color = new Property(7, String.class, "color", false, "COLOR");
        public final static Property CategoryId = new Property(8, long.class, "categoryId", false, "CATEGORY_ID");
    }

    public TypeDao(DaoConfig config) {
        super(config);
    }
    
    public TypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CATEGORY_ID is NOT NULL, matching the one primitive field; every other non-key
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE\" TEXT," + // 2: image
                "\"PORDER\" INTEGER," + // 3: porder
                "\"ZOOM\" INTEGER," + // 4: zoom
                "\"SCOPE_MIN\" INTEGER," + // 5: scopeMin
                "\"SCOPE_MAX\" INTEGER," + // 6: scopeMax
                "\"COLOR\" TEXT," + // 7: color
                "\"CATEGORY_ID\" INTEGER NOT NULL );"); // 8: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Type entity) {
        // Clearing first leaves each skipped parameter NULL, so a Type with null image or color
        // stores NULL instead of a value from an earlier bind; a null id lets SQLite assign the
        // rowid.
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
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            // The Integer is unboxed and widened for bindLong, so porder 12 is stored as INTEGER
            // 12.
            stmt.bindLong(4, porder);
        }
 
        Short zoom = entity.getZoom();
        if (zoom != null) {
            // Short values widen losslessly to long; e.g. zoom 14 is bound as 14 and later read
            // back by getShort as 14.
            stmt.bindLong(5, zoom);
        }
 
        Short scopeMin = entity.getScopeMin();
        if (scopeMin != null) {
            stmt.bindLong(6, scopeMin);
        }
 
        Short scopeMax = entity.getScopeMax();
        if (scopeMax != null) {
            stmt.bindLong(7, scopeMax);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(8, color);
        }
        // categoryId is a primitive, so it is always bound and the NOT NULL constraint on
        // CATEGORY_ID is always met.
        stmt.bindLong(9, entity.getCategoryId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Type entity) {
        // Same bindings as the DatabaseStatement overload; both must change together when a column
        // is added or moved.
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
 
        Integer porder = entity.getPorder();
        if (porder != null) {
            stmt.bindLong(4, porder);
        }
 
        Short zoom = entity.getZoom();
        if (zoom != null) {
            stmt.bindLong(5, zoom);
        }
 
        Short scopeMin = entity.getScopeMin();
        if (scopeMin != null) {
            stmt.bindLong(6, scopeMin);
        }
 
        Short scopeMax = entity.getScopeMax();
        if (scopeMax != null) {
            stmt.bindLong(7, scopeMax);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(8, color);
        }
        stmt.bindLong(9, entity.getCategoryId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id sits at offset; NULL yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Type readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order; each
        // nullable column is checked with isNull so NULL becomes a null wrapper.
        Type entity = new Type( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // porder
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // zoom
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5), // scopeMin
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // scopeMax
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // color
            cursor.getLong(offset + 8) // categoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Type entity, int offset) {
        // Overwrites all nine fields of an existing Type in place, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // porder uses getInt while zoom and the scope bounds use getShort, mirroring their field
        // types.
        entity.setPorder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setZoom(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setScopeMin(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5));
        entity.setScopeMax(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategoryId(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Type entity, long rowId) {
        // rowId equals _id because _id is an INTEGER PRIMARY KEY; e.g. inserting a Type with id
        // null and receiving rowId 8 sets id to 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Type entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Type entity) {
        // Only a non-null id counts as a key; a Type built with id null has none until insert
        // assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
