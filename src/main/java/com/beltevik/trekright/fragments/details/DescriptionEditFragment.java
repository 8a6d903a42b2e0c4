/*
 * Edits a route's description in a white full-screen text editor. onCreate loads the Route named
 * by the "ref_id" argument, and onCreateView fills the EditText and opens the keyboard. The text
 * is written back when Done is tapped and on every pause, and the "commit_it" flag decides whether
 * RouteManager saves the route.
 */
package com.beltevik.trekright.fragments.details;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.userdata.Route;

public class DescriptionEditFragment extends Fragment {
	private View rootView;
	private EditText editText;
	private Route route;
	private boolean commitOnSave;

	private void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Sets commit_it to false, so each changed description is saved through RouteManager at once.
	 */
	public static DescriptionEditFragment createForRef(Long route, Context context) {
		DescriptionEditFragment editor = new DescriptionEditFragment();

		Bundle args = new Bundle();
		args.putLong("ref_id", route);
		args.putString("Title", context.getString(R.string.label_description));
		args.putBoolean("commit_it", false);

		editor.setArguments(args);
		return editor;
	}

	public static DescriptionEditFragment createWithCommit(Long route, boolean commit, Context context) {
		DescriptionEditFragment editor = new DescriptionEditFragment();

		Bundle args = new Bundle();
		args.putLong("ref_id", route);
		args.putString("Title", context.getString(R.string.label_description));
		args.putBoolean("commit_it", commit);

		editor.setArguments(args);
		return editor;
	}
	private void showKeyboard() {
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Writes only when the text differs from the route's value. With commitOnSave false the route
	 * is saved through RouteManager; with it true only the loaded Route object changes. The
	 * keyboard is hidden either way.
	 */
	private void saveDescription() {
		String oldValue = route.getRouteDescription();
		String newValue = editText.getText().toString();
		if(!newValue.equals(oldValue)) {
			route.setRouteDescription(newValue);
			if(!commitOnSave) {
				RouteManager.saveRoute(route);
			}
		}
		hideKeyboard();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle mLoc = getArguments();
		if(mLoc != null) {
			// A missing id becomes -1, which is passed straight to loadRoute.
			long refId = mLoc.getLong("ref_id", -1);
			route = RouteManager.loadRoute(refId);
			commitOnSave = mLoc.getBoolean("commit_it", false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem item1 = menu.add(R.string.button_done);
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				saveDescription();
				// Since onPause also saves, the second call after Done finds equal text and skips
				// the save.
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_base_text_editor, container, false);
		ViewGroup layoutBase = (ViewGroup)rootView.findViewById(R.id.layoutBase);
		layoutBase.setBackgroundColor(Color.WHITE);
		editText = (EditText)rootView.findViewById(R.id.textEdit);
		rootView.setBackgroundColor(Color.WHITE);
		editText.setBackgroundColor(Color.WHITE);
		// A null description leaves the field empty.
		if(route.getRouteDescription() != null)
			editText.setText(route.getRouteDescription());
		editText.setMovementMethod(new ScrollingMovementMethod());
		// Focus is requested first because showSoftInput works on the focused view.
		editText.requestFocus();
		showKeyboard();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		saveDescription();
	}
}
