/*
 * Holds which of five data categories the user wants purged, one flag per category, with every
 * category starting on.
 */
package com.beltevik.trekright.UseCases.PurgeData;

import com.beltevik.trekright.UseCases.UserDataWizard.DefaultValueMap;

public class PurgeSelection {
    public enum PurgeCategory {
        routes,
        notes,
        flags,
        favorites,
        ratings
    }
    public DefaultValueMap<PurgeCategory, Boolean> selections;

    public PurgeSelection() {
        selections = new DefaultValueMap<>(true);
        selections.put(PurgeCategory.routes, true);
        selections.put(PurgeCategory.notes, true);
        selections.put(PurgeCategory.flags, true);
        selections.put(PurgeCategory.favorites, true);
        selections.put(PurgeCategory.ratings, true);
    }

    public void toggleSelection(PurgeCategory category) {
        // Reads and writes the same key, so each call flips one flag and two calls restore it.
        selections.put(category, !selections.get(category));
    }

}
