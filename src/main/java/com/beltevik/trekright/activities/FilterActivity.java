/*
 * Shows a list of filter options chosen by the "categoryId" and "itemId" extras. createAdapter
 * picks a RouteFilterAdapter or one of its subclasses by the item id, and the adapter loads its
 * filter for that category and item before the list receives it. Tapping a row toggles it and may
 * close the screen, and the adapter is disposed whenever the activity pauses.
 */
package com.beltevik.trekright.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.UseCases.Datasets.Filters.DatasetFilterList;
import com.beltevik.trekright.UseCases.Routes.RouteListLoader;
import com.beltevik.trekright.adapters.RouteFilterAdapter;
import com.beltevik.trekright.maplist.filter.MapFilterList;
import com.beltevik.trekright.models.Datasets.InstalledProvider;

public class FilterActivity extends AppCompatActivity {


    /**
     * Negative ids mark the item kinds that createAdapter maps to special adapters; each Long
     * constant is unboxed when compared with the primitive id, so the check is by value.
     */
    public static Long INSTALLED_DATASETS_ID = -100L;
    public static Long ONLINE_DATASETS_ID = -101L;

    public static Long INSTALLED_MAPS_ID = -200L;
    public static Long ONLINE_MAPS_ID = -201L;

    public static Long ROUTES_ID = -400L;

    /**
     * Both filter ids get the plain RouteFilterAdapter, the same as an unknown id.
     */
    public static Long FIRST_FILTER_ID = -30L;
    public static Long SECOND_FILTER_ID = -31L;

    // Filter keys of the favourites and flagged lists (category -100); they select no special adapter.
    public static Long favoritesItemId = -500L;
    public static Long flaggedItemId = -501L;

    private ListView listView;
    private RouteFilterAdapter adapter;

    private long categoryId;
    private long itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ColMainMenuBackground)));

        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(R.color.ColGridBackground));
        listView = view.findViewById(R.id.list);

        Intent intent = getIntent();
        categoryId = intent.getLongExtra("categoryId", 0);
        // Defaults are category 0 and item -1; -1 matches no constant, so the plain adapter is
        // used.
        itemId = intent.getLongExtra("itemId", -1);

        adapter = createAdapter(itemId);
        adapter.loadFilter(categoryId, itemId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // toggleItem returning true ends the screen; otherwise the list stays open for
                // more changes.
                if(adapter.toggleItem(i)) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        ContextHelpActivity.addHelpMenuItem(this, menu,"filter", "", false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        else if (id == R.id.action_clear) {
            // The clear action calls the adapter's saveFilter and keeps the screen open.
            adapter.saveFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private RouteFilterAdapter createAdapter(long ID) {
        if(ID == ROUTES_ID) {
            return new RouteListLoader(this);
        } else if(ID == INSTALLED_DATASETS_ID) {
            // Dataset and map lists each get a string key naming their source, installed or
            // online; the online lists read their provider from the application instance.
            return new DatasetFilterList(this, new InstalledProvider(this).getDatasets(),"Datasets.Installed");
        } else if(ID == ONLINE_DATASETS_ID) {
            return new DatasetFilterList(this, StoreApplication.getInstance().getRemoteProvider().getDatasets(),"Datasets.Online");
        } else if(ID == INSTALLED_MAPS_ID) {
            return new MapFilterList(this, new com.beltevik.trekright.models.Maps.InstalledProvider(this).getMaps(),"Maps.Installed");
        } else if(ID == ONLINE_MAPS_ID) {
            return new MapFilterList(this, StoreApplication.getInstance().getMapProvider().getMaps(),"Maps.Online");
        }  else if (ID == FIRST_FILTER_ID) {
            return new RouteFilterAdapter(this);
        } else if (ID == SECOND_FILTER_ID) {
            return new RouteFilterAdapter(this);
        }

        return new RouteFilterAdapter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dispose runs on every pause, not only when the activity finishes.
        adapter.dispose();
    }
}
