package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ITEM_FLAG".
 */
public class ItemFlag {

    private Long id;
    private Long referenceId;
    private Long flagId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ItemFlagDao myDao;

    private Flag flag;
    private transient Long flag__resolvedKey;

    public ItemFlag() {
    }

    public ItemFlag(Long id, Long referenceId, Long flagId) {
        this.id = id;
        this.referenceId = referenceId;
        this.flagId = flagId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getItemFlagDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public Long getFlagId() {
        return flagId;
    }

    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** To-one relationship, resolved on first access. */
    public Flag getFlag() {
        Long __key = this.flagId;
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FlagDao targetDao = daoSession.getFlagDao();
            Flag flagNew = targetDao.load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

}
