/*
 * Holds one link between a reference item and an attribute, with a selection flag, an optional
 * note and an optional intensity. The DAO gives each entity it attaches a session; getAttribute
 * uses it to load the linked Attribute on first use and keeps it until attributeId changes.
 * getAttributeNameAndSuffix builds a display label from that attribute's name and the note.
 */
package com.beltevik.trekright.models.pedia;

import android.content.Context;

import com.trekopedia.trailsmart.R;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ATTRIBUTE_REFERENCE".
 */
public class AttributeReference {

    private Long id;
    /**
     * Both ids are primitives and stored in NOT NULL columns, so a link always names a reference
     * and an attribute.
     */
    private long referenceId;
    private long attributeId;
    private boolean selected;
    private String note;
    private Integer intensity;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Attribute attribute;
    /**
     * Records which attributeId the cached attribute was loaded for.
     */
    private transient Long attribute__resolvedKey;

    public AttributeReference(Long id, long referenceId, long attributeId, boolean selected, String note, Integer intensity) {
        this.id = id;
        this.referenceId = referenceId;
        this.attributeId = attributeId;
        this.selected = selected;
        this.note = note;
        this.intensity = intensity;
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

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    /** To-one relationship, resolved on first access. */
    public Attribute getAttribute() {
        long __key = this.attributeId;
        // Reloads when nothing is cached yet or attributeId changed since the last load: changing
        // attributeId from 3 to 5 finds a mismatch and loads attribute 5.
        if (attribute__resolvedKey == null || !attribute__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Only an entity attached by a DAO has a session; one built directly has none and
                // cannot load.
                throw new DaoException("Entity is detached from DAO context");
            }
            AttributeDao targetDao = daoSession.getAttributeDao();
            Attribute attributeNew = targetDao.load(__key);
            // The attribute and its key are set together, so the cache never pairs one attribute
            // with another key.
            synchronized (this) {
                attribute = attributeNew;
                attribute__resolvedKey = __key;
            }
        }
        return attribute;
    }

    /** The attribute's name, followed by this link's note when it has one. */
    public String getAttributeNameAndSuffix(Context context) {
        String name = getAttribute().getName();
        // A null or empty note gives the attribute name alone.
        if (note == null || note.isEmpty()) {
            return name;
        }
        // The string resource combines the name and the note into one label.
        return context.getString(R.string.pattern_attribute_note, name, note);
    }

}
