/*
 * Shows the catalogue of downloadable maps from the application's map provider and lets the user
 * obtain each one. reloadMaps fetches the filtered list asynchronously, and buildItems turns each
 * MapMetadata into a row; each row's status comes from resolveDownloadState, which compares the
 * entry with InstalledProvider. setItems then shows the rows. Reloads happen on resume, on
 * "apk_expansion_maps_installed" broadcasts while the activity is resumed, and around in-app
 * downloads. onActionClick acts on a row's status: pre-built maps are downloaded and installed in
 * the app, and other maps open their store listing.
 */
package com.beltevik.trekright.UseCases.Maps.Online;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.koushikdutta.async.future.FutureCallback;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.filter.MapRecordItem;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.models.Maps.InstalledProvider;
import com.beltevik.trekright.models.Maps.Installer;
import com.beltevik.trekright.models.Maps.MapMetadata;
import com.beltevik.trekright.maplist.MapRecordListActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineMapListActivity extends MapRecordListActivity implements SelectionAdapter.ActionListener {
    /**
     * Rows from the last build; null until the first load, which is why getRecords substitutes an
     * empty list.
     */
    private List<AbstractFlexibleItem> mapItems;
    /**
     * Recreated by buildItems before any state is resolved, so resolveDownloadState must only be
     * called from there.
     */
    private InstalledProvider installedProvider;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadMaps();
        }
    };


    /**
     * The checks run in order: an install or download in progress wins; maps that are not
     * pre-installed become Update, Installed or Market; pre-installed maps become Installed or
     * Download. Lookups use the lowercased reference id.
     */
    private RecordItem.DownloadState resolveDownloadState(MapMetadata metadata) {

        String referenceId = metadata.getReference_id().toLowerCase();
        MapMetadata meta = installedProvider.getItem(referenceId);
        Boolean isInstalled = meta != null;
        Boolean isPreInstalled = installedProvider.isPreInstalled(referenceId);
        if (installedProvider.isInstallingOrDownloading(referenceId)) {
            return RecordItem.DownloadState.Downloading;
        }

        if (isPreInstalled == false) {

            if (isInstalled) {
                // check version
                int majorInstalled = Integer.parseInt(meta.getVer_major());
                int majorNeeded = Integer.parseInt(metadata.getVer_major());

                int minorInstalled = Integer.parseInt(meta.getVer_minor());
                int minorNeeded = Integer.parseInt(metadata.getVer_minor());

                // Installed 2.5 against needed 3.0 gives Update because the major is lower; 3.1
                // against 3.4 gives Update because the majors match and the minor is lower; 4.0
                // against 3.9 gives Installed because the higher major wins.
                Boolean needUpdate = !(majorInstalled >= majorNeeded && (majorInstalled != majorNeeded || minorInstalled >= minorNeeded));
                if (needUpdate) {
                    return RecordItem.DownloadState.Update;
                } else {
                    return RecordItem.DownloadState.Installed;
                }
            } else {
                return RecordItem.DownloadState.Market;
            }

        } else {
            if (isInstalled) {
                return RecordItem.DownloadState.Installed;
            } else {
                return RecordItem.DownloadState.Download;
            }
        }
    }

    private String formatSize(MapMetadata metadata) {
        // up_sz is parsed as a byte count with Long.parseLong before UnitFormatter formats it for
        // the badge.
        Long upsize =Long.parseLong(metadata.getUp_sz());
        return UnitFormatter.formatBytes(upsize, true);
    }

    private void buildItems(List<MapMetadata> maps) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        // A new provider per build lets statuses reflect installs that happened since the last
        // reload.
        this.installedProvider = new InstalledProvider(this);

        // do this for every item
        for (MapMetadata mapMetadata : maps) {
            MapRecordItem mapItem = new MapRecordItem(mapMetadata.getReference_id());
            mapItem.setReferenceId(mapMetadata.getReference_id());
            mapItem.setTitle(mapMetadata.getListTitleInfo());
            mapItem.setContextInfo(mapMetadata.getListContextInfo());

            RecordItem.DownloadState state = resolveDownloadState(mapMetadata);
            mapItem.setStatus(state);

            // Only rows that still need an action (Update, Market or Download) show a size badge;
            // resolveDownloadState never returns Hidden, but that state is excluded here as well.
            if (mapItem.getStatus() != RecordItem.DownloadState.Installed &&
                    mapItem.getStatus() != RecordItem.DownloadState.Downloading &&
                    mapItem.getStatus() != RecordItem.DownloadState.Hidden) {
                mapItem.setBadge(formatSize(mapMetadata));
            } else {
                // no size badge for these states
                mapItem.setBadge(null);
            }

            items.add(mapItem);
        }

        // keep the built items for the list
        this.mapItems = items;
    }

    private void reloadMaps() {
        // The callback completes later, and it rebuilds and replaces the shown rows each time it
        // runs.
        StoreApplication.getInstance().getMapProvider().getFilteredList(new FutureCallback<List<MapMetadata>>() {
            @Override
            public void onCompleted(Exception e, List<MapMetadata> result) {
                if (e != null) {
                    buildItems(result);
                    setItems(mapItems);
                }  else {
                    buildItems(result);
                    setItems(mapItems);
                }
            }
        });
    }

    @Override
    public void onFilterClick() {
        // let's open the filter screen

        Intent intent = new Intent(this, FilterActivity.class);
        // ONLINE_MAPS_ID tells the filter screen which list its settings apply to.
        intent.putExtra("itemId", FilterActivity.ONLINE_MAPS_ID);

        startActivity(intent);
    }

    @Override
    public void onActionClick(final int position) {
        // figure out the functions, generally this will be if we need to install it
        RecordItem mapItem = (RecordItem) getRecordAt(position);
        // Returns if no record exists at the position; taps on Installed or Downloading rows are
        // ignored below.
        if (mapItem == null) {
            return;
        }

        // check if we have installed it
        if (mapItem.getStatus() == RecordItem.DownloadState.Installed) {
            return;
        } else if (mapItem.getStatus() == RecordItem.DownloadState.Downloading) {
            return;
        }

        // now we have to decide if we download it or we open the store listing

        MapMetadata mapMetadata = StoreApplication.getInstance().getMapProvider().getItem(mapItem.getReferenceId());
        // Provider metadata is needed for the store package name, so nothing happens without it.
        if (mapMetadata == null) {
            return;
        }

        // now let's look and see what the state is
        if (mapItem.getStatus() == RecordItem.DownloadState.Download) {
            // download and install a pre-built map
            Installer installer = new Installer(this);
            // The id is lowercased to match the lowercase lookups in resolveDownloadState.
            String id = mapItem.getReferenceId().toLowerCase();
            // The listener reloads once the install reports a change, and the immediate reload
            // below shows the row as Downloading through isInstallingOrDownloading.
            installer.downloadAndinstallPreBuild(id, new ReferenceChangeListener() {
                @Override
                public void onReferenceChanged() {
                    // reload once done
                    reloadMaps();
                }
            });

            // reload as an initial indicator
            reloadMaps();

        } else {
            // open the map's store listing
            String packageName = mapMetadata.getPackageName().toLowerCase();
            if (packageName == null) {
                return;
            }

            // Update and Market rows both end here: the market: URI is tried first, and if no app
            // handles it the Play Store web page is opened instead.
            try {
                // start for market
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                // didnt find in market, try the browser version
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

        }
    }

    // BEGIN ACTIVITY OVERRIDES

    @Override
    public void setupSearchView(Menu menu) {
        // add the context help menu item
        ContextHelpActivity.addHelpMenuItem(this, menu, "getmoremaps", "", true);
    }

    @Override
    public void initList(SwipeRefreshLayout swipeLayout, RecyclerView recyclerView, int spanCount) {
        super.initList(swipeLayout, recyclerView, spanCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar gets an up arrow, and the floating action button is hidden for this list.
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        FloatingActionButton fab = getFab();
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }


    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts only trigger reloads while the
        // list is visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reload the list and listen for newly installed maps
        reloadMaps();
        // The list is reloaded before the receiver is registered, so later installs also refresh
        // the rows.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("apk_expansion_maps_installed"));
    }

    /**
     * Left empty, so long presses never reach the base class's handling.
     */
    @Override
    public void onItemLongClick(int position) {
        // long clicks do nothing in this list
    }

    @Override
    protected List<AbstractFlexibleItem> getRecords() {
        // Before the first async load finishes, an empty list is returned rather than null.
        if (mapItems == null) {
            mapItems = new ArrayList<>();
        }
        return mapItems;
    }
}
