/*
 * Hosts a LocationPickerFragment that lists locations for one end of a route, chosen by the
 * route_id and start extras of the launching intent. onCreate styles the action bar and builds the
 * fragment. It copies the intent's extras into the fragment's arguments, adding the route id as
 * ref_id and a title for the start or finish end, then adds the fragment to R.id.container. The up
 * button acts like back.
 */
package com.beltevik.trekright.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.details.LocationPickerFragment;

public class RouteEndPointSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_end_point_select);

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        Resources res = getResources();
        actionBar.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.ColMainMenuBackground)));

        LocationPickerFragment in_frag;

        // A missing route_id becomes -1, and a missing start flag selects the finish end.
        in_frag = LocationPickerFragment.createForRoute(this, intent.getLongExtra("route_id",-1), intent.getBooleanExtra("start", false));
        // The picker is created with pickerEnabled false.
        in_frag.pickerEnabled = Boolean.FALSE;
                FragmentManager fragmentManager = getSupportFragmentManager();

        // The launching intent must carry extras, since getExtras returns null otherwise and the
        // calls below need a bundle.
        Bundle args = getIntent().getExtras();  // A Bundle mapping from String keys to various Parcelable values
        args.putLong("ref_id", intent.getLongExtra("route_id",-1));

        // start is the same extra passed to createForRoute, with the same default of false, so the
        // title always matches the end being picked.
        if (args.getBoolean("start")) args.putString("Title","Start Locations");
        else args.putString("Title",getString(R.string.title_locations_finish));
        // setArguments replaces any arguments createForRoute may have set with this bundle.
        in_frag.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.container,in_frag).commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_route_end_point_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
