/*
 * Holds one dashboard page: five tint colours, icon names and top labels, five bottom labels, a
 * title and reference items.
 */
package com.beltevik.trekright.trailoverview.stats;

import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.List;

public final class StatsData {
    public int[] tintColors = new int[5];
    public String[] iconNames = new String[5];

    public String title;
    public String[] topLabels = new String[5];

    public String[] bottomLabels = new String[5];

    public List<ReferenceItem> referenceItems;
}
