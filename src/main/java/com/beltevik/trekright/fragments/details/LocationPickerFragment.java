/*
 * Lists candidate start or finish locations for a route and records the one the user picks. The
 * arguments carry the route id and a start flag; onCreate loads the route and builds a
 * CategoryAdapter, and each search change rebuilds that adapter with the typed text. A click sets
 * the route's start or finish id and commits through RouteManager only when the other end is
 * already set. It then leaves through onBackPressed inside RouteEndPointSelectActivity, or
 * otherwise by popping the fragment.
 */
package com.beltevik.trekright.fragments.details;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.RouteEndPointSelectActivity;
import com.beltevik.trekright.adapters.list.CategoryAdapter;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;

public class LocationPickerFragment extends ListFragment {

	public interface LocationCallback {
	}

	private CategoryAdapter adapter;
	private SearchView searchView;
	private MenuItem searchItem;
	private Route route;
	public Boolean pickerEnabled;
	private LocationCallback callback;

	/**
	 * Set by the factory and again in onCreate from the arguments, so it survives recreation,
	 * where only the arguments are restored.
	 */
	private boolean isStart;
	
	public LocationPickerFragment() {}

	public static LocationPickerFragment createForRoute(Context context, long routeId, Boolean isStart) {
		LocationPickerFragment picker = new LocationPickerFragment();

		Bundle args = new Bundle();
		args.putLong("route_id", routeId);

		picker.isStart = isStart.booleanValue();

		if(isStart.booleanValue())
			args.putString("Title", context.getString(R.string.title_locations_start));
		else
			args.putString("Title", context.getString(R.string.title_locations_finish));

		args.putBoolean("start", isStart);
		picker.setArguments(args);
		picker.pickerEnabled = Boolean.TRUE;
		return picker;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle mLoc = getArguments();
		long routeId = mLoc.getLong("route_id");
		route = RouteManager.loadRoute(routeId);
		isStart = mLoc.getBoolean("start");
		// The initial adapter gets a null search text; the query listener later passes the typed
		// text instead.
		adapter = CategoryAdapter.create(getActivity(), route, isStart, null);
		setListAdapter(adapter);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		final AppCompatActivity activity = (AppCompatActivity)getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		searchItem = menu.add(1, 0, 0, R.string.label_search);
		searchView = new SearchView(actionBar.getThemedContext());
		searchItem.setActionView(searchView);
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
					// Reads the start flag from the arguments rather than the field, matching what
					// onCreate used.
					Bundle mLoc = getArguments();
					// After detach there is no activity to build the adapter with, so the change
					// is ignored.
					if(LocationPickerFragment.this.getActivity() != null) {
						adapter = CategoryAdapter.create(LocationPickerFragment.this.getActivity(), route, mLoc.getBoolean("start"), newText);
						setListAdapter(adapter);
					}
					return false;
			}
			@Override public boolean onQueryTextSubmit(String query) {return false;}
		});

		// The help page differs by whether the start or the finish is being picked.
		String helpPageName = this.isStart ? "startlocationlisting" : "finishlocatonlisting";
		ContextHelpActivity.addHelpMenuItem(getActivity(), menu, helpPageName, "", false);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Drops the listener first, so query changes while the screen is being left no longer
		// rebuild the adapter.
		searchView.setOnQueryTextListener(null);
		ReferenceItem m = (ReferenceItem)adapter.getItem(position);
		Bundle argsLoc = getArguments();
		if(argsLoc.getBoolean("start")) {
			route.setStartId(m.getId());
			// "commit_it" is not put by createForRoute, so it defaults to true. Picking a start on
			// a route with no finish only sets startId on the loaded Route object.
			if(argsLoc.getBoolean("commit_it", true) && route.getFinishId() != null)
				RouteManager.setRouteStart(route, m, getContext());
		} else {
			route.setFinishId(m.getId());
			if(argsLoc.getBoolean("commit_it", true) && argsLoc.getBoolean("commit_it", true) && route.getStartId() != null)
				RouteManager.setRouteFinish(route, m, getContext());
		}
		// Inside RouteEndPointSelectActivity the whole activity is closed; anywhere else only this
		// fragment is popped.
		if(getActivity() instanceof RouteEndPointSelectActivity)
			getActivity().onBackPressed();
		else
			FragmentNavigator.popFragment(this);
	}
}
