package com.beltevik.trekright.activities.common.items;

import java.util.List;

/**
 * A list row that groups other records under it.
 */
public interface RecordGroup {
    List<?> getChildren();
}
