package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FILTER_REGIONS".
 */
public class FilterRegions {

    /**
     * A null id makes hasKey false in the DAO. filterId is primitive to match its NOT NULL column.
     */
    private Long id;
    private long filterId;
    private Long regionId;

    public FilterRegions() {
    }

    public FilterRegions(Long id) {
        this.id = id;
    }

    public FilterRegions(Long id, long filterId, Long regionId) {
        this.id = id;
        this.filterId = filterId;
        this.regionId = regionId;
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

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FilterRegionsDao myDao;


    /**
     * Passing null detaches the entity, and afterwards delete, update and refresh throw
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFilterRegionsDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    /**
     * This runs before every active operation, so a detached entity fails with DaoException rather
     * than a NullPointerException on myDao.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
    
}
