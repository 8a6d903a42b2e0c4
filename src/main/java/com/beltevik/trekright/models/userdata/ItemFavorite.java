/*
 * Holds one row of ITEM_FAVORITE: an id and a referenceId, with no session or relations.
 */
package com.beltevik.trekright.models.userdata;

/**
 * Entity mapped to table "ITEM_FAVORITE".
 */
public class ItemFavorite {

    private Long id;
    private Long referenceId;

    /**
     * Leaves id null, so an insert lets SQLite assign the key.
     */
    public ItemFavorite(Long referenceId) {
        this.referenceId = referenceId;
    }

    public ItemFavorite(Long id, Long referenceId) {
        this.id = id;
        this.referenceId = referenceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

}
