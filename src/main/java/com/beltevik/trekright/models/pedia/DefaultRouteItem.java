package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * Unlike DefaultRoute, this entity has no id field.
 */
public class DefaultRouteItem {

    private Long routeSectionId;
    /**
     * Primitive, so it is false after the no-arg constructor and can never be null, unlike the
     * other two fields.
     */
    private boolean reverted;
    /**
     * Nullable Integer, so rows without an order value load as null.
     */
    private Integer porder;

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DefaultRouteItemDao myDao;

    public DefaultRouteItem() {
    }

    public DefaultRouteItem(Long routeSectionId, boolean reverted, Integer porder) {
        this.routeSectionId = routeSectionId;
        this.reverted = reverted;
        this.porder = porder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and delete, refresh and update then throw.
        myDao = daoSession != null ? daoSession.getDefaultRouteItemDao() : null;
    }

    public Long getRouteSectionId() {
        return routeSectionId;
    }

    public void setRouteSectionId(Long routeSectionId) {
        this.routeSectionId = routeSectionId;
    }

    public boolean getReverted() {
        return reverted;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Raises DaoException instead of a NullPointerException when the entity was never loaded or
     * inserted through a session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
