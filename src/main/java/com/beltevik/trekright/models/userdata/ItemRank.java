package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ITEM_RANK".
 */
public class ItemRank {

    private Long id;
    private Long rankId;
    private Long referenceId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ItemRankDao myDao;

    public ItemRank() {
    }

    public ItemRank(Long id) {
        this.id = id;
    }

    public ItemRank(Long id, Long rankId, Long referenceId) {
        this.id = id;
        this.rankId = rankId;
        this.referenceId = referenceId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which marks the entity as detached. delete, update and
        // refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getItemRankDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRankId() {
        return rankId;
    }

    public void setRankId(Long rankId) {
        this.rankId = rankId;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    /** Deletes this entity; it must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity; it must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity from the database; it must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Every active operation calls this first, so a detached entity fails with a DaoException
     * rather than a NullPointerException on myDao.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
