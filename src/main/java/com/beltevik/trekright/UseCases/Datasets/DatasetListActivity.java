/*
 * Shared list-screen behaviour for dataset lists. The filter button opens the filter screen with
 * the installed-datasets id, and picking a record opens its details either in a side pane or in a
 * separate activity. Whether the record comes from a remote source is decided by the concrete list
 * class and passed along with the item id.
 */
package com.beltevik.trekright.UseCases.Datasets;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Generic.Records.Activities.RecordListActivity;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetDetailActivity;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetRecordDetailFragment;
import com.beltevik.trekright.UseCases.Datasets.Online.RemoteDatasetsListActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.list.items.ListItem;

public abstract class DatasetListActivity extends RecordListActivity {

    @Override
    public void onFilterClick() {
        Intent intent = new Intent(this, FilterActivity.class);

        intent.putExtra("itemId", FilterActivity.INSTALLED_DATASETS_ID);

        startActivity(intent);
    }

    @Override
    protected Boolean onRecordSelected(ListItem item) {

        Boolean isRemote = false;

        // Remote listings are recognised by type, so any subclass of RemoteDatasetsListActivity
        // also counts as remote.
        if (this instanceof RemoteDatasetsListActivity) {
            isRemote = true;
        }

        if (this.isDualPane()) {

            Bundle arguments = new Bundle();
            // Both branches send the same two keys, item_id and item_source_remote, so the detail
            // fragment and the detail activity must read those names.
            arguments.putString("item_id",
                    item.getId());
            arguments.putBoolean("item_source_remote",
                    isRemote);
            Fragment fragment = new DatasetRecordDetailFragment();
            fragment.setArguments(arguments);
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.record_detail_container, fragment)
                    .commit();

        } else {
            Intent detailIntent = new Intent(this, DatasetDetailActivity.class);
            detailIntent.putExtra("item_id", item.getId());
            detailIntent.putExtra("item_source_remote", isRemote);

            startActivity(detailIntent);
        }

        // false is returned whichever pane mode was used.
        return false;
    }
}
