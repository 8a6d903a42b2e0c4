/*
 * Maps ItemRank objects to rows of the three-column ITEM_RANK table for greenDAO's AbstractDao.
 * createTable builds the table with indexes on RANK_ID and REFERENCE_ID, bindValues writes id,
 * rankId and referenceId into parameters 1 to 3, and readEntity reads them back from cursor
 * columns offset to offset+2. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes and the cursor offsets must stay aligned.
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
 * DAO for table "ITEM_RANK".
*/
public class ItemRankDao extends AbstractDao<ItemRank, Long> {

    /**
     * createTable and dropTable repeat this name literally rather than using the constant.
     */
    public static final String TABLENAME = "ITEM_RANK";

    /**
     * Properties of entity ItemRank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset+n and bind index n+1; only Id is the primary key,
         * stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RankId = new Property(1, Long.class, "rankId", false, "RANK_ID");
        public final static Property ReferenceId = new Property(2, Long.class, "referenceId", false, "REFERENCE_ID");
    }

    /**
     * Null when the config-only constructor is used; attachEntity hands whatever is stored here to
     * each entity.
     */
    private DaoSession daoSession;


    public ItemRankDao(DaoConfig config) {
        super(config);
    }
    
    public ItemRankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id uses AUTOINCREMENT, so an insert that leaves it NULL receives a new, never-reused
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_RANK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RANK_ID\" INTEGER," + // 1: rankId
                "\"REFERENCE_ID\" INTEGER);"); // 2: referenceId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_RANK_RANK_ID" +
                " ON ITEM_RANK" +
                " (\"RANK_ID\");");
        // Both foreign-key style columns get their own index, and the shared prefix makes a
        // repeated call with ifNotExists true skip existing ones.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_RANK_REFERENCE_ID" +
                " ON ITEM_RANK" +
                " (\"REFERENCE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes both of its indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_RANK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemRank entity) {
        // Clearing first makes every null field below go in as NULL instead of keeping a value
        // bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long rankId = entity.getRankId();
        if (rankId != null) {
            stmt.bindLong(2, rankId);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(3, referenceId);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above does.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemRank entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long rankId = entity.getRankId();
        if (rankId != null) {
            stmt.bindLong(2, rankId);
        }
 
        Long referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindLong(3, referenceId);
        }
    }

    @Override
    protected final void attachEntity(ItemRank entity) {
        super.attachEntity(entity);
        // ItemRank.__setDaoSession uses this session to look up its ItemRankDao, enabling the
        // entity's own delete, update and refresh; with a null session those methods throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemRank readEntity(Cursor cursor, int offset) {
        // Reads columns offset, offset+1 and offset+2 in table order; with offset 5, rankId comes
        // from column 6.
        ItemRank entity = new ItemRank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // rankId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // referenceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemRank entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRankId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReferenceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ItemRank entity, long rowId) {
        // Copies the SQLite-assigned row id onto the entity so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ItemRank entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ItemRank entity) {
        // True once an id has been set by the caller or stored by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
