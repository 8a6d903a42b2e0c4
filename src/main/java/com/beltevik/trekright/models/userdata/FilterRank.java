package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FILTER_RANK".
 */
public class FilterRank {

    /**
     * filterId is a primitive long, so it is never null and is 0 until set. id and rankId may be
     * null, and a null id binds as NULL so SQLite assigns one on insert.
     */
    private Long id;
    private long filterId;
    private Long rankId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FilterRankDao myDao;


    public FilterRank() {
    }

    public FilterRank(Long id) {
        this.id = id;
    }

    /**
     * Argument order is id, filterId, rankId, matching the column order the DAO reads rows in.
     */
    public FilterRank(Long id, long filterId, Long rankId) {
        this.id = id;
        this.filterId = filterId;
        this.rankId = rankId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getFilterRankDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFilterId() {
        return filterId;
    }

    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    public Long getRankId() {
        return rankId;
    }

    public void setRankId(Long rankId) {
        this.rankId = rankId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // The check throws DaoException before myDao is used, so a detached entity never fails
        // with a NullPointerException.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
