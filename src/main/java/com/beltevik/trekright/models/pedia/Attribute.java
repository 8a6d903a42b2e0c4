package com.beltevik.trekright.models.pedia;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ATTRIBUTE".
 */
public class Attribute {

    private Long id;
    private String name;
    private String notes;
    private String image;
    private Integer porder;
    private Boolean highlighted;
    private String color;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AttributeDao myDao;

    /**
     * Null means not loaded yet. resetResources sets it back to null to force a new query.
     */
    private List<AttributeReference> resources;

    public Attribute() {
    }

    public Attribute(Long id) {
        this.id = id;
    }

    public Attribute(Long id, String name, String notes, String image, Integer porder, Boolean highlighted, String color) {
        this.id = id;
        this.name = name;
        this.notes = notes;
        this.image = image;
        this.porder = porder;
        this.highlighted = highlighted;
        this.color = color;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, relation access and delete, update and
        // refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAttributeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AttributeReference> getResources() {
        // The query runs outside the lock. The second null check keeps a list that another thread
        // stored first, so callers share one list instance.
        if (resources == null) {
            __throwIfDetached();
            AttributeReferenceDao targetDao = daoSession.getAttributeReferenceDao();
            List<AttributeReference> resourcesNew = targetDao._queryAttribute_Resources(id);
            synchronized (this) {
                if(resources == null) {
                    resources = resourcesNew;
                }
            }
        }
        return resources;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetResources() {
        resources = null;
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

    /**
     * myDao is null until a session is attached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
