/*
 * Holds one ITEM_NOTE entry: an id, the Added date, the referenceId it belongs to, its text, an
 * optional latitude and longitude, an onMap switch, and optional routeId and stageId links.
 */
package com.beltevik.trekright.models.userdata;

/**
 * Entity mapped to table "ITEM_NOTE".
 */
public class ItemNote {

    private Long id;
    /**
     * The only Date field. It is null until set through the full constructor or setAdded.
     */
    private java.util.Date Added;
    private Long referenceId;
    private String text;
    private Double latitude;
    private Double longitude;
    /**
     * Primitive, unlike the boxed fields, so it defaults to false and can never be null.
     */
    private boolean onMap;
    private Long routeId;
    private Long stageId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Leaves every field null except onMap, which is false.
     */
    public ItemNote() {
    }

    /**
     * Sets every field. Any boxed argument, id included, may be null.
     */
    public ItemNote(Long id, java.util.Date Added, Long referenceId, String text, Double latitude, Double longitude, boolean onMap, Long routeId, Long stageId) {
        this.id = id;
        this.Added = Added;
        this.referenceId = referenceId;
        this.text = text;
        this.latitude = latitude;
        this.longitude = longitude;
        this.onMap = onMap;
        this.routeId = routeId;
        this.stageId = stageId;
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

    public java.util.Date getAdded() {
        return Added;
    }

    public void setAdded(java.util.Date Added) {
        this.Added = Added;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the primitive, so callers never need a null check here.
     */
    public boolean getOnMap() {
        return onMap;
    }

    public void setOnMap(boolean onMap) {
        this.onMap = onMap;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Long getStageId() {
        return stageId;
    }

    public void setStageId(Long stageId) {
        this.stageId = stageId;
    }

}
