/*
 * Shows a searchable, filterable list of reference items for one category. The list can be
 * narrowed to one parent item's resources or to a fixed set of item IDs. The factory methods put
 * the category id, parent id and either a data flag or an ID array into the arguments, and
 * onCreate turns these into the base item list. On resume, reloadItems narrows that list through
 * ReferenceItemHelper.filterItems and gives it to a new adapter, while typing in the action-bar
 * SearchView swaps in a text-search result instead. Scroll position and query text are kept in
 * shared preferences under keys built from categoryId and itemId: they are written on pause and
 * read back when the menu is built.
 */
package com.beltevik.trekright.fragments.category;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.adapters.ReferenceItemAdapter;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryListFragment2 extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	/**
	 * Base list built in onCreate; updateCountText compares the adapter's count against its size
	 * to choose between the "all" and "m of n" labels.
	 */
	private List<ReferenceItem> items;
	/**
	 * Replaced by a new adapter on every reload and search rather than updated in place, so it
	 * always holds the rows currently shown.
	 */
	private ListAdapter adapter;
	private ListView listView;
	private Category category;
	private SearchView searchView;
	private MenuItem searchItem;
	private ImageButton filterButton;
	private TextView filterText;
	private long categoryId;
	/**
	 * -1 means no parent item; it is part of both preference keys, so one category shown under
	 * different parent items keeps separate saved state.
	 */
	public long itemId = -1;
	/**
	 * Incremented in onCreate and decremented in onDestroy, so it tracks how many instances exist
	 * in the process.
	 */
	static int instanceCount = 0;

	public CategoryListFragment2() {}

	/**
	 * routeId is stored as "parent_id", so onCreate loads that item and lists its resources in
	 * this category; the title falls back to "Items" when the category is not found.
	 */
	public static CategoryListFragment2 createWithParent(long parentId, long routeId) {
		CategoryListFragment2 self = new CategoryListFragment2();
		Bundle b = new Bundle();
		Category category = CategoryHelper.getCategory(parentId);
		if(category != null) {
			b.putString("Title", category.getNames());
		} else {
			b.putString("Title", "Items");
		}
		b.putLong("cat_id", parentId);
		b.putLong("parent_id", routeId);
		b.putBoolean("DATA", false);
		self.setArguments(b);
		return self;
	}

	/**
	 * A parent_id of -1 makes onCreate load every item of the category instead of one item's
	 * resources.
	 */
	public static CategoryListFragment2 createForCategory(long parentId) {
		CategoryListFragment2 self = new CategoryListFragment2();
		Bundle b = new Bundle();
		Category category = CategoryHelper.getCategory(parentId);
		if(category != null) {
			b.putString("Title", category.getNames());
		} else {
			b.putString("Title", "Items");
		}
		b.putLong("cat_id", parentId);
		b.putLong("parent_id", -1);
		b.putBoolean("DATA", false);
		self.setArguments(b);
		return self;
	}

	/**
	 * Only the IDs go into the arguments, so the list can be rebuilt after recreation. onCreate
	 * reloads each item by id, and this replaces the list passed to setItems; "parent_id" is not
	 * set here.
	 */
	public static CategoryListFragment2 createForItems(long categoryId, List<ReferenceItem> items) {
		CategoryListFragment2 self = new CategoryListFragment2();
		self.setItems(items);

		Bundle b = new Bundle();
		Category category = CategoryHelper.getCategory(categoryId);
		if(category != null) {
			b.putString("Title", category.getNames());
		} else {
			b.putString("Title", "Items");
		}

		if(items != null) {
			// For example, items with ids 7, 9 and 12 become the array [7, 9, 12].
			long[] ids = new long[items.size()];
			for (int i = 0; i < items.size(); i++)
				ids[i] = items.get(i).getId();
			b.putLongArray("IDS", ids);
			b.putBoolean("DATA", true);
		}

		b.putLong("cat_id", categoryId);

		self.setArguments(b);
		return self;
	}

	/**
	 * A saved position is applied only if it lies within the current row count, so a saved 40 is
	 * ignored when 25 rows are shown. The search item is expanded before setQuery so the restored
	 * text is visible, and setting it re-runs the search through onQueryTextChange.
	 */
	public void restoreSearchState(Bundle inState) {
		SharedPreferences prefs = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
		int position = prefs.getInt(positionKey(), -1);
		if(position >= 0 && position < listView.getCount())
			listView.setSelection(position);

		String value = prefs.getString(filterKey(), null);
		if(searchView != null && value != null && value.length() > 0) {
			MenuItemCompat.expandActionView(searchItem);
			searchView.setQuery(value, false);
		}
	}

	private String filterKey() {
		// For category 5 with no parent item this gives "cat_list_filter_5_-1"; Locale.ENGLISH
		// keeps the digits ASCII whatever the device locale is.
		return String.format(Locale.ENGLISH, "%s_%d_%d", "cat_list_filter", categoryId, itemId);
	}

	private String positionKey() {
		return String.format(Locale.ENGLISH, "%s_%d_%d", "list_position", categoryId, itemId);
	}

	public void setItems(List<ReferenceItem> items) {
		// The ArrayList constructor copies the list, so later changes to the caller's list do not
		// alter this fragment's items.
		this.items = new ArrayList<>(items);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			AppCompatActivity activity = (AppCompatActivity) context;
			// Rebuilds the host's options menu so this fragment's search and help items get added.
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		instanceCount++;
		setHasOptionsMenu(true);
		Bundle bundleLoc = getArguments();
		categoryId = bundleLoc.getLong("cat_id");
		category = CategoryHelper.getCategory(categoryId);
		// Updates the title argument with the category's current name.
		if(category != null)
			getArguments().putString("Title", category.getNames());

		boolean usingList = bundleLoc.getBoolean("DATA");

		if(!usingList) {
			itemId = bundleLoc.getLong("parent_id");
			if(itemId == -1) {
				// Categories of type 2 load through loadItemsByCategoryAndSearch and all others
				// through getItemsByCategory, both with an empty query; onQueryTextChange makes
				// the same split.
				if(category == null || category.getType() != 2)
					items = ReferenceItemHelper.getItemsByCategory(categoryId, "");
				else
					items = ReferenceItemHelper.loadItemsByCategoryAndSearch(categoryId,"");
			} else {
				ReferenceItem item = ReferenceItemHelper.loadItem(itemId);
				// If the parent item or the category cannot be loaded, the list is left empty.
				if(item != null && category != null)
				{
					items = item.getResources(category);
				}
				else
					items = new ArrayList<>();
			}
		} else {
			// createForItems does not set "parent_id", so the default keeps itemId at -1.
			itemId = bundleLoc.getLong("parent_id", itemId);
			items = new ArrayList<>();
			long[] ids = bundleLoc.getLongArray("IDS");
			// IDs that no longer load are skipped, so the list can be shorter than the array.
			for(long i: ids) {
				ReferenceItem n = ReferenceItemHelper.loadItem(i);
				if(n != null)
					items.add(n);
			}
		}
		// The adapter starts empty; onResume fills it through reloadItems.
		adapter = new ReferenceItemAdapter(getActivity(), new ArrayList<ReferenceItem>());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		AppCompatActivity activity = (AppCompatActivity)getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		searchItem = menu.add(1, 0, 0, "Search");
		searchView = new SearchView(actionBar.getThemedContext());
		searchItem.setActionView(searchView);
		searchItem.setIcon(R.drawable.ic_action_search);
		// The collapse flag lets the search field shrink back to its icon when it is closed.
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// The listener is attached before restoreSearchState, so a restored query re-runs the
		// search at once.
		searchView.setOnQueryTextListener(this);
		restoreSearchState(null);
		String helpPageName = "trekopediasinglecategorylisting";
		ContextHelpActivity.addHelpMenuItem(getActivity(), menu, helpPageName, "", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_filter_layout, container, false);
		listView = (ListView)rootView.findViewById(R.id.list);
		listView.setDrawSelectorOnTop(true);
		// A semi-transparent white selector drawn on top of the rows highlights the tapped row.
		ColorDrawable dr = new ColorDrawable(Color.argb(150, 255, 255, 255)  );
		listView.setSelector(dr);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		int colorBackground = getResources().getColor(R.color.ColMajorIconBackground);
		int colorText = getResources().getColor(R.color.ColMainMenuText);
		filterText = (TextView)rootView.findViewById(R.id.textFilter);
		filterText.setBackgroundColor(colorBackground);
		filterText.setTextColor(colorText);
		// The adapter is still the empty one from onCreate, so with 50 items this reads 0 of 50
		// until onResume reloads the list.
		updateCountText();

		filterButton = (ImageButton)rootView.findViewById(R.id.buttonFilter);
		filterButton.setImageResource(R.drawable.ic_filter_list_black_24dp);
		filterButton.setBackgroundColor(colorBackground);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FilterActivity receives the same categoryId and itemId that filterItems uses,
				// and onResume reloads the list when the user returns.
				Intent intent = new Intent(CategoryListFragment2.this.getActivity(), FilterActivity.class);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("itemId", itemId);
				getActivity().startActivity(intent);
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instanceCount--;
		String dbg = "countOfInstances = " + instanceCount;
		adapter = null;
		category = null;
		items.clear();
		if(filterButton != null) filterButton.setOnClickListener(null);
		if(searchView != null) searchView.setOnQueryTextFocusChangeListener(null);
		// Detaches background callbacks and clears image bitmaps through the whole view tree
		// before the list reference is dropped.
		recycleViews(listView);
		listView = null;
		System.gc();
	}

	private void recycleViews(View v) {
		if (v==null) return;
		if (v.getBackground() != null) v.getBackground().setCallback(null);
		if (v instanceof ImageView) {
			((ImageView) v).setImageBitmap(null) ;
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i=0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				recycleViews(child);
			}
			// AdapterView does not support removeAllViews and throws, so its children are left to
			// the adapter.
			if (!(v instanceof AdapterView)) {
				vg.removeAllViews();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.setSelected(true);
		// Reads from the current adapter, so the position matches search results as well as the
		// filtered list.
		ReferenceItem m = (ReferenceItem)adapter.getItem(position);
		Fragment f = ReferenceItemFragment.newInstance(m.getId());
		// When this fragment is nested, navigation starts from the parent so the host fragment
		// manages the back stack.
		Fragment p = getParentFragment();
		if(p == null)
			p = this;
		FragmentNavigator.navigateToFragment(p, f);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes the scroll position and query to preferences on every pause; the null bundle is
		// passed only to trigger that write.
		onSaveInstanceState(null);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		if(query == null)
			return false;

		// Ignored when the fragment is not attached, because getActivity and listView are needed
		// below.
		if(!this.isAdded())
			return false;

		// A non-empty query searches the whole category through the helper rather than the
		// filtered base list; an empty query returns to reloadItems.
		if(query.length() > 0 ) {
			long categoryId = getArguments().getLong("cat_id");
			List<ReferenceItem> result = null;
			if(category == null || category.getType() != 2)
				result = ReferenceItemHelper.getItemsByCategory(categoryId, query);
			else
				result = ReferenceItemHelper.loadItemsByCategoryAndSearch(categoryId,query);
			adapter = new ReferenceItemAdapter(getActivity(), result);
			listView.setAdapter(adapter);
			updateCountText();
		} else {
			reloadItems();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView's default behaviour.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadItems();
	}

	// this method saves data in Persistent storage
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// searchView exists only after the menu is built; until then nothing is saved.
		if(searchView == null)
			return;
		SharedPreferences prefs = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int position = listView.getFirstVisiblePosition();
		editor.putInt(positionKey(), position);
		String value = searchView.getQuery().toString();
		editor.putString(filterKey(), value);
		editor.apply();
	}
	private void reloadItems() {
		if(!isAdded())
			return;
		// A null result from the filter is shown as an empty list.
		List<ReferenceItem> array = ReferenceItemHelper.filterItems(items, categoryId, itemId);
		if(array == null)
			array = new ArrayList<ReferenceItem>();
		adapter = new ReferenceItemAdapter(getActivity(), array);
		listView.setAdapter(adapter);
		updateCountText();
	}

	private void updateCountText() {
		// For example, 120 base items with 30 shown gives the "m of n" pattern with 30 and 120,
		// while equal counts use the "show all" pattern.
		if(items.size() == adapter.getCount())
			filterText.setText(String.format(Locale.ENGLISH, getString(R.string.pattern_show_all), UnitFormatter.formatInteger(adapter.getCount())));
		else
			filterText.setText(String.format(Locale.ENGLISH, getString(R.string.pattern_show_m_of_n), UnitFormatter.formatInteger(adapter.getCount()), UnitFormatter.formatInteger(items.size())));
	}
}
