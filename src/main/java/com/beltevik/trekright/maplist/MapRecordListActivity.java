/*
 * Shared behaviour for map list screens. The filter action opens FilterActivity for installed
 * maps. Choosing a record shows its details either in the detail pane of a dual-pane layout or in
 * a separate MapDetailsActivity, passing the item id and whether the list is the online one.
 */
package com.beltevik.trekright.maplist;

import android.content.Intent;
import android.os.Bundle;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Generic.Records.Activities.RecordListActivity;
import com.beltevik.trekright.UseCases.Maps.Details.MapDetailFragment;
import com.beltevik.trekright.UseCases.Maps.Details.MapDetailsActivity;
import com.beltevik.trekright.UseCases.Maps.Online.OnlineMapListActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.activities.list.items.ListItem;

public abstract class MapRecordListActivity extends RecordListActivity {

    @Override
    public void onFilterClick() {
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("itemId", FilterActivity.INSTALLED_MAPS_ID);
        startActivity(intent);
    }

    @Override
    protected Boolean onRecordSelected(ListItem item) {
        Boolean isRemote = false;

        // Only OnlineMapListActivity instances, including its subclasses, mark the item as remote;
        // every other map list passes false.
        if (this instanceof OnlineMapListActivity) isRemote = true;

        if (this.isDualPane()) {
            // load map details into the detail pane
            Bundle args = new Bundle();
            args.putString("item_id", item.getId());
            args.putBoolean("item_source_remote", isRemote);

            MapDetailFragment mapDetails = new MapDetailFragment();
            mapDetails.setArguments(args);
            // replace drops any detail fragment already in the container, so only one map's
            // details show at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.record_detail_container, mapDetails)
                    .commit();
        } else {
            // show a new activity with map details
            Intent mapDetailsIntent = new Intent(this, MapDetailsActivity.class);
            mapDetailsIntent.putExtra("item_id", item.getId());
            mapDetailsIntent.putExtra("item_source_remote", isRemote);
            startActivity(mapDetailsIntent);
        }

        return false;
    }

}
