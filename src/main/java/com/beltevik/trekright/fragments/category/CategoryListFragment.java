/*
 * Shows the visible categories as a list and, when one is tapped, pushes a second-level list for
 * that category onto the parent stack fragment. The back button then returns to this list. The
 * category list is loaded once in onCreate and kept in a field. That same list backs both the
 * adapter and the click lookup, so their positions stay in step. The fragment also hides the
 * action bar's up arrow and adds a help menu item.
 */
package com.beltevik.trekright.fragments.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.adapters.CategoryAdapter;
import com.beltevik.trekright.fragments.reference.AdapterListFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.models.pedia.Category;

import java.util.List;

public class CategoryListFragment extends AdapterListFragment
{
	private List<Category> categories;

	/**
	 * Stores only the title under the "Title" argument key. No category data goes into the
	 * arguments, because onCreate loads it again.
	 */
	public static CategoryListFragment newInstance( String title )
	{
		CategoryListFragment f = new CategoryListFragment();

		Bundle args = new Bundle();
		args.putString("Title", title );
		f.setArguments( args );

		return f;
	}

	@Override
	protected void onSaveState( Bundle outState )
	{
		super.onSaveState( outState );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Without this, onCreateOptionsMenu is never called and the help item is not added.
		setHasOptionsMenu( true );

		// load data
		categories = CategoryHelper.getVisibleCategories();

		FragmentActivity context = getActivity();
		CategoryAdapter adapter = new CategoryAdapter(context, categories);
		this.setListAdapter(adapter);
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		super.onCreateOptionsMenu(menu, inflater);

		ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "trekopediacategorieslisting", "", false);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView( inflater, container, savedInstanceState );

		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if( activity != null )
		{
			// Hide the Back button in the corner of the list...
			ActionBar actionBar = activity.getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// The position indexes straight into the same list the adapter was built from in onCreate.
		Category category = categories.get(position);

		// Replace fragment (and support back button)...
		CategoryListFragment2 fragment = CategoryListFragment2.createForCategory( category.getId() );

		// The parent must be a StackFragment, or this cast throws.
		StackFragment navStackFragment = (StackFragment) this.getParentFragment();
		navStackFragment.addFragment( fragment, true, true );
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
	}
}
