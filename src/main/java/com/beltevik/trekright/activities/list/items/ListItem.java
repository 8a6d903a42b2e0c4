package com.beltevik.trekright.activities.list.items;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * Base of the list rows: an item keyed by its id (which is also its action code), with a title,
 * a subtitle and the id of the record it stands for.
 */
public abstract class ListItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
    protected String id;
    protected String referenceId;
    public String title;
    public String subtitle;
    protected String url;

    public ListItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The action a tap on this row asks for: the row's id.
     */
    public String getAction() {
        return id;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The context line (e.g. "type - region") is the row's subtitle. */
    public void setContextInfo(String contextInfo) {
        this.subtitle = contextInfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListItem && id != null && id.equals(((ListItem) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
