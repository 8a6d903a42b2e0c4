/*
 * Lists the maps installed on the device, sorted by title, and lets the user make one the active
 * map or remove it. When AppSettings is enabled, onCreate first installs maps from newly detected
 * plugins and from metadata passed in the launching intent, and shows a header button that opens
 * the online map list. A tap selects the row and then runs onAddRecord, which activates that map
 * and returns its id to the caller as the activity result. getRecords rebuilds the rows from
 * InstalledProvider through loadSortedItems. onSelectedRecord clears pre-installed entries and
 * launches the system uninstaller for the map's package.
 */
package com.beltevik.trekright.UseCases.Maps.Installed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Maps.Online.OnlineMapListActivity;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.filter.MapRecordItem;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.models.Maps.Activator;
import com.beltevik.trekright.models.Maps.InstalledProvider;
import com.beltevik.trekright.models.Maps.Installer;
import com.beltevik.trekright.models.Maps.Map;
import com.beltevik.trekright.models.Maps.MapMetadata;
import com.beltevik.trekright.models.Maps.PluginsDetector;
import com.beltevik.trekright.maplist.MapRecordListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledMapListActivity extends MapRecordListActivity implements SelectionAdapter.InfoListener {

    /**
     * Rows currently shown; getRecords replaces them with the freshly sorted list from
     * loadSortedItems on each call.
     */
    private List<AbstractFlexibleItem> items;
    /**
     * Full version of the map activated here, or of the map that was active at creation;
     * onAddRecord compares against it to decide whether tapping the active map again is a real
     * change.
     */
    private String mapVersion;

    /**
     * Passed with the uninstall intent; onActivityResult only forwards results to the base class.
     */
    int uninstallRequestCode = 1;

    private BroadcastReceiver installedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    @Override
    protected Boolean shouldShowBottomToolbar() {
        return true;
    }

    /**
     * Only the first entry of adapter.getSelectedPositions() is used, and nothing happens when it is empty. If the
     * map's metadata is null, no result is set at all.
     */
    @Override
    protected void onAddRecord() {
        // Reading the selection here depends on onItemClick letting the base class update it
        // before this runs.
        FlexibleAdapter adapter = getAdapter();
        List<Integer> items = adapter.getSelectedPositions();
        if (items.size() == 0) {
            return;
        }
        IFlexible item = adapter.getItem(items.get(0));
        if (item instanceof RecordItem) {
            RecordItem recordItem = (RecordItem) item;
            // Id of the currently active map, which may be null when no map is active.
            String currentId = getDefaultSelectedId();

            MapMetadata metadata = new Map(this, recordItem.getReferenceId()).getMetadata();

            if (metadata != null) {
                String newVersion = metadata.getMapVersionFull();

                // Example: the active map is "alps" and mapVersion is "2.1"; tapping "alps" when
                // its metadata now reports "2.3" re-activates it and returns RESULT_OK, while a
                // still-"2.1" or null mapVersion returns RESULT_CANCELED.
                if (currentId != null && currentId.equals(recordItem.getReferenceId())) {
                    // current map is the same, make sure version is not equal to our current
                    if (mapVersion != null && !mapVersion.equals(newVersion)) {
                        mapVersion = newVersion;
                        Activator.activate(InstalledMapListActivity.this, recordItem.getReferenceId());
                        Intent intent = new Intent();
                        intent.putExtra("map_id", recordItem.getReferenceId());
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }

                } else {
                    // Choosing a map other than the active one activates it unconditionally, and
                    // records its version so a later tap on it is compared against this value.
                    mapVersion = newVersion;
                    Activator.activate(InstalledMapListActivity.this, recordItem.getReferenceId());
                    Intent intent = new Intent();
                    intent.putExtra("map_id", recordItem.getReferenceId());
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        } else {
            // Rows that are not RecordItems cancel instead of activating anything.
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onInfoClick(int position) {
        // Info taps on non-RecordItem rows are ignored; record rows go to the base class's
        // onRecordSelected.
        IFlexible item = getRecordAt(position);
        if (item instanceof RecordItem) {
            onRecordSelected((RecordItem) item);
        }
    }

    @Override
    public void setupSearchView(Menu menu) {
        // The menu gets only a context help entry, keyed "includedofflinemaps", in place of a
        // search view.
        ContextHelpActivity.addHelpMenuItem(this, menu, "includedofflinemaps", "", true);
    }

    @Override
    public void onItemLongClick(int position) {
        // Long presses reach the base class only while AppSettings is enabled.
        if (AppSettings.isEnabled((getBaseContext()))) {
            super.onItemLongClick(position);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The base class updates the selection first, so onAddRecord sees the tapped row; the base
        // class's return value is passed through unchanged.
        Boolean hasSelection = super.onItemClick(view, position);
        onAddRecord();
        return hasSelection;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent i) {
        super.onActivityResult(requestCode, responseCode, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With settings disabled, neither the plugin scan nor the intent-driven install runs.
        if (AppSettings.isEnabled((getBaseContext())) == false) {
            // we want to skip this

        } else {
            // do map plugin scan check

            PluginsDetector detector = new PluginsDetector(this);
            // Plugin maps are installed only when the detector reports plugins it has not seen
            // before.
            if (detector.hasNewPlugins()) {
                Installer installer = new Installer(this);
                installer.installMapFromPlugins(detector);
            }

            // the intent may carry map metadata to install
            Bundle extras = getIntent().getExtras();
            // Any extras at all trigger installMap, and the "METADATA" string handed over is null
            // when that key is absent.
            if (extras != null) {
                String metadata = extras.getString("METADATA");

                // new installer occurs here and install the map
                Installer installer = new Installer(this);
                installer.installMap(metadata);
            }
        }


        // show the button that opens the online map list
        if (AppSettings.isEnabled((getBaseContext()))) {
            headerView.showMoreButton();
            headerView.getButtonMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(InstalledMapListActivity.this, OnlineMapListActivity.class);
                    startActivity(i);
                }
            });
        }

        // Seeds mapVersion from the active map; if no map is active or its metadata is missing,
        // mapVersion stays null, and tapping the active map then cancels.
        if (getDefaultSelectedId() != null) {
            MapMetadata metadata = new Map(this, getDefaultSelectedId()).getMetadata();
            if (metadata != null) {
                mapVersion = metadata.getMapVersionFull();
            }
        }

    }

    // - mark: Broadcast receiver

    @Override
    public void onPause() {
        // The receiver is registered only between onResume and onPause, so it is removed here
        // before the base class pauses.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(installedReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(installedReceiver, new IntentFilter("apk_expansion_maps_installed"));
    }

    @Override
    protected void onSelectedRecord(ListItem listItem) {

        // first up lets check if we need to remove it from our database if it's a pre-installed map
        InstalledProvider provider = new InstalledProvider(this);

        // A pre-installed map is deactivated if it is active, and its metadata is removed before
        // the package uninstall is attempted.
        if (provider.isPreInstalled(listItem.getReferenceId())) {
            // check if it's currently active, if so we need to deactivate it
            String activeId = Activator.activeMapId(this);
            // Ids are compared case-insensitively, so "Alps" and "alps" count as the same map.
            if (activeId != null && activeId.toLowerCase().equals(listItem.getReferenceId().toLowerCase())) {
                // set the active map to null
                Activator.activate(this, null);
            }

            // uninstall it
            Installer installer = new Installer(this);
            installer.uninstallMapMeta(listItem.getReferenceId());
        }

        // Without metadata there is no package name, so no uninstall is launched.
        MapMetadata mapMetadata = provider.getItem(listItem.getReferenceId());
        if (mapMetadata == null) {
            return;
        }

        String packageName = mapMetadata.getPackageName().toLowerCase();
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromParts("package", packageName, null));
        // The uninstaller is started only if some activity resolves the intent; otherwise the call
        // does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, uninstallRequestCode);

        }
    }

    @Override
    protected String getDeleteMessage(String title) {
        // The delete prompt is two formatted strings joined by HTML line breaks, so the caller
        // must render it as HTML.
        String firstString = ResourceText.formatString(this, R.string.pattern_html_delete_N, title);
        String secondString = ResourceText.formatString(this, R.string.pattern_delete_map_can_be_restored, "Google Play");
        return String.format("%s <br><br>%s", firstString, secondString);
    }

    @Override
    protected String getDefaultSelectedId() {
        // The active map id serves as the default selection and may be null.
        return Activator.activeMapId(this);
    }

    @Override
    protected List<AbstractFlexibleItem> getRecords() {
        // Builds a fresh list on each call; loadSortedItems replaces this.items with the sorted
        // list, which is then handed to setItems and returned.
        this.items = new ArrayList<>();
        InstalledProvider provider = new InstalledProvider(this);
        List<MapMetadata> maps = provider.getFilteredMaps();
        loadSortedItems(maps);
        this.setItems(items);
        return items;
    }

    @Override
    protected int getAdapterMode() {
        return 1;
    }

    private void loadSortedItems(List<MapMetadata> metadataMaps) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (MapMetadata mapMetadata : metadataMaps) {
            MapRecordItem mapItem = new MapRecordItem(mapMetadata.getReference_id());
            mapItem.setReferenceId(mapMetadata.getReference_id());
            // Untitled maps fall back to their reference id, so every row has a non-null title for
            // the sort below.
            if (mapMetadata.getListTitleInfo() != null) {
                mapItem.setTitle(mapMetadata.getListTitleInfo());
            } else {
                mapItem.setTitle(mapMetadata.getReference_id());
            }
            mapItem.setContextInfo(mapMetadata.getListContextInfo());
            items.add(mapItem);
        }

        // The sort uses case-sensitive String.compareTo, so "Zermatt" sorts before "alps" because
        // uppercase letters come first.
        Collections.sort(items, new Comparator<AbstractFlexibleItem>() {
            @Override
            public int compare(AbstractFlexibleItem o1, AbstractFlexibleItem o2) {
                return ((MapRecordItem)o1).getTitle().compareTo(((MapRecordItem)o2).getTitle());
            }
        });

        this.items = items;
    }
}
