/*
 * Builds the result page shown after an import or export finishes: an icon row, a header row and
 * seven value rows, each read from the shared WizardState held by the pager adapter. The
 * constructor registers nine positions, 0 to 8, and getView switches on the position alone. Rows 2
 * to 8 index the titles and fields arrays at position minus 2. Every value is read from the
 * pager's state when the row is built, so the page shows a new result only after the list is
 * refreshed.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.UnitFormatter;

public class ExportSummaryAdapter extends WizardAdapter {

    /**
     * Row captions for the value rows, indexed by position minus 2; slots 0 to 6 are filled,
     * matching positions 2 to 8.
     */
    private String[] titles = new String[8];
    /**
     * State sections whose counts feed the value column, in the same order as titles, so titles[i]
     * and fields[i] describe the same row.
     */
    private WizardState.Section[] fields = new WizardState.Section[8];

    public ExportSummaryAdapter(Context context, UserDataWizardPagerAdapter wizard) {
        super(context, wizard);
        // Each added integer is one list row; its value equals its position, and getView uses only
        // the position to pick the layout.
        this.add(0);
        this.add(1);
        this.add(2);
        this.add(3);
        this.add(4);
        this.add(5);
        this.add(6);
        this.add(7);
        this.add(8);
        titles[0] = context.getString(R.string.title_routes);
        titles[1] = context.getString(R.string.label_import_notes_export);
        titles[2] = context.getString(R.string.label_import_flags_export);
        titles[3] = context.getString(R.string.label_import_favorites_export);
        titles[4] = context.getString(R.string.label_import_ratings_export);
        titles[5] = context.getString(R.string.label_import_map_export);
        titles[6] = context.getString(R.string.label_import_settings_export);
        fields[0] = WizardState.Section.activeRoute;
        fields[1] = WizardState.Section.notes;
        fields[2] = WizardState.Section.flags;
        fields[3] = WizardState.Section.favorites;
        fields[4] = WizardState.Section.ratings;
        fields[5] = WizardState.Section.mapConfig;
        fields[6] = WizardState.Section.settings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        // A fresh row is inflated on every call and convertView is ignored, so no text or icon
        // from an earlier row carries over.
        LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position) {
            case 0:
                v = vi.inflate(R.layout.recycle_udwiz_icon_large_item, parent, false);
                ImageView view_icon = v.findViewById(androidx.work.R.id.icon);
                // The pager is held weakly; if it has been collected, the row keeps its layout
                // defaults and no icon is set.
                UserDataWizardPagerAdapter pager_icon = wizardRef.get();
                if(pager_icon != null) {
                    // A DONE result shows the done icon tinted with ColFlagged; any other result
                    // shows the canceled icon tinted with ColFavorites.
                    if(pager_icon.state.result == WizardState.Result.DONE) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_done);
                        view_icon.setImageDrawable(icon);
                        view_icon.setColorFilter(ContextCompat.getColor(context, R.color.ColFlagged));
                    } else {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_canceled);
                        view_icon.setImageDrawable(icon);
                        view_icon.setColorFilter(ContextCompat.getColor(context, R.color.ColFavorites));
                    }
                }
                break;

            case 1:
                v = vi.inflate(R.layout.recycle_udwiz_text_header_item, parent, false);
                TextView headerView = v.findViewById(androidx.work.R.id.title);
                UserDataWizardPagerAdapter pager = wizardRef.get();
                if(pager != null) {
                    // Export mode shows the completion text only on DONE and clears the header
                    // otherwise; every other mode is treated as import and shows either the import
                    // completion text or the nothing-imported text.
                    switch (pager.state.mode) {
                        case EXPORT:
                            if(pager.state.result == WizardState.Result.DONE) {
                                headerView.setText(context.getString(R.string.label_export_completed));
                            } else {
                                headerView.setText(null);
                            }
                            break;
                        default:
                            if(pager.state.result == WizardState.Result.DONE) {
                                headerView.setText(context.getString(R.string.label_import_completed));
                            } else {
                                headerView.setText(context.getString(R.string.label_import_nothing));
                            }
                            break;
                    }
                }
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                v = vi.inflate(R.layout.recycle_udwiz_text_value_item, parent, false);
                TextView titleView = v.findViewById(androidx.work.R.id.title);
                TextView valueView = v.findViewById(R.id.value);
                // Position minus 2 maps rows 2 to 8 onto array slots 0 to 6; for example, position
                // 5 reads titles[3] and fields[3], the favorites count.
                titleView.setText(titles[position - 2]);
                UserDataWizardPagerAdapter pager_a = wizardRef.get();
                if(pager_a != null) {
                    if(pager_a.state.result == WizardState.Result.DONE) {
                        // Counts are read only when the result is DONE; before that, every value
                        // cell shows a dash.
                        int count = pager_a.state.counts.get(fields[position - 2]);
                        // Positions 7 and 8 map to slots 5 and 6, the map configuration and
                        // settings sections. These show as included or not rather than as a
                        // number: a count of 0 gives a dash and any count above 0 gives the
                        // included label.
                        if (position == 7 || position == 8) {
                            String value;
                            if (count > 0) {
                                value = context.getString(R.string.label_included);
                            } else {
                                value = "-";
                            }
                            valueView.setText(value);
                        } else {
                            // Other sections show the number through UnitFormatter.formatInteger;
                            // for example, position 3 shows the notes count.
                            valueView.setText(UnitFormatter.formatInteger(count));
                        }
                    } else {
                        valueView.setText("-");
                    }
                }
                break;

            default:
                // Any position outside 0 to 8 falls back to a plain group header row, although the
                // constructor registers none.
                v = vi.inflate(R.layout.row_group_header, parent, false);
                break;
        }

        return v;
    }

}
