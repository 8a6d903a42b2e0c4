/*
 * Renders the import page: a status icon, a status message about the chosen file, a prompt, then
 * seven checkable sections at rows 3 to 9. For a section row, the position minus three indexes
 * labels and settingKeys. The status, result and date are read from the shared WizardState each
 * time a row is drawn, so the rows show whatever the wizard held when the page was built or
 * refreshed. A tap on a section flips its flag in state.selected and redraws only that row's check
 * icon.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

public class ImportListAdapter extends WizardAdapter {
    /**
     * Ten slots, but only indices 0 to 6 are filled, one for each section row.
     */
    private String[] labels = new String[10];
    private WizardState.Section[] settingKeys = new WizardState.Section[10];

    public ImportListAdapter(Context context,
                             UserDataWizardPagerAdapter wizard) {
        super(context, wizard);

        // Row values 0 to 9: status icon, status message, prompt and seven sections.
        add(0);
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
        add(7);
        add(8);
        add(9);

        labels[0] = context.getString(R.string.label_import_active_route_import);
        labels[1] = context.getString(R.string.label_import_notes_import);
        labels[2] = context.getString(R.string.label_import_flags_import);
        labels[3] = context.getString(R.string.label_import_favorites_import);
        labels[4] = context.getString(R.string.label_import_ratings_import);
        labels[5] = context.getString(R.string.label_import_map_import);
        labels[6] = context.getString(R.string.label_import_settings_import);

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
        UserDataWizardPagerAdapter wizard = wizardRef.get();

        switch (position) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Example: position 3 maps to index 0, the active route; position 9 maps to index
                // 6, the settings.
                int itemIndex = position - 3;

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

            case 1:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_text_header_item,
                        parent, false);

                // If the wizard reference yields null, the header row keeps its inflated text.
                if (wizard != null) {
                    TextView subtitle = rowView.findViewById(R.id.title);
                    String dataStr = "";

                    // Only an explicit FAILED result counts as failure; any other result counts as
                    // success here.
                    boolean success = wizard.state.result != WizardState.Result.FAILED;

                    // A message needs status and result to agree. OK with success and a non-null
                    // date gives the dated text, while INVALID and DATASET_MISMACH show their text
                    // only with a failed result. Any other pairing, such as OK with FAILED, leaves
                    // an empty string.
                    switch (wizard.state.status) {
                        case OK:
                            if (success) {
                                if (wizard.state.date != null) {
                                    String date = UnitFormatter.formatDate(wizard.state.date);
                                    dataStr = ResourceText.formatString(context,
                                            R.string.pattern_import_from_file_date,
                                            date);
                                }
                            }

                            break;
                        case INVALID:
                            if (!success)
                                dataStr = context.getString(R.string.label_import_file_invalid);

                            break;
                        case DATASET_MISMACH:
                            if (!success)
                                dataStr = context.getString(R.string.label_import_file_another_dataset);

                            break;
                    }

                    subtitle.setText(dataStr);
                }
                break;

            case 2:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_text_item,
                        parent, false);

                TextView header = rowView.findViewById(R.id.title);
                String str = context.getString(R.string.label_import_categories_promt_import);

                header.setText(str);
                break;

            case 0:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_icon_medium_item,
                        parent, false);

                // OK shows the ok drawable tinted with the flagged colour, INVALID shows an alert
                // and DATASET_MISMACH an info icon, both in the grid icon colour. Any other status
                // keeps the layout's own image.
                if (wizard != null) {
                    ImageView imageView = rowView.findViewById(R.id.icon);

                    switch (wizard.state.status) {
                        case OK:
                            imageView.setImageDrawable(ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ok));
                            imageView.setColorFilter(ContextCompat.getColor(
                                    context,
                                    R.color.ColFlagged));
                            break;

                        case INVALID:
                            imageView.setImageDrawable(ContextCompat.getDrawable(
                                    context,
                                    R.drawable.alert));
                            imageView.setColorFilter(ContextCompat.getColor(
                                    context,
                                    R.color.ColGridIcon));
                            break;

                        case DATASET_MISMACH:
                            imageView.setImageDrawable(ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_info_black_24dp));
                            imageView.setColorFilter(ContextCompat.getColor(
                                    context,
                                    R.color.ColGridIcon));
                            break;
                    }
                }
                break;

            // Positions outside 0 to 9 get an empty group header row.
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
     * is unboxed, so each section needs an entry.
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
        // Rows 0 to 2 show status and prompt and have no section.
        if (position < 3) {
            return;
        }

        int itemIndex = position - 3;

        toggleSetting(settingKeys[itemIndex]);

        final int wantedPosition = position;
        final int firstPosition = parent.getFirstVisiblePosition();
        // Example: position 7 with row 4 first on screen is child 3, and position 7 maps to
        // settingKeys[4], the ratings. If the row is off screen, the state still toggles but no
        // icon is redrawn.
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
     * Flips the stored flag for key, for example false becomes true; it expects the map to already
     * hold an entry for key.
     */
    void toggleSetting(WizardState.Section key) {
        UserDataWizardPagerAdapter wizard = wizardRef.get();

        if (wizard != null) {
            Boolean prev = wizard.state.selected.get(key);
            wizard.state.selected.put(key, !prev);
        }
    }
}
