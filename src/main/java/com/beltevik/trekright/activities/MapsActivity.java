/*
 * Shows the activity_maps layout and runs setupMap from both onCreate and onResume. addMarker
 * places a single marker titled Marker at latitude 0, longitude 0 on map.
 */
package com.beltevik.trekright.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.trekopedia.trailsmart.R;

public class MapsActivity extends FragmentActivity {

    /**
     * addMarker uses this without a null check, so it must be set before that call.
     */
    private GoogleMap map;

    private void addMarker() {
        MarkerOptions options =
                new MarkerOptions()
                .position(new LatLng(0, 0))
                .title("Marker");

        map.addMarker(options);
    }

    private void setupMap() {
        if (map == null) {
            if (map != null) {
                addMarker();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setupMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupMap();
    }
}
