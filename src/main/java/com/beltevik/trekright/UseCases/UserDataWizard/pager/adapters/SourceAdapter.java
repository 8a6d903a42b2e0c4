/*
 * Shows the page where the user picks the import source: a prompt, two mutually exclusive source
 * rows (local or URL) and a URL entry row. The chosen source is kept in the pager's
 * WizardState.source. The selected row shows a check and ignores taps, while the other row flips
 * the source through sourceToggleListener and redraws this list. The URL row is hidden unless the
 * source is URL, and its edits go to the pager through setFileName.
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

public class SourceAdapter extends WizardAdapter {

    public SourceAdapter(Context context, UserDataWizardPagerAdapter wizard) {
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
                titleView.setText(context.getString(R.string.label_import_select_promt));
                break;

            case 1:
                v = vi.inflate(R.layout.recycle_udwiz_checked_item, parent, false);
                TextView titleView_a = v.findViewById(androidx.work.R.id.title);
                ImageView on_off_a = v.findViewById(androidx.work.R.id.icon);
                titleView_a.setText(context.getString(R.string.label_import_source_localy));
                UserDataWizardPagerAdapter pager_a = wizardRef.get();
                if(pager_a != null) {
                    WizardState state_a = pager_a.state;
                    // The selected source shows the check icon with no click listener; the other
                    // source shows an empty icon and switches the source when tapped.
                    if (state_a.source == WizardState.SourceType.LOCALY) {
                        on_off_a.setImageDrawable(new IconDrawable(context, R.color.ColGridIcon, R.color.WHITE, "ok_2"));
                        v.setOnClickListener(null);
                    } else {
                        on_off_a.setImageDrawable(new IconDrawable(context, "", R.color.ColGridIcon, R.color.WHITE));
                        v.setOnClickListener(sourceToggleListener);
                    }
                }
                break;

            case 2:
                v = vi.inflate(R.layout.recycle_udwiz_checked_item, parent, false);
                TextView titleView_b = v.findViewById(androidx.work.R.id.title);
                ImageView on_off_b = v.findViewById(androidx.work.R.id.icon);
                titleView_b.setText(context.getString(R.string.label_import_source_url));
                UserDataWizardPagerAdapter pager_b = wizardRef.get();
                if(pager_b != null) {
                    WizardState state_b = pager_b.state;
                    if (state_b.source == WizardState.SourceType.URL) {
                        on_off_b.setImageDrawable(new IconDrawable(context, R.color.ColGridIcon, R.color.WHITE, "ok_2"));
                        v.setOnClickListener(null);
                    } else {
                        on_off_b.setImageDrawable(new IconDrawable(context, "", R.color.ColGridIcon, R.color.WHITE));
                        v.setOnClickListener(sourceToggleListener);
                    }
                }
                break;

            case 3:
                v = vi.inflate(R.layout.recycle_udwiz_url_item, parent, false);
                EditText editText = v.findViewById(R.id.edit);
                editText.setHint("http://www.website.com");
                // If the pager has been collected, the row stays visible with only its hint and no
                // listener.
                final UserDataWizardPagerAdapter pager_c = wizardRef.get();
                if(pager_c != null) {
                    WizardState state_c = pager_c.state;
                    // GONE hides the URL field whenever URL is not the chosen source; the toggle's
                    // notifyDataSetChanged rebuilds this row, so it appears once URL is picked.
                    if (state_c.source != WizardState.SourceType.URL) {
                        v.setVisibility(View.GONE);
                    } else {
                        // load data
                        editText.setText(state_c.message);
                        // The watcher is attached after the saved text from state.message is set,
                        // so only user edits reach setFileName.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Every edit sends the full current text, not just the changed
                                // part.
                                pager_c.setFileName(s.toString());
                            }
                        });
                    }
                }
                break;

            default:
                v = vi.inflate(R.layout.row_group_header, parent, false);
                break;
        }

        return v;
    }

    View.OnClickListener sourceToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserDataWizardPagerAdapter pager = wizardRef.get();
            if(pager == null) return;

            // Flips LOCALY to URL and back; any other source value is left as it is.
            switch (pager.state.source) { // switch state
                case LOCALY:
                    pager.state.source = WizardState.SourceType.URL;
                    break;
                case URL:
                    pager.state.source = WizardState.SourceType.LOCALY;
                    break;
            }

            // Only this list is redrawn, which moves the check and shows or hides the URL row.
            notifyDataSetChanged();
        }
    };

}
