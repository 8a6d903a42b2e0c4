/*
 * Maps Filter objects to the FILTER table through greenDAO's AbstractDao. A row holds optional
 * category and item ids plus six boolean flags, which the table stores as INTEGER 0 or 1.
 * bindValues turns each boolean into 1L or 0L, and readEntity turns any non-zero value back into
 * true. createTable also indexes CATEGORY_ID and ITEM_ID. As in the other DAOs, the Properties
 * ordinals, the column order in createTable and the cursor offsets in readEntity must stay
 * aligned; unlike them, this DAO has no per-filter list query.
 */
package com.beltevik.trekright.models.userdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "FILTER".
*/
public class FilterDao extends AbstractDao<Filter, Long> {

    public static final String TABLENAME = "FILTER";

    /**
     * Properties of entity Filter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the cursor offsets in readEntity. The nullable ids use Long.class,
         * and the flags use primitive boolean.class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ItemId = new Property(2, Long.class, "itemId", false, "ITEM_ID");
        public final static Property HasNotes = new Property(3, boolean.class, "hasNotes", false, "HAS_NOTES");
        public final static Property IsActive = new Property(4, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsFavorite = new Property(5, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsNearMe = new Property(6, boolean.class, "isNearMe", false, "IS_NEAR_ME");
        public final static Property IsNearMe5 = new Property(7, boolean.class, "isNearMe5", false, "IS_NEAR_ME5");
        public final static Property IsOnRoute = new Property(8, boolean.class, "isOnRoute", false, "IS_ON_ROUTE");
    }

    /**
     * This stays null with the one-argument constructor; attachEntity hands it to every entity it
     * attaches.
     */
    private DaoSession daoSession;


    public FilterDao(DaoConfig config) {
        super(config);
    }
    
    public FilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the two CREATE INDEX statements. With ifNotExists, a
        // second run therefore skips the existing indexes as well as the table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"ITEM_ID\" INTEGER," + // 2: itemId
                "\"HAS_NOTES\" INTEGER NOT NULL ," + // 3: hasNotes
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 4: isActive
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 5: isFavorite
                "\"IS_NEAR_ME\" INTEGER NOT NULL ," + // 6: isNearMe
                "\"IS_NEAR_ME5\" INTEGER NOT NULL ," + // 7: isNearMe5
                "\"IS_ON_ROUTE\" INTEGER NOT NULL );"); // 8: isOnRoute
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FILTER_CATEGORY_ID ON FILTER" +
                " (\"CATEGORY_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FILTER_ITEM_ID ON FILTER" +
                " (\"ITEM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_FILTER_CATEGORY_ID and IDX_FILTER_ITEM_ID,
        // so no separate index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Filter entity) {
        // Clearing first stops a previous entity's category or item id from carrying over when the
        // current one is null. Unbound slots are NULL, and a null id lets AUTOINCREMENT assign the
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }
        // Parameters 4 to 9 map to column positions 3 to 8, since SQL parameters count from 1.
        // Each flag is always bound, to match the NOT NULL columns: for example, isFavorite true
        // stores 1 and false stores 0.
        stmt.bindLong(4, entity.getHasNotes() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsNearMe() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsNearMe5() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsOnRoute() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Filter entity) {
        // Binds the same way for the platform SQLiteStatement; both overloads must change together
        // when a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }
        stmt.bindLong(4, entity.getHasNotes() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsNearMe() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsNearMe5() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsOnRoute() ? 1L: 0L);
    }

    @Override
    protected final Long updateKeyAfterInsert(Filter entity, long rowId) {
        // Writes the key that SQLite generated back into the entity, so it can later be updated or
        // deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Filter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Filter entity) {
        // Unlike getKey, this has no null guard, so a non-null entity is required.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(Filter entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, or null if the DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same reader
        // work on joined cursors.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Filter readEntity(Cursor cursor, int offset) {
        // The ids go through isNull, so a NULL category or item stays null instead of becoming 0.
        // The flags use getShort != 0, so a stored 1, or any other non-zero value, reads as true.
        Filter entity = new Filter(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // itemId
            cursor.getShort(offset + 3) != 0, // hasNotes
            cursor.getShort(offset + 4) != 0, // isActive
            cursor.getShort(offset + 5) != 0, // isFavorite
            cursor.getShort(offset + 6) != 0, // isNearMe
            cursor.getShort(offset + 7) != 0, // isNearMe5
            cursor.getShort(offset + 8) != 0 // isOnRoute
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Filter entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHasNotes(cursor.getShort(offset + 3) != 0);
        entity.setIsActive(cursor.getShort(offset + 4) != 0);
        entity.setIsFavorite(cursor.getShort(offset + 5) != 0);
        entity.setIsNearMe(cursor.getShort(offset + 6) != 0);
        entity.setIsNearMe5(cursor.getShort(offset + 7) != 0);
        entity.setIsOnRoute(cursor.getShort(offset + 8) != 0);
     }
    
}
