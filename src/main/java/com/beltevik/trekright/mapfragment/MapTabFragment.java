/*
 * Container for the map tab that decides once, when its activity is created, whether to show the
 * promo page or the map. If the active dataset's promo has not been marked shown, it opens
 * MapPromoFragment; otherwise it opens a map fragment, in both cases into the "tab_map" section.
 * refresh is passed on to the inner map fragment.
 */
package com.beltevik.trekright.mapfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.fragments.reference.ActiveRouteFragment;
import com.beltevik.trekright.helpers.MapPromoPreferences;
import com.beltevik.trekright.models.Datasets.Activator;

import java.util.List;

public class MapTabFragment extends ActiveRouteFragment {

	private Fragment mapFragment;

	private void selectTab() {
		String datasetId = Activator.activeDatasetId(this.getContext());
		// With no active dataset nothing is opened, and the container stays empty.
		if (datasetId == null) {
			return;
		}
		MapPromoPreferences prefs = new MapPromoPreferences(getHostActivity());
		Boolean shouldShowPromo = !prefs.isPromoShown(datasetId);

		if (shouldShowPromo)
			openSection("tab_map", MapPromoFragment.newInstance());
		else {
			// Opens a new default map fragment unless one is already held in mapFragment.
			openSection("tab_map", mapFragment == null ? com.beltevik.trekright.fragments.map.MapTabFragment.newDefaultInstance(getContext()) : mapFragment);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();

		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments == null) return;
		// Only the first child of the map package's MapTabFragment type is refreshed; break stops
		// after it.
		for (Fragment f: fragments) {
			if (f == null) continue;
			if ((f instanceof com.beltevik.trekright.fragments.map.MapTabFragment) == false) continue;
			((com.beltevik.trekright.fragments.map.MapTabFragment)f).refresh();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The visible flag is set before selectTab, so later calls skip choosing the tab again.
		if (!visible) {
			visible = true;
			selectTab();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_container, null); 
	}
}
