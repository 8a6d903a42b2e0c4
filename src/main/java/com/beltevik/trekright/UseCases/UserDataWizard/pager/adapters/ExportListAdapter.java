/*
 * Renders the export page's section checklist, with row 0 as an intro text and rows 1 to 7 as
 * checkable sections. For a section row, the position minus one indexes both labels and
 * settingKeys. A tap flips that section's Boolean in the shared state's selected map, then redraws
 * only the tapped row's check icon if that row is on screen.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

public class ExportListAdapter extends WizardAdapter {
    /**
     * Index-aligned with settingKeys: entry i is the label for section settingKeys[i].
     */
    private String[] labels = new String[7];
    private WizardState.Section[] settingKeys = new WizardState.Section[7];

    public ExportListAdapter(Context context,
                             UserDataWizardPagerAdapter wizard) {
        super(context, wizard);

        // Row values 0 to 7, the intro row plus the seven sections that getView draws.
        add(0);
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
        add(7);

        labels[0] = context.getString(R.string.label_import_active_route_export);
        labels[1] = context.getString(R.string.label_import_notes_export);
        labels[2] = context.getString(R.string.label_import_flags_export);
        labels[3] = context.getString(R.string.label_import_favorites_export);
        labels[4] = context.getString(R.string.label_import_ratings_export);
        labels[5] = context.getString(R.string.label_import_map_export);
        labels[6] = context.getString(R.string.label_import_settings_export);

        settingKeys[0] = WizardState.Section.activeRoute;
        settingKeys[1] = WizardState.Section.notes;
        settingKeys[2] = WizardState.Section.flags;
        settingKeys[3] = WizardState.Section.favorites;
        settingKeys[4] = WizardState.Section.ratings;
        settingKeys[5] = WizardState.Section.mapConfig;
        settingKeys[6] = WizardState.Section.settings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;

        switch (position) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Example: position 3 gives itemIndex 2, the flags label and key.
                int itemIndex = position - 1;

                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_checked_item,
                        parent, false);

                TextView title;
                ImageView icon;

                title = rowView.findViewById(R.id.title);
                icon = rowView.findViewById(R.id.icon);

                title.setText(labels[itemIndex]);

                updateCheckIcon(icon, settingKeys[itemIndex]);

                break;

            case 0:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_text_item,
                        parent, false);

                TextView subtitle = rowView.findViewById(R.id.title);
                String str = context.getString(R.string.label_wizard_export_intro);

                subtitle.setText(str);
                break;

            // Positions outside 0 to 7 get an empty group header row.
            default:
                rowView = inflater.inflate(
                        R.layout.row_group_header,
                        parent, false);
                break;
        }

        return rowView;
    }

    /**
     * A selected section gets the "ok_2" glyph and an unselected one an empty glyph. The map value
     * is unboxed, so each section needs an entry. If the wizard reference yields null, the icon
     * stays as inflated.
     */
    private void updateCheckIcon(ImageView icon, WizardState.Section settingKey) {
        UserDataWizardPagerAdapter wizard = wizardRef.get();

        if (wizard != null) {
            Boolean isSelected = wizard.state.selected.get(settingKey);

            if (isSelected) {
                icon.setImageDrawable(new IconDrawable(this.context,
                        R.color.ColGridIcon,
                        R.color.WHITE,
                        "ok_2"));
            } else {
                icon.setImageDrawable(new IconDrawable(this.context,
                        "",
                        R.color.ColGridIcon,
                        R.color.WHITE));
            }
        }
    }

    @Override
    void onRowClicked(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the intro text and has no section to toggle.
        if (position < 1) {
            return;
        }

        int itemIndex = position - 1;

        toggleSetting(settingKeys[itemIndex]);

        final int wantedPosition = position;
        final int firstPosition = parent.getFirstVisiblePosition();
        // Turns the adapter position into an index among the visible children: position 5 with row
        // 2 first on screen gives child 3. When the row is scrolled out, getChildAt returns null
        // and only the state changes.
        final int wantedChild = wantedPosition - firstPosition;

        View child = parent.getChildAt((int) wantedChild);
        parent.getAdapter().getView(position, view, parent);

        if (child != null) {
            updateCheckIcon(
                    child.findViewById(R.id.icon),
                    settingKeys[itemIndex]);
        }
    }

    /**
     * Flips the stored flag, for example true becomes false; it expects the map to already hold an
     * entry for key.
     */
    void toggleSetting(WizardState.Section key) {
        UserDataWizardPagerAdapter wizard = wizardRef.get();

        if (wizard != null) {
            Boolean prev = wizard.state.selected.get(key);
            wizard.state.selected.put(key, !prev);
        }
    }
}
