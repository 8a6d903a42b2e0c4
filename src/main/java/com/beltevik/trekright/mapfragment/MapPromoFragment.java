/*
 * Shows a dataset's promotional map page inside the map tab and, when its button is pressed, swaps
 * it for the real map. onCreateView reads the active dataset id, loads that dataset's mapInfo.html
 * as text and hands it to a WebView. The button click copies the bundled default maps if no file
 * exists at the default map path, marks the promo as shown for that dataset, clears saved map
 * position preferences and asks the parent container to open a default map fragment in the
 * "tab_map" section.
 */
package com.beltevik.trekright.mapfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.fragments.reference.ActiveRouteFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.MapPromoPreferences;
import com.beltevik.trekright.helpers.TabStateStore;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.models.Datasets.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MapPromoFragment extends ActiveRouteFragment {
	/**
	 * The fragment argument holding the section title.
	 */
	private static final String ARG_SECTION_TITLE = "Title";

	/**
	 * Active dataset id, captured in onCreateView; it is null when no dataset is active, and then
	 * the page loads empty HTML.
	 */
	private String datasetId;

	/**
	 * Appends '\n' after every line, so the text always ends with a newline: "a\nb" reads back as
	 * "a\nb\n". On a read error, the text read so far is returned.
	 */
	private String readStream(InputStream stream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

		StringBuilder result = new StringBuilder();

		try {
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * Returns "" when the file does not exist; result stays null if the stream cannot be opened.
	 */
	private String readFile(File file) {
		if (!file.exists())
			return "";
		InputStream stream = null;
		String result = null;
		try {
			stream = new FileInputStream(file);
			result = readStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private String loadMapInfoHtml() {
		if (datasetId == null)
			return "";
		String path = AppStorage.getDatasetDir(datasetId) + File.separator + "mapInfo.html";
		return readFile(new File(path));
	}

	public static MapPromoFragment newInstance() {
		MapPromoFragment fragment = new MapPromoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_TITLE, "Map");
		fragment.setArguments(args);

		return fragment;
	}

	private void clearMapPrefs() {
		SharedPreferences.Editor editor = getHostActivity()
				.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit();
		editor.remove("map_latitude");
		editor.remove("map_longitude");
		editor.remove("map_zoom");

		// apply writes all three removals together in the background rather than blocking the
		// click.
		editor.apply();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map_promo, container, false);
		// Must be set before loadMapInfoHtml below, which builds the file path from it.
		datasetId = Activator.activeDatasetId(getContext());

		WebView webView = (WebView) rootView.findViewById(R.id.webView);
		if (webView != null) {
			WebViewHelper.loadHtmlFragment(this, webView, loadMapInfoHtml());
		}

		Button startMapFeatures = (Button) rootView.findViewById(R.id.button);
		if (startMapFeatures != null) {
			startMapFeatures.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The copy runs only when no file exists at the default map path; a failed
					// copy is only logged and the click carries on.
					if (!new File(AppStorage.getDefaultMapPath()).exists()) {
						try {
							StoreApplication.copyRawResource(getContext(), R.raw.default_maps, AppStorage.getDefaultMapPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					MapPromoPreferences prefs = new MapPromoPreferences(getHostActivity());
					// Marking the promo shown for this dataset makes MapTabFragment.selectTab open
					// the map instead of this page next time.
					prefs.setPromoShown(datasetId, true);

					// The parent is cast to this package's MapTabFragment; if there is no parent,
					// nothing is opened, but the promo flag is already saved.
					StackFragment fragment = (MapTabFragment)getParentFragment();
					if (fragment != null) {
						clearMapPrefs();
						fragment.openSection("tab_map", com.beltevik.trekright.fragments.map.MapTabFragment.newDefaultInstance(getContext()));
						TabStateStore.resetTab("tab_map");
					}
				}
			});
		}

		return rootView;
	}
}
