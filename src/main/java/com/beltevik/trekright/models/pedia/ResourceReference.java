/*
 * Represents one RESOURCE_REFERENCE row pairing a referenceId with a resourceId, plus a nullable
 * row id assigned on insert. ResourceReferenceDao fills it from the cursor and supplies a session.
 * getReferenceItem uses that session to load the ReferenceItem named by referenceId and caches it
 * while that id is unchanged.
 */
package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "RESOURCE_REFERENCE".
 */
public class ResourceReference {

    private Long id;
    private long referenceId;
    private long resourceId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private ReferenceItem referenceItem;
    /**
     * The referenceId the cached item was loaded for; null until the first resolve.
     */
    private transient Long referenceItem__resolvedKey;

    public ResourceReference(Long id, long referenceId, long resourceId) {
        this.id = id;
        this.referenceId = referenceId;
        this.resourceId = resourceId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    /** To-one relationship, resolved on first access. */
    public ReferenceItem getReferenceItem() {
        long __key = this.referenceId;
        // Reloads only when nothing is cached or referenceId changed: with 7 cached,
        // setReferenceId(8) makes the next call load item 8. A missing row caches null.
        if (referenceItem__resolvedKey == null || !referenceItem__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReferenceItemDao targetDao = daoSession.getReferenceItemDao();
            ReferenceItem referenceItemNew = targetDao.load(__key);
            synchronized (this) {
                referenceItem = referenceItemNew;
                referenceItem__resolvedKey = __key;
            }
        }
        return referenceItem;
    }

}
