package com.beltevik.trekright.activities.lookups;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.adapters.FlagAdapter;
import com.beltevik.trekright.helpers.lookup.FlagHelper;
import com.beltevik.trekright.models.userdata.Flag;

import java.util.List;

/**
 * Lets the user pick a flag. It is started with the current "flag_id" (0 or absent for none) and
 * returns the chosen "flag_id", together with the "kind" it was started with, if any.
 */
public class SelectorFlagActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_flag);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final List<Flag> flags = FlagHelper.loadFlags();
        final FlagAdapter adapter = new FlagAdapter(this, flags);
        // Callers put the current id as a Long, or as an int 0 when there is no flag.
        Object current = getIntent().getExtras() != null ? getIntent().getExtras().get("flag_id") : null;
        adapter.selectedId = current instanceof Number ? ((Number) current).longValue() : null;

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("flag_id", (long) flags.get(position).getId());
                result.putExtra("kind", getIntent().getStringExtra("kind"));
                setResult(RESULT_OK, result);
                finish();
            }
        });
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
