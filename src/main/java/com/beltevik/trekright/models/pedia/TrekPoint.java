package com.beltevik.trekright.models.pedia;

import android.location.Location;

import com.google.android.gms.maps.model.VisibleRegion;

import org.greenrobot.greendao.DaoException;

public class TrekPoint {

    private Long id;

    private Double altitude;

    private Double latitude;

    private Double longitude;

    private int porder;

    private Long route;

    /**
     * Primitive long, so it is never null and stays 0 after either short constructor.
     */
    private long referenceId;

    private ReferenceItem referenceItem;

    private transient Long referenceItem__resolvedKey;

    public TrekPoint(Long id, Double altitude, Double latitude, Double longitude,
            int porder, Long route, long referenceId) {
        this.id = id;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
        this.porder = porder;
        this.route = route;
        this.referenceId = referenceId;
    }

    public TrekPoint() {
    }

    public TrekPoint(Long id) {
        this.id = id;
    }

    public Double getAltitude() {
        // A missing altitude reads as 0.0, unlike latitude and longitude, which return null.
        return altitude != null ? altitude : 0.0;
    }

    public Location toLocation() {
        // Only latitude and longitude are copied; altitude stays unset on the Location. A null
        // latitude or longitude throws NullPointerException on unboxing.
        Location location = new Location("");
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return location;
    }

    public Long getId() {
        return this.id;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public int getPorder() {
        return this.porder;
    }

    public Long getRoute() {
        return this.route;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPorder(int porder) {
        this.porder = porder;
    }

    public void setRoute(Long route) {
        this.route = route;
    }

    public long getReferenceId() {
        return this.referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ReferenceItem getReferenceItem() {
        long __key = this.referenceId;
        // The cached item is reused only while referenceId equals the key it was loaded under, so
        // the next call after setReferenceId reloads. A detached entity throws only when a reload
        // is needed.
        if (referenceItem__resolvedKey == null
                || !referenceItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ReferenceItemDao targetDao = daoSession.getReferenceItemDao();
            // greenDAO load returns null when no row has this id, and that null is cached under
            // the key.
            ReferenceItem referenceItemNew = targetDao.load(__key);
            // The load runs outside the lock. The lock only keeps the item and its key assigned
            // together.
            synchronized (this) {
                referenceItem = referenceItemNew;
                referenceItem__resolvedKey = __key;
            }
        }
        return referenceItem;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setReferenceItem(ReferenceItem referenceItem) {
        // referenceId is a primitive long, so a missing item cannot be represented.
        if (referenceItem == null) {
            throw new DaoException(
                    "To-one property 'referenceId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.referenceItem = referenceItem;
            referenceId = referenceItem.getId();
            // Recording the key here stops the next getReferenceItem call from reloading the item
            // just set.
            referenceItem__resolvedKey = referenceId;
        }
    }

    /** Used for active entity operations. */
    private transient TrekPointDao myDao;
    private transient DaoSession daoSession;

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTrekPointDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public Boolean isInRegion(VisibleRegion region) {
        // Bounds are inclusive on all four sides. Latitude is compared with the latitude members of
        // the southwest and northeast corners, and longitude with their longitude members. A null
        // latitude or longitude throws NullPointerException on unboxing.
        return  getLatitude() <= region.latLngBounds.northeast.latitude &&
                getLatitude() >= region.latLngBounds.southwest.latitude &&
                getLongitude() <= region.latLngBounds.northeast.longitude &&
                getLongitude() >= region.latLngBounds.southwest.longitude;
    }


}
