/*
 * Shows the page where the user picks where an export goes and names the file: a prompt row, two
 * mutually exclusive destination rows (the Android files app or email) and a file name editor. The
 * selection lives in the pager's WizardState.target. The row matching it shows a check icon and is
 * not clickable, while the other row gets toggleListener, which flips the target and redraws both
 * this list and the pager. Text and switch edits in the last row go straight to the pager through
 * setFileNameParts.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

public class FileLocationAdapter extends WizardAdapter {

    public FileLocationAdapter(Context context, UserDataWizardPagerAdapter wizard) {
        super(context, wizard);
        this.add(0);
        this.add(1);
        this.add(2);
        this.add(3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position) {
            case 0:
                v = vi.inflate(R.layout.recycle_udwiz_text_item, parent, false);
                TextView titleView = v.findViewById(androidx.work.R.id.title);
                titleView.setText(context.getString(R.string.label_file_location_select_promt));
                break;

            case 1:
                v = vi.inflate(R.layout.recycle_udwiz_checked_item, parent, false);
                TextView titleView_c = v.findViewById(androidx.work.R.id.title);
                ImageView on_off_c = v.findViewById(androidx.work.R.id.icon);
                String fileTitle;
                // The title is built by inserting the files-app name into a pattern string.
                fileTitle = ResourceText.formatString(context, R.string.pattern_file_location_files_app, context.getString(R.string.title_app_files_android));
                titleView_c.setText(fileTitle);
                UserDataWizardPagerAdapter pager_c = wizardRef.get();
                if(pager_c != null) {
                    WizardState state_c = pager_c.state;
                    // The selected destination shows the check icon and drops its click listener,
                    // so tapping it again does nothing; the unselected one shows an empty icon and
                    // toggles on tap.
                    if (state_c.target == WizardState.TargetType.FILES) {
                        on_off_c.setImageDrawable(new IconDrawable(context, R.color.ColGridIcon, R.color.WHITE, "ok_2"));
                        v.setOnClickListener(null);
                    } else {
                        on_off_c.setImageDrawable(new IconDrawable(context, "", R.color.ColGridIcon, R.color.WHITE));
                        v.setOnClickListener(toggleListener);
                    }
                }
                break;

            case 2:
                v = vi.inflate(R.layout.recycle_udwiz_checked_item, parent, false);
                TextView titleView_d = v.findViewById(androidx.work.R.id.title);
                ImageView on_off_d = v.findViewById(androidx.work.R.id.icon);
                titleView_d.setText(context.getString(R.string.label_file_location_email));
                UserDataWizardPagerAdapter pager_d = wizardRef.get();
                if(pager_d != null) {
                    WizardState state_d = pager_d.state;
                    if (state_d.target == WizardState.TargetType.EMAIL) {
                        on_off_d.setImageDrawable(new IconDrawable(context, R.color.ColGridIcon, R.color.WHITE, "ok_2"));
                        v.setOnClickListener(null);
                    } else {
                        on_off_d.setImageDrawable(new IconDrawable(context, "", R.color.ColGridIcon, R.color.WHITE));
                        v.setOnClickListener(toggleListener);
                    }
                }
                break;

            case 3:
                v = vi.inflate(R.layout.recycle_udwiz_filename_item, parent, false);
                final EditText editText = v.findViewById(R.id.edit);
                final Switch optionSwitch = v.findViewById(R.id.option);
                // Declared final so the anonymous listeners below can call the pager.
                final UserDataWizardPagerAdapter pager = wizardRef.get();
                if(pager != null){
                    WizardState state = pager.state;
                    // The switch and the text are filled from the state before any listener is
                    // attached, so this initial fill does not call back into setFileNameParts.
                    optionSwitch.setChecked(state.ready);
                    editText.setText(state.url);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit passes the whole current text together with the switch's
                            // current state, so the pager always receives both parts at once.
                            pager.setFileNameParts(s.toString(), optionSwitch.isChecked());
                        }
                    });

                    optionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A switch change resends the current text with the new flag, keeping
                            // both values in step with afterTextChanged above.
                            pager.setFileNameParts(editText.getText().toString(), isChecked);
                        }
                    });
                }
                break;

            default:
                v = vi.inflate(R.layout.row_group_header, parent, false);
                break;
        }

        return v;
    }

    /**
     * Shared by both destination rows; only the unselected row carries it at any time.
     */
    View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserDataWizardPagerAdapter pager = wizardRef.get();
            if(pager == null) return;

            // Flips FILES to EMAIL and back; any other target value is left unchanged, though both
            // notifications still run.
            switch (pager.state.target) { // switch state
                case FILES:
                    pager.state.target = WizardState.TargetType.EMAIL;
                    break;
                case EMAIL:
                    pager.state.target = WizardState.TargetType.FILES;
                    break;
            }

            // This adapter is redrawn to move the check icon; the pager is also notified so other
            // pages can reflect the new target.
            notifyDataSetChanged();
            pager.notifyDataSetChanged();
        }
    };

}
