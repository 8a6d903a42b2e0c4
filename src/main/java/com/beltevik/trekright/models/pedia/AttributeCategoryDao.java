/*
 * greenDAO data access for the ATTRIBUTE_CATEGORY table. It maps the entity's four fields to
 * columns in a fixed order: binding positions 1 to 4 on write, and cursor offset plus 0 to 3 on
 * read. It also creates and drops the table, and provides the query that resolves a category's
 * link rows. The "deep" methods join each row with its ATTRIBUTE in one SELECT and attach the
 * loaded Attribute to the entity, so getAttribute needs no second query. Deep loading and
 * attachEntity use daoSession, which only the two-argument constructor sets.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ATTRIBUTE_CATEGORY".
 */
public class AttributeCategoryDao extends AbstractDao<AttributeCategory, Long> {

    public static final String TABLENAME = "ATTRIBUTE_CATEGORY";

    /**
     * Properties of entity AttributeCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals must match the column order used in createTable, bindValues and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Highlighted = new Property(1, Boolean.class, "highlighted", false, "HIGHLIGHTED");
        public final static Property CategoryId = new Property(2, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property AttributeId = new Property(3, long.class, "attributeId", false, "ATTRIBUTE_ID");
    }

    /**
     * Stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily and then reused by every call to _queryCategory_Attributes.
     */
    private Query<AttributeCategory> category_AttributesQuery;
    /**
     * The cached join SQL, built on first use.
     */
    private String selectDeep;

    public AttributeCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public AttributeCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this again on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTRIBUTE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HIGHLIGHTED\" INTEGER," + // 1: highlighted
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 2: categoryId
                "\"ATTRIBUTE_ID\" INTEGER NOT NULL );"); // 3: attributeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTRIBUTE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttributeCategory entity) {
        // Clearing first means a null id or null highlighted binds NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding positions start at 1. A null id is left unbound, so SQLite assigns the row
            // id of the INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(2, highlighted ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getCategoryId());
        stmt.bindLong(4, entity.getAttributeId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttributeCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            stmt.bindLong(2, highlighted ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getCategoryId());
        stmt.bindLong(4, entity.getAttributeId());
    }

    @Override
    protected final void attachEntity(AttributeCategory entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted entity the session, which the lazy relation and delete,
        // update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AttributeCategory readEntity(Cursor cursor, int offset) {
        AttributeCategory entity = new AttributeCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // highlighted
            cursor.getLong(offset + 2), // categoryId
            cursor.getLong(offset + 3) // attributeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttributeCategory entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHighlighted(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCategoryId(cursor.getLong(offset + 2));
        entity.setAttributeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AttributeCategory entity, long rowId) {
        // The insert's row id becomes the entity's id, because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AttributeCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AttributeCategory entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "category_Attributes" to-many relationship. */
    public List<AttributeCategory> _queryCategory_Attributes(long categoryId) {
        // Built once under the lock with a placeholder value, which setParameter replaces on each
        // call.
        synchronized (this) {
            if (category_AttributesQuery == null) {
                QueryBuilder<AttributeCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CategoryId.eq(null));
                category_AttributesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter on one thread
        // does not disturb another.
        Query<AttributeCategory> query = category_AttributesQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

    /** Builds the SELECT that joins each row with its ATTRIBUTE; cached after first use. */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns, aliased T, come first, followed by ATTRIBUTE's columns,
            // aliased T0, in the same row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAttributeDao().getAllColumns());
            builder.append(" FROM ATTRIBUTE_CATEGORY T");
            // The LEFT JOIN keeps rows whose attribute is missing; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN ATTRIBUTE T0 ON T.\"ATTRIBUTE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AttributeCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        AttributeCategory entity = loadCurrent(cursor, 0, lock);
        // Attribute columns start right after this entity's four, so the Attribute is read from
        // offset 4.
        int offset = getAllColumns().length;

        Attribute attribute = loadCurrentOther(daoSession.getAttributeDao(), cursor, offset);
        // When the attribute is missing, the relation is left unresolved, so getAttribute queries
        // for it later.
        if (attribute != null) {
            entity.setAttribute(attribute);
        }

        return entity;    
    }

    public AttributeCategory loadDeep(Long key) {
        // Requires a single-column primary key. A null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a parameter match on T's primary key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    
    /** Reads all available rows from the given cursor and returns a list of new AttributeCategory objects. */
    public List<AttributeCategory> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<AttributeCategory> list = new ArrayList<AttributeCategory>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves space for count
            // entries. The finally block always releases it.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Passes false because the scope lock is already held for the batch.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
            	if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<AttributeCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even if reading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AttributeCategory> queryDeep(String where, String... selectionArg) {
        // The where text is appended raw after the join, so it must start with WHERE and use alias
        // T, for example queryDeep("WHERE T.\"CATEGORY_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
