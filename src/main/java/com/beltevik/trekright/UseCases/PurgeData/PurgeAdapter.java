/*
 * Shows the purge wizard's checklist: a prompt row followed by one checkbox row per data category.
 * Each row's check state is copied from a shared PurgeSelection when the rows are built. A tap on
 * a category row flips that category in the selection and then rebuilds every row from it, because
 * the rows hold copies of the flags rather than reading them live. The activity later hands the
 * same PurgeSelection object to the purge task.
 */
package com.beltevik.trekright.UseCases.PurgeData;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.beltevik.trekright.UseCases.PurgeData.items.PurgeCheckedItem;
import com.beltevik.trekright.UseCases.PurgeData.items.PurgeTextItem;

import com.trekopedia.trailsmart.R;

import java.util.ArrayList;
import java.util.List;

public class PurgeAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements FlexibleAdapter.OnItemClickListener {
    /**
     * Kept so reloadItems can look up the row titles again when it rebuilds the list.
     */
    Context context;
    /**
     * Public because the activity passes this exact object to the purge task; the adapter changes
     * it in place and never replaces it.
     */
    public PurgeSelection selection;

    public PurgeAdapter(Context context, Object parent, PurgeSelection selection) {
        // The items are built before the adapter exists, so their check marks match the
        // selection's state at construction.
        super(createItems(context, selection), parent, true);
        // Registering itself is what routes row taps to onItemClick below; without it taps would
        // change nothing.
        this.addListener(this);
        this.selection = selection;
        this.context = context;
    }

    /**
     * Row order fixes adapter positions: 0 is the prompt, and 1 to 5 are routes, notes, flags,
     * favorites and ratings. onItemClick depends on this order, so reordering or adding rows means changing
     * both.
     */
    private static List<AbstractFlexibleItem> createItems(Context context, PurgeSelection selection) {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        PurgeTextItem item = new PurgeTextItem("promo1");
        item.setTitle(context.getString(R.string.message_purge_promt));
        items.add(item);

        PurgeCheckedItem checkedItem = new PurgeCheckedItem("cat1");
        checkedItem.setTitle(context.getString(R.string.title_routes));
        // checked is a plain boolean copy, so later toggles in selection only show after the list
        // is rebuilt.
        checkedItem.checked = selection.selections.get(PurgeSelection.PurgeCategory.routes);
        items.add(checkedItem);

        checkedItem = new PurgeCheckedItem("cat2");
        checkedItem.setTitle(context.getString(R.string.label_import_notes_export));
        checkedItem.checked = selection.selections.get(PurgeSelection.PurgeCategory.notes);
        items.add(checkedItem);

        checkedItem = new PurgeCheckedItem("cat3");
        checkedItem.setTitle(context.getString(R.string.label_import_flags_export));
        checkedItem.checked = selection.selections.get(PurgeSelection.PurgeCategory.flags);
        items.add(checkedItem);

        checkedItem = new PurgeCheckedItem("cat4");
        checkedItem.setTitle(context.getString(R.string.label_import_favorites_export));
        checkedItem.checked = selection.selections.get(PurgeSelection.PurgeCategory.favorites);
        items.add(checkedItem);

        checkedItem = new PurgeCheckedItem("cat5");
        checkedItem.setTitle(context.getString(R.string.label_import_ratings_export));
        checkedItem.checked = selection.selections.get(PurgeSelection.PurgeCategory.ratings);
        items.add(checkedItem);

        return items;
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Position 0, the prompt, falls to default and returns false without changing anything.
        // Example: with all categories on, tapping position 2 sets notes to false, the list is
        // rebuilt, and the notes row redraws unchecked; tapping it again sets notes back to true.
        switch (position) {
            case 1:
                selection.toggleSelection(PurgeSelection.PurgeCategory.routes);
                break;
            case 2:
                selection.toggleSelection(PurgeSelection.PurgeCategory.notes);
                break;
            case 3:
                selection.toggleSelection(PurgeSelection.PurgeCategory.flags);
                break;
            case 4:
                selection.toggleSelection(PurgeSelection.PurgeCategory.favorites);
                break;
            case 5:
                selection.toggleSelection(PurgeSelection.PurgeCategory.ratings);
                break;
            default:
                return false;
        }
        // Reached only after a toggle, so taps on the prompt never trigger a rebuild.
        reloadItems();
        return true;
    }

    public void reloadItems() {
        // Empties the current rows before updateDataSet installs a fresh list built from the
        // selection, with animation enabled by the true argument.
        this.clear();
        this.updateDataSet(createItems(this.context, this.selection), true);
    }
}
