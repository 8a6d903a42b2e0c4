package com.beltevik.trekright.models.userdata;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FLAG".
 */
public class Flag {

    /**
     * Every field is an object type, so each may be null, and a new Flag() starts with all of them
     * null.
     */
    private Long id;
    private String image;
    private String notes;
    private String name;
    /**
     * porder is an Integer rather than an int, so an unset order is null and not 0, and code that
     * sorts or compares on it must handle null.
     */
    private Integer porder;
    private String color;

    public Flag() {
    }

    public Flag(Long id) {
        this.id = id;
    }

    public Flag(Long id, String image, String notes, String name, Integer porder, String color) {
        this.id = id;
        this.image = image;
        this.notes = notes;
        this.name = name;
        this.porder = porder;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FlagDao myDao;


    /**
     * Passing null clears both the session and myDao, and delete, update and refresh then throw
     * DaoException until a session is set again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFlagDao() : null;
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
     * This runs before every active operation, so a detached Flag fails with DaoException instead
     * of a NullPointerException on myDao.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
    
}
