package com.beltevik.trekright.models.userdata;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity with five to-many relations, each loaded lazily by this filter's id and cached per
 * instance.
 */
public class Filter {

    /**
     * The id fields are nullable Longs, while the flags are primitive booleans that default to
     * false. Filter(Long id) leaves every flag false and categoryId and itemId null.
     */
    private Long id;
    private Long categoryId;
    private Long itemId;
    private boolean hasNotes;
    private boolean isActive;
    private boolean isFavorite;
    private boolean isNearMe;
    private boolean isNearMe5;
    private boolean isOnRoute;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FilterDao myDao;

    /**
     * null means not loaded yet. Each list stays null until its getter first runs, and again after
     * its reset.
     */
    private List<FilterAttributes> filterAttributesList;
    private List<FilterFlag> filterFlagList;
    private List<FilterRank> filterRankList;
    private List<FilterRegions> filterRegionsList;
    private List<FilterType> filterTypeList;

    public Filter() {
    }

    public Filter(Long id) {
        this.id = id;
    }

    public Filter(Long id, Long categoryId, Long itemId, boolean hasNotes, boolean isActive, boolean isFavorite, boolean isNearMe, boolean isNearMe5, boolean isOnRoute) {
        this.id = id;
        this.categoryId = categoryId;
        this.itemId = itemId;
        this.hasNotes = hasNotes;
        this.isActive = isActive;
        this.isFavorite = isFavorite;
        this.isNearMe = isNearMe;
        this.isNearMe5 = isNearMe5;
        this.isOnRoute = isOnRoute;
    }

    /** Binds this entity to the given session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        // Both fields are set together, so myDao is null exactly when daoSession is. This makes
        // delete, update, refresh and any unloaded list getter throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFilterDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public boolean getHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsNearMe() {
        return isNearMe;
    }

    public void setIsNearMe(boolean isNearMe) {
        this.isNearMe = isNearMe;
    }

    public boolean getIsNearMe5() {
        return isNearMe5;
    }

    public void setIsNearMe5(boolean isNearMe5) {
        this.isNearMe5 = isNearMe5;
    }

    public boolean getIsOnRoute() {
        return isOnRoute;
    }

    public void setIsOnRoute(boolean isOnRoute) {
        this.isOnRoute = isOnRoute;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     *  not persisted, make changes to the target entity. */
    public List<FilterAttributes> getFilterAttributesList() {
        // The query runs outside the lock, so two threads can both query. Only the first result is
        // stored and the other is discarded. The lock only keeps a stored list from being
        // replaced.
        if (filterAttributesList == null) {
            __throwIfDetached();
            List<FilterAttributes> filterAttributesListNew = daoSession.getFilterAttributesDao()
                    ._queryFilter_FilterAttributesList(id);
            synchronized (this) {
                if (filterAttributesList == null) {
                    filterAttributesList = filterAttributesListNew;
                }
            }
        }
        // A list loaded before detaching is still returned after __setDaoSession(null). Only an
        // unloaded or reset list needs an attached entity.
        return filterAttributesList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterAttributesList() {
        // The next get runs a fresh query. Lists already handed to callers keep their old
        // contents.
        filterAttributesList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     *  not persisted, make changes to the target entity. */
    public List<FilterFlag> getFilterFlagList() {
        if (filterFlagList == null) {
            __throwIfDetached();
            List<FilterFlag> filterFlagListNew = daoSession.getFilterFlagDao()
                    ._queryFilter_FilterFlagList(id);
            synchronized (this) {
                if (filterFlagList == null) {
                    filterFlagList = filterFlagListNew;
                }
            }
        }
        return filterFlagList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterFlagList() {
        filterFlagList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     *  not persisted, make changes to the target entity. */
    public List<FilterRank> getFilterRankList() {
        if (filterRankList == null) {
            __throwIfDetached();
            List<FilterRank> filterRankListNew = daoSession.getFilterRankDao()
                    ._queryFilter_FilterRankList(id);
            synchronized (this) {
                if (filterRankList == null) {
                    filterRankList = filterRankListNew;
                }
            }
        }
        return filterRankList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterRankList() {
        filterRankList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     *  not persisted, make changes to the target entity. */
    public List<FilterRegions> getFilterRegionsList() {
        if (filterRegionsList == null) {
            __throwIfDetached();
            List<FilterRegions> filterRegionsListNew = daoSession.getFilterRegionsDao()
                    ._queryFilter_FilterRegionsList(id);
            synchronized (this) {
                if (filterRegionsList == null) {
                    filterRegionsList = filterRegionsListNew;
                }
            }
        }
        return filterRegionsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterRegionsList() {
        filterRegionsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     *  not persisted, make changes to the target entity. */
    public List<FilterType> getFilterTypeList() {
        if (filterTypeList == null) {
            __throwIfDetached();
            List<FilterType> filterTypeListNew = daoSession.getFilterTypeDao()
                    ._queryFilter_FilterTypeList(id);
            synchronized (this) {
                if (filterTypeList == null) {
                    filterTypeList = filterTypeListNew;
                }
            }
        }
        return filterTypeList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFilterTypeList() {
        filterTypeList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Needs an attached entity. A detached one throws DaoException before the DAO is reached.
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

    /**
     * Checking myDao alone covers daoSession too, since __setDaoSession sets them together.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
