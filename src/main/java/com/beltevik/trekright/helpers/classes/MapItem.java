/*
 * Plain data holder: public fields, no methods, grouping a stage, distance, kind, order, reference
 * and display text.
 */
package com.beltevik.trekright.helpers.classes;

import com.beltevik.trekright.models.pedia.ReferenceItem;

public class MapItem {
    public Integer stage;

    public Integer distance;
    public int kind;
    public Long referenceId;

    public Integer order;
    public ReferenceItem reference;

    public String url;
    public String title;
    public String description;
}
