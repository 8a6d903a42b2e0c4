/*
 * Holds one DIFFICULTY row, made up of a nullable id, a name, an image, notes and a nullable
 * porder, all changeable through setters. Its session field is filled only through __setDaoSession
 * and is transient, so Java serialization leaves it out.
 */
package com.beltevik.trekright.models.pedia;

/**
 * Entity mapped to table "DIFFICULTY".
 */
public class Difficulty {

    private Long id;
    private String name;
    private String image;
    private String notes;
    /**
     * An Integer rather than an int, so a NULL porder column can be held as null.
     */
    private Integer porder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Difficulty(Long id, String name, String image, String notes, Integer porder) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.notes = notes;
        this.porder = porder;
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

}
