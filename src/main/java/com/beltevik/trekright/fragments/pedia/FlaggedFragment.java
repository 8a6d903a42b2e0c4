/*
 * Lists the user's flagged reference items within a scope chosen by an integer mode, with an
 * action-bar text search, a count line and a button that opens FilterActivity. onCreate builds one
 * greenDAO query over flags restricted by RouteTracker ids. onResume resolves the flagged items
 * for that query, applies the stored flagged filter and hands the result to the adapter. Each
 * search keystroke resolves items by name through the same query. The items field keeps the
 * unfiltered load and the adapter holds what is shown, and the count line compares the two.
 */
package com.beltevik.trekright.fragments.pedia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.adapters.row.ReferenceItemAdapter;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.reference.PlaceholderFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.SqlInBatches;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemFlagDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class FlaggedFragment extends PlaceholderFragment {
    /**
     * Unfiltered result of the last onResume; searches leave it alone, so it stays the total in
     * the count line.
     */
    private List<ReferenceItem> items;
    private ReferenceItemAdapter adapter;
    /**
     * Scope query built in onCreate and shared by the load in onResume and by every search.
     */
    private QueryBuilder query;
    private ListView list;
    private TextView filterText;
    private ImageButton filterButton;

    /**
     * The mode is read back in onCreate; the title string is resolved from the given context at
     * creation.
     */
    public static FlaggedFragment newInstance(Context context, int mode) {
        FlaggedFragment fragment = new FlaggedFragment();
        Bundle args = new Bundle();
        args.putInt("MODE",mode);
        args.putString("Title", context.getString(R.string.title_pedia_flagged));
        fragment.setArguments(args);
        return fragment;
    }

    private void updateCountText() {
        // For 5 rows left from 30 loaded, the shown-of-total pattern gets 5 then 30; with no
        // filter match loss both counts agree and show-all is used.
        if (items.size() == adapter.getCount()) {
            filterText.setText(String.format(Locale.ENGLISH, getString(R.string.pattern_show_all), UnitFormatter.formatInteger(adapter.getCount())));
        } else {
            filterText.setText(String.format(Locale.ENGLISH, getString(R.string.pattern_show_m_of_n), UnitFormatter.formatInteger(adapter.getCount()), UnitFormatter.formatInteger(items.size())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        items = new ArrayList<>();

        // The adapter starts on the same empty list; onResume swaps its content through
        // replaceItems.
        adapter = new ReferenceItemAdapter(getHostContext(), items);
        // This local shadows the field and is stored only through setQuery.
        QueryBuilder<ItemFlag> query = FlagHelper.getItemFlagDao().queryBuilder();
        switch (args.getInt("MODE", 0)) {
            case 0:
                Property property = ItemFlagDao.Properties.ReferenceId;
                // A flag matches if its ReferenceId is one of the current item's resource ids or
                // the current section's id; currentSection must be non-null in mode 0.
                query.whereOr(property.in(RouteTracker.itemResourceIds), property.eq(RouteTracker.currentSection.getId()));
                setQuery(query);
                break;
            case 1:
                SqlInBatches.applyWhereIn(query, ItemFlagDao.Properties.ReferenceId, RouteTracker.stageResourceIds);
                setQuery(query);
                break;
            case 2:
                // Unlike the favorites list, mode 2 puts the route ids straight into the single
                // query, so search and load need no per-condition loop.
                SqlInBatches.applyWhereIn(query, ItemFlagDao.Properties.ReferenceId, RouteTracker.routeResourceIds);
                setQuery(query);
                break;
            case 3:
            case 4:
                // Modes 3 and 4 leave the query unrestricted, so all flags are in scope.
                setQuery(query);
        }
    }

    public void setQuery(QueryBuilder query) {
        this.query = query;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host must be an AppCompatActivity with a support action bar.
        final ActionBar actionBar = ((AppCompatActivity) getHostContext()).getSupportActionBar();
        //SearchView
        MenuItem searchItem = menu.add(1, 0, 30, R.string.label_search);
        SearchView searchView = new SearchView(actionBar.getThemedContext());
        searchItem.setActionView(searchView);
        searchItem.setIcon(R.drawable.ic_action_search);
        // Appears as an icon and expands into the search field when tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already follows each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Bundle args = getArguments();
                // Each keystroke reruns the scoped name search and applies the same filter key as
                // onResume, so search never shows items the filter hides.
                List<ReferenceItem> filtered = ReferenceItemHelper.filterItems(FlagHelper.resolveFlaggedItemsByName(query, newText), -100L, FilterActivity.flaggedItemId);
                adapter.replaceItems(filtered);
                // The total stays the onResume count, so the line reads as matches out of all
                // flagged items.
                updateCountText();
                return false;
            }
        });

    }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View rootView = inflater.inflate(R.layout.fragment_list_filter_layout,container,false);
         list = (ListView) rootView.findViewById(R.id.list);
         list.setDrawSelectorOnTop(true);
         ColorDrawable highlight = new ColorDrawable(Color.argb(150,255,255,255));
         // Semi-transparent white, drawn over rows since setDrawSelectorOnTop is on.
         list.setSelector(highlight);
         list.setAdapter(adapter);
         list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent,View v,int position,long id){
                 // Taken from the adapter because its positions follow the filtered, searched rows
                 // on screen.
                 ReferenceItem selected = (ReferenceItem) adapter.getItem(position);
                 ReferenceItemFragment itemFragment = ReferenceItemFragment.newInstance(selected.getId());
                 Fragment parentFragment = getParentFragment();
                 // A nested fragment navigates through its parent so the detail replaces the
                 // parent's content.
                 FragmentNavigator.navigateToFragment(parentFragment == null ? FlaggedFragment.this : parentFragment, itemFragment);
             }
         });
         Resources res = getContext().getResources();
         int backColor = res.getColor(R.color.ColMajorIconBackground);
         int textColor = res.getColor(R.color.ColMainMenuText);
         filterText = (TextView) rootView.findViewById(R.id.textFilter);
         filterText.setBackgroundColor(backColor);
         filterText.setTextColor(textColor);
         // Before onResume both lists are empty, so this shows show-all with 0.
         updateCountText();
         filterButton = (ImageButton) rootView.findViewById(R.id.buttonFilter);
         filterButton.setImageResource(R.drawable.ic_filter_list_black_24dp);
         filterButton.setBackgroundColor(backColor);
         filterButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(getHostContext(), FilterActivity.class);
                 // This pair matches the one passed to filterItems in onResume and in search, so
                 // FilterActivity edits the filter this list uses.
                 final long parentId = -100L;
                 intent.putExtra("categoryId", parentId);
                 intent.putExtra("itemId", FilterActivity.flaggedItemId);
                 getHostContext().startActivity(intent);
             }
         });

         return rootView;
     }

    @Override
    public void onResume(){
        super.onResume();
        // Runs again when FilterActivity closes, so filter changes and newly flagged items appear
        // on return.
        items = FlagHelper.resolveFlaggedItems(query);
        List<ReferenceItem> filtered = ReferenceItemHelper.filterItems(items, -100L, FilterActivity.flaggedItemId);
        adapter.replaceItems(filtered);
        updateCountText();
    }



}
