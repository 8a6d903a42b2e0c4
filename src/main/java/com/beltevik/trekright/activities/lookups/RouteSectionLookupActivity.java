package com.beltevik.trekright.activities.lookups;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.row.ReferenceItemAdapter;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;

/**
 * Lets the user pick a route section, filtered by the search text. A tap returns "section_id"
 * together with the extras the screen was started with ("route_item_id", "route_stage_id").
 */
public class RouteSectionLookupActivity extends AppCompatActivity {

    private ReferenceItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new ReferenceItemAdapter(this, ReferenceItemHelper.searchItems(null));
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReferenceItem section = adapter.getItem(position);
                Intent result = new Intent();
                if (getIntent().getExtras() != null) {
                    result.putExtras(getIntent().getExtras());
                }
                result.putExtra("section_id", section.getId());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(1, 0, 0, R.string.label_search);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchItem.setActionView(searchView);
        searchItem.setIcon(R.drawable.ic_action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.replaceItems(ReferenceItemHelper.searchItems(newText));
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
