/*
 * Holds the shared state of the user-data wizard: mode, the source or target choice, the import
 * status and message, and three per-section maps. selected says which sections to export, counts
 * records how many entries of each section were exported, and pending marks the sections found in
 * an imported file.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import java.util.Date;

public class WizardState {

    public enum Mode {
        EXPORT,
        IMPORT,
    }

    public enum Result {
        DONE,
        FAILED
    }

    public enum Section {
        activeRoute,
        notes,
        flags,
        favorites,
        ratings,
        mapConfig,
        settings
    }

    public enum TargetType {
        FILES,
        EMAIL
    }

    public enum SourceType {
        LOCALY,
        URL
    }

    public enum ImportStatus {
        OK,
        INVALID,
        DATASET_MISMACH
    }

    /**
     * Every section starts selected and pending, with a count of zero, so exporters can add to
     * counts from a known starting value.
     */
    public WizardState() {
        selected = new DefaultValueMap<>(Boolean.TRUE);
        selected.put(Section.activeRoute, true);
        selected.put(Section.notes, true);
        selected.put(Section.flags, true);
        selected.put(Section.favorites, true);
        selected.put(Section.ratings, true);
        selected.put(Section.mapConfig, true);
        selected.put(Section.settings, true);

        counts = new DefaultValueMap<>(0);
        counts.put(Section.activeRoute, 0);
        counts.put(Section.notes, 0);
        counts.put(Section.flags, 0);
        counts.put(Section.favorites, 0);
        counts.put(Section.ratings, 0);
        counts.put(Section.mapConfig, 0);
        counts.put(Section.settings, 0);

        pending = new DefaultValueMap<>(Boolean.TRUE);
        pending.put(Section.activeRoute, true);
        pending.put(Section.notes, true);
        pending.put(Section.flags, true);
        pending.put(Section.favorites, true);
        pending.put(Section.ratings, true);
        pending.put(Section.mapConfig, true);
        pending.put(Section.settings, true);
    }

    public Mode mode = Mode.EXPORT;
    public Result result = Result.DONE;
    public TargetType target = TargetType.FILES;
    public SourceType source = SourceType.LOCALY;

    public String url = "";

    public boolean ready = true;

    public ImportStatus status = ImportStatus.OK;

    public String message;
    public Date date;

    public DefaultValueMap<Section, Boolean> selected;
    public DefaultValueMap<Section, Integer> counts;
    public DefaultValueMap<Section, Boolean> pending;

    /**
     * Clears every pending flag; UserDataImport calls it before marking the sections a file
     * contains, so sections from an earlier file do not carry over.
     */
    public void resetPending() {
        pending.put(Section.activeRoute, false);
        pending.put(Section.notes, false);
        pending.put(Section.flags, false);
        pending.put(Section.favorites, false);
        pending.put(Section.ratings, false);
        pending.put(Section.mapConfig, false);
        pending.put(Section.settings, false);
    }
}
