/*
 * Lets the user edit map display settings stored in a shared preferences file: pin hiding,
 * offline-only use, which route layers show, the route line width and the base map type. onCreate
 * styles the screen and wires the four map type toggle buttons through a RadioGroup so that one
 * stays checked. It then calls loadPreferences to copy the stored values into the widgets. onPause
 * writes the widget states back through savePreferences. finish always returns RESULT_OK with
 * full_rebuild set to true.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;

public class MapOptionsActivity extends AppCompatActivity {
    /**
     * On each check change this sets every child's checked state to whether its id matches
     * checkedId, so checking one toggle clears the others. Each child is cast to ToggleButton, so
     * the group must hold only ToggleButtons.
     */
    static final RadioGroup.OnCheckedChangeListener checkedChangeListener =  new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final ToggleButton view = (ToggleButton) group.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };
    /**
     * Kept as a field so the button click listener can pass clicks on to the group's check method.
     */
    private RadioGroup toggleGroup;

    private void loadPreferences() {
        // Mode 0 is MODE_PRIVATE. savePreferences uses the same file name and keys, and the
        // defaults here apply until it first writes.
        SharedPreferences settings = getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        Switch aSwitch = (Switch) findViewById(R.id.switchHide);
        aSwitch.setChecked(settings.getBoolean("map_Hide_All_Pins", false));

        aSwitch = (Switch) findViewById(R.id.switchOffline);
        aSwitch.setChecked(settings.getBoolean("map_use_only_offline", false));

        aSwitch = (Switch) findViewById(R.id.switchRoute);
        aSwitch.setChecked(settings.getBoolean("map_show_route", true));

        aSwitch = (Switch) findViewById(R.id.switchStage);
        aSwitch.setChecked(settings.getBoolean("map_show_stage", false));

        aSwitch = (Switch) findViewById(R.id.switchSection);
        aSwitch.setChecked(settings.getBoolean("map_show_section", false));

        aSwitch = (Switch) findViewById(R.id.switchOffRoute);
        aSwitch.setChecked(settings.getBoolean("map_show_offsection", true));

        SeekBar seekbar = (SeekBar) findViewById(R.id.seekBar);
        // Width is stored as an absolute value but the seek bar starts at 0, so 9 is subtracted.
        // The default 11 shows as progress 2, and savePreferences adds the 9 back.
        int progress = settings.getInt("map_line_width", 11)-9;
        seekbar.setProgress(progress);

        // map type codes: 0 street, 1 hybrid, 2 satellite, 3 terrain
        int map_google_type = settings.getInt("map_google_type", 2);
        // All four toggles are cleared first, so only the one chosen by the switch below ends up
        // checked.
        ToggleButton toggle = (ToggleButton) findViewById(R.id.btn_Street);
        toggle.setChecked(false);
        toggle = (ToggleButton) findViewById(R.id.btn_Hybrid);
        toggle.setChecked(false);
        toggle = (ToggleButton) findViewById(R.id.btn_Satellite);
        toggle.setChecked(false);
        toggle = (ToggleButton) findViewById(R.id.btn_Terrain);
        toggle.setChecked(false);

        // Values 2, 0 and 3 select their own button. 1 and any unknown value fall back to Hybrid,
        // which matches savePreferences writing 1 when no other button is checked.
        switch (map_google_type) {
            case 2:
                toggle = (ToggleButton) findViewById(R.id.btn_Satellite);
                toggle.setChecked(true);
                break;
            case 0:
                toggle = (ToggleButton) findViewById(R.id.btn_Street);
                toggle.setChecked(true);
                break;
            case 3:
                toggle = (ToggleButton) findViewById(R.id.btn_Terrain);
                toggle.setChecked(true);
                break;
            default:
                toggle = (ToggleButton) findViewById(R.id.btn_Hybrid);
                toggle.setChecked(true);
                break;
        }
    }

    private void savePreferences() {
        SharedPreferences appPrefs = getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        SharedPreferences.Editor prefsEditor = appPrefs.edit();

        //  Get Googel Tyoe Options and Write to Preferences
        int map_google_type = 1;
        ToggleButton toggle = (ToggleButton) findViewById(R.id.btn_Street);
        if (toggle.isChecked()) map_google_type = 0;
        else {
            toggle = (ToggleButton) findViewById(R.id.btn_Satellite);
            if (toggle.isChecked()) map_google_type = 2;
            else {
                toggle = (ToggleButton) findViewById(R.id.btn_Terrain);
                if (toggle.isChecked()) map_google_type = 3;
                else {
                    map_google_type = 1;
                }
            }
        }

        prefsEditor.putInt("map_google_type", map_google_type);

        SeekBar seekbar = (SeekBar) findViewById(R.id.seekBar);
        // Adds back the offset subtracted in loadPreferences, so progress 2 is saved as width 11.
        int progress = seekbar.getProgress()+9;
        prefsEditor.putInt("map_line_width", progress);

        //  Retrieve Switch States and Write to Preferences
        Switch aSwitch = (Switch) findViewById(R.id.switchHide);
        prefsEditor.putBoolean("map_Hide_All_Pins", aSwitch.isChecked());

        aSwitch = (Switch) findViewById(R.id.switchOffline);
        prefsEditor.putBoolean("map_use_only_offline", aSwitch.isChecked());

        aSwitch = (Switch) findViewById(R.id.switchRoute);
        prefsEditor.putBoolean("map_show_route", aSwitch.isChecked());

        aSwitch = (Switch) findViewById(R.id.switchStage);
        prefsEditor.putBoolean("map_show_stage", aSwitch.isChecked());

        aSwitch = (Switch) findViewById(R.id.switchSection);
        prefsEditor.putBoolean("map_show_section", aSwitch.isChecked());

        aSwitch = (Switch) findViewById(R.id.switchOffRoute);
        prefsEditor.putBoolean("map_show_offsection", aSwitch.isChecked());

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefsEditor.apply();
    }

    @Override
    public void finish() {
        // Back and the up button both reach this method, so the caller gets RESULT_OK with
        // full_rebuild true even when nothing changed.
        Intent itent = new Intent();
        itent.putExtra("full_rebuild", true);
        setResult(Activity.RESULT_OK, itent);

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_options);

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Resources res = getResources();
        actionBar.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.ColMainMenuBackground)));

        //  keeps exactly one of the map type toggle buttons checked
        toggleGroup = (RadioGroup) findViewById(R.id.toggleGroup);
        toggleGroup.setOnCheckedChangeListener(checkedChangeListener);

        TextView textView = (TextView) findViewById(R.id.textGoogleOptionsTitle);
        textView.setTextColor(res.getColor(R.color.ColBaseLayerTitle));

        int cTextColor = res.getColor(R.color.ColBaseLayerText);
        Switch aSwitch;
        aSwitch = (Switch) findViewById(R.id.switchHide);
        aSwitch.setTextColor(cTextColor);
        aSwitch = (Switch) findViewById(R.id.switchOffline);
        aSwitch.setTextColor(cTextColor);
        aSwitch = (Switch) findViewById(R.id.switchOffRoute);
        aSwitch.setTextColor(cTextColor);
        aSwitch = (Switch) findViewById(R.id.switchRoute);
        aSwitch.setTextColor(cTextColor);
        aSwitch = (Switch) findViewById(R.id.switchSection);
        aSwitch.setTextColor(cTextColor);
        aSwitch = (Switch) findViewById(R.id.switchStage);
        aSwitch.setTextColor(cTextColor);
        textView = (TextView) findViewById(R.id.textWidthLine);
        textView.setTextColor(cTextColor);

        ToggleButton btnStreet, btnHybrid, btnSatellite, btnTerrain;
        btnStreet = (ToggleButton) findViewById(R.id.btn_Street);
        btnHybrid = (ToggleButton) findViewById(R.id.btn_Hybrid);
        btnSatellite = (ToggleButton) findViewById(R.id.btn_Satellite);
        btnTerrain = (ToggleButton) findViewById(R.id.btn_Terrain);

        btnStreet.setTextColor(cTextColor);
        btnHybrid.setTextColor(cTextColor);
        btnSatellite.setTextColor(cTextColor);
        btnTerrain.setTextColor(cTextColor);

        // Clicking a checked ToggleButton would normally uncheck it. Forcing it back to checked
        // keeps the selected type selected, and toggleGroup.check lets the group listener clear
        // the other buttons when a new type is picked.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ToggleButton) view).setChecked(true);
                if (toggleGroup != null) {
                    toggleGroup.check(view.getId());
                }
            }
        };
        btnStreet.setOnClickListener(buttonClickListener);
        btnHybrid.setOnClickListener(buttonClickListener);
        btnSatellite.setOnClickListener(buttonClickListener);
        btnTerrain.setOnClickListener(buttonClickListener);

        SeekBar seekbar = (SeekBar) findViewById(R.id.seekBar);
        // All three callbacks are empty. The bar's value is read only when savePreferences runs.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
        }});

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutBase);
        layout.setBackgroundColor(res.getColor(R.color.ColBaseLayerBackground));
        // Stored values are applied at the end of onCreate, once every widget has been found,
        // styled and given its listener.
        loadPreferences();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up button behaves like back, which ends in finish and so returns the
            // full_rebuild result.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        // Saving on every pause keeps the values whether the screen is left by back, by up or by
        // switching away.
        savePreferences();
        super.onPause();

    }

}
