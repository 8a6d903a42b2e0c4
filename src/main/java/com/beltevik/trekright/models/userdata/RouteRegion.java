package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking a region id to a route id. Both are primitives, so neither can be null.
 */
public class RouteRegion {

    private Long id;
    private long regionId;
    private long routeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RouteRegionDao myDao;


    public RouteRegion() {
    }

    public RouteRegion(Long id) {
        this.id = id;
    }

    public RouteRegion(Long id, long regionId, long routeId) {
        this.id = id;
        this.regionId = regionId;
        this.routeId = routeId;
    }

    public RouteRegion(long regionId, long routeId) {
        this.regionId = regionId;
        this.routeId = routeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getRouteRegionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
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
     * Guards the active-entity calls, which need the DAO set by __setDaoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
