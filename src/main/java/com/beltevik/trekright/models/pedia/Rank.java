package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * A plain entity keyed by id. Its delete, refresh and update only work after __setDaoSession has
 * attached a non-null session.
 */
public class Rank {

    private Long id;
    private String name;
    private Long categoryId;
    private String notes;
    private Integer porder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RankDao myDao;

    public Rank() {
    }

    /**
     * Only the id is set, and every other field stays null.
     */
    public Rank(Long id) {
        this.id = id;
    }

    public Rank(Long id, String name, Long categoryId, String notes, Integer porder) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.notes = notes;
        this.porder = porder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so the active operations below throw DaoException.
        myDao = daoSession != null ? daoSession.getRankDao() : null;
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

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    /** Deletes this object from the database. A {@link DaoException} is thrown when DAO is not available. */
    public void delete() {
        // This check runs first, so a detached Rank throws DaoException instead of a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Refreshes this object with the values from the database. A {@link DaoException} is thrown when DAO is not available. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. A {@link DaoException} is thrown when DAO is not available. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
