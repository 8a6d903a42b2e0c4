/*
 * Holds one REGION row: a nullable id, a name and a nullable porder, with plain getters and
 * setters and no relations.
 */
package com.beltevik.trekright.models.pedia;

/**
 * Entity mapped to table "REGION".
 */
public class Region {

    private Long id;
    private String name;
    /**
     * An Integer, so a NULL porder column round-trips as null.
     */
    private Integer porder;

    public Region(Long id, String name, Integer porder) {
        this.id = id;
        this.name = name;
        this.porder = porder;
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

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

}
