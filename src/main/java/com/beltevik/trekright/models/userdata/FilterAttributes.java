package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * A Filter that has already loaded its list of these does not see later changes to filterId until
 * its list is reset.
 */
public class FilterAttributes {

    private Long id;
    /**
     * Primitive long, so it defaults to 0 and can never be null, unlike attributeId.
     */
    private long filterId;
    private Long attributeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FilterAttributesDao myDao;

    public FilterAttributes() {
    }

    /**
     * Leaves filterId at 0 and attributeId null.
     */
    public FilterAttributes(Long id) {
        this.id = id;
    }

    public FilterAttributes(Long id, long filterId, Long attributeId) {
        this.id = id;
        this.filterId = filterId;
        this.attributeId = attributeId;
    }

    /** Binds this entity to the given session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. delete, update and refresh then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFilterAttributesDao() : null;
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

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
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
