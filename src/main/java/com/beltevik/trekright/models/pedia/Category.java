/*
 * Holds one CATEGORY row as a mutable object and, once a DAO has attached a session, lazily loads
 * the AttributeCategory links that point to it. CategoryDao builds instances from cursor rows and
 * calls __setDaoSession when it attaches them. getAttributes then queries through that session's
 * AttributeCategoryDao by this object's id and caches the list, and getAttributesHighlited filters
 * that cached list. An instance made with the constructor and never attached has no session, so
 * relation access throws until it is attached.
 */
package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

import java.util.HashSet;
import java.util.List;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    private Long id;
    private String name;
    private String names;
    private String summary;
    private String brief;
    private String image;
    /**
     * A primitive, so it is never null; the matching TYPE column is declared NOT NULL in
     * CategoryDao.
     */
    private int type;
    /**
     * hidden and porder are wrappers, so a NULL column comes back as null rather than false or 0.
     */
    private Boolean hidden;
    private Integer porder;
    private String color;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Stays null until the first getAttributes call fills it; later calls return that same list
     * object, without querying again.
     */
    private List<AttributeCategory> attributes;

    public Category(Long id, String name, String names, String summary, String brief, String image, int type, Boolean hidden, Integer porder, String color) {
        this.id = id;
        this.name = name;
        this.names = names;
        this.summary = summary;
        this.brief = brief;
        this.image = image;
        this.type = type;
        this.hidden = hidden;
        this.porder = porder;
        this.color = color;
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

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AttributeCategory> getAttributes() {
        if (attributes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttributeCategoryDao targetDao = daoSession.getAttributeCategoryDao();
            // The query runs outside the lock, so two threads making the first call at the same
            // time may both query the database.
            List<AttributeCategory> attributesNew = targetDao._queryCategory_Attributes(id);
            synchronized (this) {
                // Checking again under the lock keeps only the first list stored, so every caller
                // ends up with the same list instance.
                if (attributes == null) {
                    attributes = attributesNew;
                }
            }
        }
        return attributes;
    }

    /** Ids of the attributes whose link to this category is marked highlighted. */
    public HashSet<Long> getAttributesHighlited() {
        // A set, so an attribute id that appears on several highlighted links is added only once;
        // each call builds a new set from the cached links.
        HashSet<Long> ids = new HashSet<>();
        for (AttributeCategory attributeCategory : getAttributes()) {
            // Boolean.TRUE.equals treats a null highlighted flag as not highlighted instead of
            // failing on unboxing; e.g. links flagged true, null and false yield only the first
            // link's attribute id.
            if (Boolean.TRUE.equals(attributeCategory.getHighlighted())) {
                ids.add(attributeCategory.getAttributeId());
            }
        }
        return ids;
    }

}
