package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Row of ROUTE_RES_CACHE pairing ResourceId with routeId. The id stays null until the row is
 * inserted.
 */
public class RouteResCache {

    private Long id;
    /**
     * The DAO's property name string uses this capitalised spelling.
     */
    private long ResourceId;
    private long routeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RouteResCacheDao myDao;


    public RouteResCache() {
    }

    public RouteResCache(Long id) {
        this.id = id;
    }

    public RouteResCache(Long id, long ResourceId, long routeId) {
        this.id = id;
        this.ResourceId = ResourceId;
        this.routeId = routeId;
    }

    /**
     * Without an id, an insert lets the database assign one.
     */
    public RouteResCache(long ResourceId, long routeId) {
        this.ResourceId = ResourceId;
        this.routeId = routeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh throw until the entity
        // is attached.
        myDao = daoSession != null ? daoSession.getRouteResCacheDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getResourceId() {
        return ResourceId;
    }

    public void setResourceId(long ResourceId) {
        this.ResourceId = ResourceId;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checking first raises a DaoException instead of a NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
