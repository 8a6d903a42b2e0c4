/*
 * Edits a new route in a ListView. The first two header rows hold the name and short description
 * fields, and the remaining rows come from RouteEditAdapter, which owns the route being edited.
 * Text edits are copied straight into the adapter's route, and tapping a row pushes the fragment
 * the adapter returns for that position. A chosen flag arrives through onActivityResult with
 * request 1001. Done passes the route to RouteManager.rebuildRoute, while the up button deletes
 * it; the route's id and fields survive recreation through the saved-state bundle.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.list.RouteEditAdapter;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.lookup.RouteManager;

/**
 * An {@link AppCompatActivity} to create a new route.
 */


public class RouteNewActivity extends AppCompatActivity {
    /**
     * Created in onCreate with -1 for a fresh route, or with the saved route id after recreation.
     * All other code reads and writes the route through routeAdapter.route.
     */
    private RouteEditAdapter routeAdapter;
    private ListView listView;

    private EditText nameEdit;
    private EditText summaryEdit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // A result without flag_id yields 0, which is then stored as the flag id.
            Long flagId = data.getLongExtra("flag_id", 0);
            routeAdapter.route.setFlagId(flagId);
            // Refreshes the list so the row showing the flag reflects the new id.
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_new);

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Resources res = getResources();
        actionBar.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.ColMainMenuBackground)));

        listView = (ListView) findViewById(R.id.list);
        View view2 = listView.getRootView();
        view2.setBackgroundColor(res.getColor(R.color.ColBaseLayerBackground));

        int cBackground = res.getColor(R.color.ColListingBackground), cText = res.getColor(R.color.ColListingText);

        LayoutInflater inflater = getLayoutInflater();
        // Both header rows come from the same layout, so each EditText is looked up inside its own
        // row by the shared id textEdit.
        ViewGroup viewGroup  = (ViewGroup) inflater.inflate(R.layout.row_groupe_editor_layout, null, false);
        viewGroup.setBackgroundColor(cBackground);
        ViewGroup viewGroup1  = (ViewGroup) inflater.inflate(R.layout.row_groupe_editor_layout, null, false);
        viewGroup1.setBackgroundColor(cBackground);

        // Added as non-selectable headers before setAdapter. They take list positions 0 and 1, so
        // adapter rows start at position 2 in click callbacks.
        listView.addHeaderView(viewGroup, null, false);
        listView.addHeaderView(viewGroup1, null, false);


        nameEdit = (EditText) viewGroup.findViewById(R.id.textEdit);
        nameEdit.setHint(R.string.label_route_name);
        nameEdit.setBackgroundColor(cBackground);
        nameEdit.setTextColor(cText);

        summaryEdit = (EditText) viewGroup1.findViewById(R.id.textEdit);
        summaryEdit.setHint(R.string.label_description_short);
        summaryEdit.setBackgroundColor(cBackground);
        summaryEdit.setTextColor(cText);

        // Create the adapter that will return a fragment for each of the sections
        if (savedInstanceState != null) {
            // getLong returns 0 if route_id is absent from the bundle.
            routeAdapter = new RouteEditAdapter(this, savedInstanceState.getLong("route_id"));

        } else {
            routeAdapter = new RouteEditAdapter(this, -1);


        }

        listView.setAdapter(routeAdapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position passed on includes the two headers. A null fragment means
                        // the row opens nothing.
                        Fragment fragment = routeAdapter.getFragment(position);
                        if (fragment != null)
                            FragmentNavigator.pushFragment(RouteNewActivity.this, fragment);
                    }
                }
        );

        // The fields are filled before their watchers are attached, so these first setText calls
        // do not write back into the route.
        nameEdit.setText(routeAdapter.route.getName());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                routeAdapter.route.setName(editable.toString());
            }
        });

        summaryEdit.setText(routeAdapter.route.getSummary());
        summaryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                routeAdapter.route.setSummary(editable.toString());
            }
        });

        // Called directly here once the adapter and fields exist. The framework also calls
        // onRestoreInstanceState after onStart, so the restore runs twice with the same bundle.
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_route_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Leaving by the up button deletes the route by id before going back.
            RouteManager.deleteRoute(routeAdapter.route.getId());
            super.onBackPressed();
            return true;
        }
        if (id == R.id.action_done) {
            // Done hands the route and the adapter's preference to RouteManager.rebuildRoute, then
            // closes the screen.
            RouteManager.rebuildRoute(routeAdapter.route, routeAdapter.getPreference(), this);
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // setText triggers the watchers, so the restored name and summary also reach the route.
        nameEdit.setText(savedInstanceState.getString("route_name"));
        summaryEdit.setText(savedInstanceState.getString("route_description"));

        routeAdapter.route.setRouteDescription(savedInstanceState.getString("route_full_description"));
        // onSaveInstanceState skips keys whose id was null, and getLong gives 0 for a missing key.
        // A missing start, finish or flag therefore comes back as 0, not null.
        routeAdapter.route.setStartId(savedInstanceState.getLong("route_start"));
        routeAdapter.route.setFinishId(savedInstanceState.getLong("route_finish"));
        routeAdapter.route.setFlagId(savedInstanceState.getLong("route_flag"));
        routeAdapter.route.setDistanceAverageStage(savedInstanceState.getDouble("route_avg"));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows so they reflect route changes made while another screen was in front.
        routeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Each key written here is read back in onRestoreInstanceState. route_id is also read in
        // onCreate to rebuild the adapter for the same route.
        bundle.putLong("route_id", routeAdapter.route.getId());
        bundle.putString("route_name", nameEdit.getText().toString());
        bundle.putString("route_description", summaryEdit.getText().toString());

        bundle.putString("route_full_description", routeAdapter.route.getRouteDescription());
        // Null ids are left out because putLong takes a primitive long.
        if (routeAdapter.route.getStartId() != null)
            bundle.putLong("route_start", routeAdapter.route.getStartId());
        if (routeAdapter.route.getFinishId() != null)
            bundle.putLong("route_finish", routeAdapter.route.getFinishId());
        if (routeAdapter.route.getFlagId() != null)
            bundle.putLong("route_flag", routeAdapter.route.getFlagId());
        bundle.putDouble("route_avg", routeAdapter.route.getDistanceAverageStage());
        super.onSaveInstanceState(bundle);
    }
}
