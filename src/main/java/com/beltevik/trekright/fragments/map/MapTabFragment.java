/*
 * Hosts the map tab. It chooses between a GoogleMapFragment and an OsmMapFragment and remembers
 * the choice in shared preferences under map_type, where 0 selects Google and any other value
 * selects OSM. The first map opens once per instance when the activity is created. Later switches
 * go through showGoogleMap or showOnlineMap, each of which stores the new choice. Refresh and
 * route-change events are forwarded to whichever map fragment is on top, and on resume a stored
 * Google choice is swapped for OSM when the offline-only preference is set.
 */
package com.beltevik.trekright.fragments.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.map.model.MapReference;
import com.beltevik.trekright.fragments.reference.ActiveRouteFragment;
import com.beltevik.trekright.helpers.ResourceText;

public class MapTabFragment extends ActiveRouteFragment
{
    /**
     * Cached on the first resume, so the action bar is looked up only once.
     */
    ActionBar actionBar2;
    /**
     * Keeps showInitialMap to a single call, even when onActivityCreated runs again for the same
     * instance.
     */
    boolean initialized;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initialized = true;

            showInitialMap();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_base_container, null);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void refresh() {
		super.refresh();

		// Only the two map types are forwarded to; any other top fragment is left alone.
		Fragment topFragment = getTopFragment();
		if (topFragment instanceof OsmMapFragment)
		{
			OsmMapFragment mapFragment = (OsmMapFragment) topFragment;
			mapFragment.refreshLocationState();
		}
		else if (topFragment instanceof GoogleMapFragment)
		{
			GoogleMapFragment mapFragment = (GoogleMapFragment) topFragment;
			mapFragment.reloadItems();
		}
	}

    @Override
    public void onResume() {
        super.onResume();

		// Returns 0 when kind_of_data is absent, as in newDefaultInstance, and the action bar is
		// then left untouched.
		int dataKind = getArguments().getInt("kind_of_data");

        if( dataKind == 1 || dataKind == 5
				|| dataKind == 2 || dataKind == 3
				|| dataKind == 4)
        {
			if( actionBar2 == null )
			{
				actionBar2 = ((AppCompatActivity) getActivity()).getSupportActionBar();
				// Returning here also skips the offline-map check below.
				if (actionBar2 == null) return;
			}

			try {
				actionBar2.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
				actionBar2.setDisplayHomeAsUpEnabled(true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        // With no stored map_type the default 1 selects OSM, so the offline check only acts after
        // a Google map was chosen.
        int mapType = sharedPref.getInt("map_type", 1);

        boolean usePref = sharedPref.getBoolean("map_use_only_offline", false);
        // Example: map_type 0 with map_use_only_offline true opens the OSM fragment. That also
        // rewrites map_type to 1, so the next resume does nothing.
        if( usePref && mapType == 0 )
        {
            showOnlineMap(null);
        }
    }

	@Override
	public void onRouteChanged() {
		super.onRouteChanged();

		Fragment topFragment = getTopFragment();
		if (topFragment instanceof OsmMapFragment)
		{
			OsmMapFragment mapFragment = (OsmMapFragment) topFragment;
			mapFragment.onRouteChanged();
		}
		else if (topFragment instanceof GoogleMapFragment)
		{
			GoogleMapFragment mapFragment = (GoogleMapFragment) topFragment;
			mapFragment.onRouteChanged();
		}
	}

	@Override
	public void onRouteReset() {
	}

	public void showGoogleMap(MapReference itemToSelect) {
		Bundle args = getArguments();

		// Show actual map (GM)...
		GoogleMapFragment fragment = GoogleMapFragment.newInstance(args.getLong("ref_id"), args.getInt("kind_of_data"));
		fragment.selectedItem = itemToSelect;
		this.showFragment( fragment, false );

		SharedPreferences sharedPref = this.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// Storing 0 makes the Google map the one showInitialMap opens next time, and the one
		// onResume may swap out when offline-only is set.
		editor.putInt("map_type", 0);
		editor.apply();
	}

	public void showOnlineMap(MapReference itemToSelect) {
		Bundle args = getArguments();

		OsmMapFragment fragment = OsmMapFragment.newInstance(args.getLong("ref_id"), args.getInt("kind_of_data"));
		fragment.selectedItem = itemToSelect;
		this.showFragment( fragment, false );

		SharedPreferences sharedPref = this.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// Storing 1 makes OSM the map showInitialMap opens next time.
		editor.putInt("map_type", 1);
		editor.apply();
	}

    private void showInitialMap()
    {
        SharedPreferences sharedPref = MapTabFragment.this.getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        // With no stored value this defaults to OSM (1), as onResume reads the same key with a
        // default of 1.
        int mapType = sharedPref.getInt("map_type", 1);

		Bundle args = getArguments();
		// True for instances from newInstance and false for newDefaultInstance; it is passed on as
		// addToBack.
		boolean addToBack = args.getBoolean("InStack");

        if(mapType == 0)
        {
			GoogleMapFragment fragment = GoogleMapFragment.newInstance( args.getLong( "ref_id" ), args.getInt( "kind_of_data" ) );
            // For kind 4, ref_id is treated as a reference item id and that item is preselected on
            // the map.
            if( args.getInt( "kind_of_data" ) == 4 )
            {
				fragment.selectedItem = MapReference.forReferenceItem(args.getLong("ref_id"));
            }
			this.openSectionWithRelated("tab_map", fragment, addToBack );
        }
        else
		{
			OsmMapFragment fragment = OsmMapFragment.newInstance(args.getLong("ref_id"), args.getInt("kind_of_data"));
			if( args.getInt( "kind_of_data" ) == 4 )
			{
				fragment.selectedItem = MapReference.forReferenceItem( args.getLong("ref_id") );
			}
			this.openSectionWithRelated("tab_map", fragment, addToBack );
        }
    }

    public static MapTabFragment newDefaultInstance( Context context )
	{
		MapTabFragment f = new MapTabFragment();

		Bundle args = new Bundle();
		String str = ResourceText.getText( context, R.string.title_maps );
		args.putString( "Title", str );
		args.putBoolean( "InStack", false );

		f.setArguments( args );

		return f;
	}

	/**
	 * refId is unboxed by putLong, so it must not be null.
	 */
	public static MapTabFragment newInstance( Context context, Long refId, int kind )
	{
		MapTabFragment f = new MapTabFragment();

		Bundle args = new Bundle();
		String str = context.getString( R.string.title_maps );
		args.putString( "Title", str );
		args.putBoolean( "InStack", true );
		args.putInt( "kind_of_data", kind );
		args.putLong( "ref_id", refId );

		f.setArguments( args );

		return f;
	}
}
