/*
 * Row that links a category id to an attribute id, with an optional highlighted flag. The linked
 * Attribute is loaded lazily through the DAO session and cached together with the key it was
 * loaded for. Changing attributeId therefore makes the next getAttribute call load the row again.
 * Until the DAO attaches a session, getAttribute, delete, update and refresh throw DaoException.
 */
package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ATTRIBUTE_CATEGORY".
 */
public class AttributeCategory {

    /**
     * Primary key. It is null until the row is inserted, when the DAO writes the row id back.
     */
    private Long id;
    private Boolean highlighted;
    /**
     * Both link ids are NOT NULL columns and are held as primitives, so they default to 0.
     */
    private long categoryId;
    private long attributeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AttributeCategoryDao myDao;

    /**
     * The cached Attribute. It is valid only while attribute__resolvedKey equals attributeId.
     */
    private Attribute attribute;
    /**
     * The attributeId the cache was loaded for; null means it has never been resolved.
     */
    private transient Long attribute__resolvedKey;


    public AttributeCategory() {
    }

    public AttributeCategory(Long id) {
        this.id = id;
    }

    public AttributeCategory(Long id, Boolean highlighted, long categoryId, long attributeId) {
        this.id = id;
        this.highlighted = highlighted;
        this.categoryId = categoryId;
        this.attributeId = attributeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and every DAO-backed method then throws.
        myDao = daoSession != null ? daoSession.getAttributeCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    /** To-one relationship, resolved on first access. */
    public Attribute getAttribute() {
        long __key = this.attributeId;
        // Loads again when nothing has been resolved yet or the id has changed. For example, after
        // resolving 5, calling setAttributeId(7) causes the next call to load 7.
        if (attribute__resolvedKey == null || !attribute__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AttributeDao targetDao = daoSession.getAttributeDao();
            Attribute attributeNew = targetDao.load(__key);
            // The lock makes the cached object and its key change together.
            synchronized (this) {
                attribute = attributeNew;
            	attribute__resolvedKey = __key;
            }
        }
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        // attributeId is a primitive NOT NULL column, so a null relation cannot be stored.
        if (attribute == null) {
            throw new DaoException("To-one property 'attributeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.attribute = attribute;
            // Unboxes the id. An Attribute that has not been inserted yet has a null id, which
            // raises a NullPointerException here.
            attributeId = attribute.getId();
            // Marks the cache as current, so getAttribute returns this object without a query.
            attribute__resolvedKey = attributeId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null before the DAO attaches a session and after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
