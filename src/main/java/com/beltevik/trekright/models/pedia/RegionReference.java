/*
 * Represents one REGION_REFERENCE row linking a region id to a reference id, with a nullable row
 * id that stays null until the row is inserted. RegionReferenceDao builds it from cursor columns
 * and hands it a session. getRegion then uses that session to load the Region for regionId and
 * caches it until regionId changes.
 */
package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "REGION_REFERENCE".
 */
public class RegionReference {

    private Long id;
    private long regionId;
    private long referenceId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Region region;
    /**
     * Records which regionId the cached region was loaded for; null means nothing has been
     * resolved yet.
     */
    private transient Long region__resolvedKey;

    public RegionReference(Long id, long regionId, long referenceId) {
        this.id = id;
        this.regionId = regionId;
        this.referenceId = referenceId;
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

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    /** To-one relationship, resolved on first access. */
    public Region getRegion() {
        long __key = this.regionId;
        // A changed key forces a reload: with 4 cached, setRegionId(9) makes the next call load
        // region 9. A key with no matching row caches null.
        if (region__resolvedKey == null || !region__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RegionDao targetDao = daoSession.getRegionDao();
            Region regionNew = targetDao.load(__key);
            synchronized (this) {
                region = regionNew;
                region__resolvedKey = __key;
            }
        }
        return region;
    }

}
