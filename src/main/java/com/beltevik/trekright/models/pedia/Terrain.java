/*
 * Plain holder for one TERRAIN row: a nullable numeric id and a nullable name, built and updated
 * by TerrainDao from cursor columns.
 */
package com.beltevik.trekright.models.pedia;

/**
 * Entity mapped to table "TERRAIN".
 */
public class Terrain {

    private Long id;
    private String name;

    public Terrain(Long id, String name) {
        this.id = id;
        this.name = name;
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

}
