/*
 * Holds one TYPE row: a nullable id, text fields, nullable numeric settings and a required
 * category id. TypeDao builds and refreshes it through the full constructor and setters, mapping
 * each null wrapper to SQL NULL.
 */
package com.beltevik.trekright.models.pedia;

/**
 * Entity mapped to table "TYPE".
 */
public class Type {

    private Long id;
    private String name;
    private String image;
    /**
     * Wrapper types let porder, zoom and the scope bounds be absent; TypeDao stores null as SQL
     * NULL and reads NULL back as null.
     */
    private Integer porder;
    private Short zoom;
    private Short scopeMin;
    private Short scopeMax;
    private String color;
    /**
     * Primitive, so it can never be null, and it maps to the NOT NULL CATEGORY_ID column.
     */
    private long categoryId;

    /**
     * Argument order matches the TYPE column order that TypeDao.readEntity reads from offset to
     * offset+8.
     */
    public Type(Long id, String name, String image, Integer porder, Short zoom, Short scopeMin, Short scopeMax, String color, long categoryId) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.porder = porder;
        this.zoom = zoom;
        this.scopeMin = scopeMin;
        this.scopeMax = scopeMax;
        this.color = color;
        this.categoryId = categoryId;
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

    public Short getZoom() {
        return zoom;
    }

    public void setZoom(Short zoom) {
        this.zoom = zoom;
    }

    public Short getScopeMin() {
        return scopeMin;
    }

    public void setScopeMin(Short scopeMin) {
        this.scopeMin = scopeMin;
    }

    public Short getScopeMax() {
        return scopeMax;
    }

    public void setScopeMax(Short scopeMax) {
        this.scopeMax = scopeMax;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
