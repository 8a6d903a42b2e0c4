/*
 * Holds one CONTACT row, made up of an id, an integer type, a name and a reference id, and turns
 * the type into a display label using the app's contact_types string array.
 */
package com.beltevik.trekright.models.pedia;

import android.content.Context;

import com.trekopedia.trailsmart.R;

/**
 * Entity mapped to table "CONTACT".
 */
public class Contact {

    private Long id;
    private int type;
    private String name;
    private long referenceId;

    public Contact(Long id, int type, String name, long referenceId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.referenceId = referenceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    /** Label for this contact's type, from the contact_types array; empty for an unknown type. */
    public String getTypeName(Context context) {
        String[] names = context.getResources().getStringArray(R.array.contact_types);
        // type is used directly as an array index: with three labels, types 0 to 2 each pick a
        // label, while -1 or 3 fall outside the range and give "".
        return (type >= 0 && type < names.length) ? names[type] : "";
    }

}
