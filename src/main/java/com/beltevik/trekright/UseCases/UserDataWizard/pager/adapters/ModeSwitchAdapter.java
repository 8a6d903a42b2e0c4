/*
 * Renders the mode-selection page where the wizard switches between export and import. Row 0 is a
 * picture, row 1 an intro text, rows 2 and 3 the export and import options, and row 4 a hint for
 * the current mode. Only the option that is not the current mode gets a click listener. Clicking
 * it flips state.mode and notifies both this list and the pager, which then rebuilds its pages for
 * the new mode.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

public class ModeSwitchAdapter extends WizardAdapter {
    public ModeSwitchAdapter(Context context,
                             UserDataWizardPagerAdapter wizard) {
        super(context, wizard);

        // Row values 0 to 4, one for each row that getView draws.
        add(0);
        add(1);
        add(2);
        add(3);
        add(4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;

        // Rows 2 and 3 share one layout and differ only in their title and in which mode marks
        // them as the current choice.
        switch (position) {
            case 3:
            case 2:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_checked_item,
                        parent, false);

                TextView title;
                ImageView icon;

                title = rowView.findViewById(R.id.title);
                icon = rowView.findViewById(R.id.icon);

                UserDataWizardPagerAdapter wizard;
                switch (position) {
                    case 3:
                        title.setText(context.getString(R.string.label_wizard_import));

                        wizard = wizardRef.get();
                        if (wizard != null) {
                            switch (wizard.state.mode) {
                                case EXPORT:
                                    icon.setImageDrawable(new IconDrawable(
                                            this.context,
                                            "",
                                            R.color.ColGridIcon,
                                            R.color.WHITE));
                                    // In export mode the import row is the unchosen option, so it
                                    // alone carries the toggle listener.
                                    rowView.setOnClickListener(modeToggleListener);
                                    break;

                                case IMPORT:
                                    icon.setImageDrawable(new IconDrawable(
                                            this.context,
                                            R.color.ColGridIcon,
                                            R.color.WHITE,
                                            "ok_2"));
                                    // Clearing the listener keeps a tap on the current mode from
                                    // toggling it away; the inflated row is new, so it would
                                    // otherwise hold no listener anyway.
                                    rowView.setOnClickListener(null);
                                    break;
                            }
                        }
                        break;

                    case 2:
                        title.setText(context.getString(R.string.label_wizard_export));

                        wizard = wizardRef.get();
                        if (wizard != null) {
                            switch (wizard.state.mode) {
                                case EXPORT:
                                    icon.setImageDrawable(new IconDrawable(
                                            this.context,
                                            R.color.ColGridIcon,
                                            R.color.WHITE,
                                            "ok_2"));
                                    rowView.setOnClickListener(null);
                                    break;

                                case IMPORT:
                                    icon.setImageDrawable(new IconDrawable(
                                            this.context,
                                            "",
                                            R.color.ColGridIcon,
                                            R.color.WHITE));
                                    // In import mode the export row is the unchosen option and
                                    // carries the toggle listener.
                                    rowView.setOnClickListener(modeToggleListener);
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 1:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_text_item,
                        parent, false);

                TextView subtitle = rowView.findViewById(R.id.title);
                // The same export intro string is shown in both modes.
                String str = context.getString(R.string.label_wizard_export_intro);

                subtitle.setText(str);
                break;

            case 4:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_text_item,
                        parent, false);

                TextView instructionText = rowView.findViewById(R.id.title);
                UserDataWizardPagerAdapter wizardValue = wizardRef.get();

                if (wizardValue != null) {
                    // The hint follows the current mode, and it stays blank if the wizard
                    // reference yields null.
                    switch (wizardValue.state.mode) {
                        case EXPORT:
                            String instructionTextValue = context.getString(R.string.label_wizard_export_hint);
                            instructionText.setText(instructionTextValue);
                            break;

                        case IMPORT:
                            String instructionFileValue = context.getString(R.string.label_wizard_import_hint);
                            instructionText.setText(instructionFileValue);
                            break;
                    }
                }
                break;

            case 0:
                rowView = inflater.inflate(
                        R.layout.recycle_udwiz_icon_item,
                        parent, false);

                ImageView imageView = rowView.findViewById(R.id.icon);

                imageView.setImageDrawable(ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_landscape));
                break;

            // Positions outside 0 to 4 get an empty group header row.
            default:
                rowView = inflater.inflate(
                        R.layout.row_group_header,
                        parent, false);
                break;
        }

        return rowView;
    }

    //Functionality for mode switch
    View.OnClickListener modeToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing changes if the wizard reference yields null. Otherwise the mode flips
            // between EXPORT and IMPORT, and notifying this list redraws the checks, listeners and
            // hint. Notifying the pager makes it drop every page, so getCount and getItem apply
            // the new mode and export's five pages become import's six.
            UserDataWizardPagerAdapter wizard = wizardRef.get();

            if (wizard == null) {
                return;
            }

            switch (wizard.state.mode) {
                case EXPORT:
                    wizard.state.mode = WizardState.Mode.IMPORT;
                    break;
                case IMPORT:
                    wizard.state.mode = WizardState.Mode.EXPORT;
                    break;
            }

            notifyDataSetChanged();
            wizard.notifyDataSetChanged();
        }
    };
}
