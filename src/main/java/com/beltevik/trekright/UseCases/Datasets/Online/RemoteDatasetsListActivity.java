/*
 * Lists the datasets offered online and lets the user download or update each one. Every onResume
 * calls refreshFromServer, which fetches the remote list. buildItems then marks each entry
 * Download, Update or Installed by comparing its major and minor version with the installed copy,
 * and adds a size badge. A row's action button downloads the zip into the temp folder behind a
 * progress dialog, installs it and refetches the list so states and badges change. For updates it
 * also opens the dataset's news.
 */
package com.beltevik.trekright.UseCases.Datasets.Online;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.UseCases.Datasets.DatasetListActivity;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.FilterActivity;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.filter.SvgRecordItem;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.InstalledProvider;
import com.beltevik.trekright.models.Datasets.Installer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RemoteDatasetsListActivity extends DatasetListActivity implements SelectionAdapter.ActionListener {

    private List<AbstractFlexibleItem> items = null;
    /**
     * Recreated at the start of each buildItems, so states reflect installs made since the
     * previous refresh; resolveItemState needs it set.
     */
    private InstalledProvider installedProvider = null;
    /**
     * Progress dialog of the download in flight; each action click replaces it.
     */
    private ProgressDialog downloadDialog = null;

    /**
     * Look through installed datasets to determine the state
     */
    private RecordItem.DownloadState resolveItemState(DatasetMetadata remoteItem) {
        DatasetMetadata installed = installedProvider.getItem(remoteItem.getReference_id());
        Boolean exists = installed != null;

        if(!exists){
            return RecordItem.DownloadState.Download;
        }

        // Version parts must be decimal integer strings; Integer.parseInt throws
        // NumberFormatException otherwise.
        int installedMajor = Integer.parseInt(installed.getVer_major());
        int remoteMajor = Integer.parseInt(remoteItem.getVer_major());
        int installedMinor = Integer.parseInt(installed.getVer_minor());
        int remoteMinor = Integer.parseInt(remoteItem.getVer_minor());

        // True only when the remote version is newer. Installed 2.3 against remote 2.5 makes the
        // negated part false, so the result is Update. Installed 3.0 against remote 2.9 gives
        // Installed, and equal versions such as 2.3 and 2.3 also give Installed.
        Boolean hasUpdates = !(installedMajor >= remoteMajor && (installedMajor != remoteMajor || installedMinor >= remoteMinor));
        if(hasUpdates){
            return RecordItem.DownloadState.Update;
        } else {
            return RecordItem.DownloadState.Installed;
        }
    }

    private String formatDownloadSize(DatasetMetadata md){
        // Parses up_sz with Long.parseLong, which throws NumberFormatException unless it is a
        // decimal string, and formats it through UnitFormatter.formatBytes.
        Long length = Long.parseLong(md.getUp_sz());
        return UnitFormatter.formatBytes(length, true);
    }

    private void buildItems(List<DatasetMetadata> items){
        List<AbstractFlexibleItem> list = new ArrayList<>();

        // Must precede the loop, because resolveItemState reads it for every entry.
        installedProvider = new InstalledProvider(this);

        for(DatasetMetadata meta : items){
            SvgRecordItem item = new SvgRecordItem(meta.getReference_id());
            item.setTitle(meta.getListTitleInfo());
            item.setContextInfo(meta.getListContextInfo());

            // Set item download status
            item.setStatus(resolveItemState(meta));

            // Set url for image
            item.setImageUrl(meta.getPic_svg(getApplicationContext()));

            // Set download size
            if(item.getStatus() == RecordItem.DownloadState.Installed){
                // Installed rows carry no badge; Download and Update rows show the download size.
                item.setBadge(null);
            } else {
                item.setBadge(formatDownloadSize(meta));
            }

            list.add(item);
        }

        this.items = list;
    }

    @Override
    public void initList(SwipeRefreshLayout container, RecyclerView recyclerView, int iL) {
        super.initList(container, recyclerView, iL);
    }

    @Override
    public void onItemLongClick(int pos){
        // Does nothing with the dataset list
    }

    @Override
    public void onActionClick(final int pos){
        // The record captured here keeps the status it had at click time, because
        // refreshFromServer later builds new row objects. The completion callback relies on that
        // to tell an update from a first download.
        final RecordItem record = (RecordItem)getRecordAt(pos);
        if(record == null){
            return;
        }

        // Does nothing if dataset is already installed
        if(record.getStatus() == RecordItem.DownloadState.Installed){
            return;
        }

        // Download details come from the application's remote provider by the row id; an unknown
        // id does nothing.
        final DatasetMetadata meta = StoreApplication.getInstance().getRemoteProvider().getItem(record.getId());
        if(meta == null){
            return;
        }

        // Initialize dialog
        downloadDialog = new ProgressDialog(RemoteDatasetsListActivity.this);
        downloadDialog.setTitle(getString(R.string.label_dataset));
        downloadDialog.setMessage(getString(R.string.message_downloading));
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMax(100);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.show();

        // Start download request
        final Installer installer = new Installer(this);
        // The zip is written to the temp prefix plus the reference id and "_.zip", then handed to
        // the installer.
        Ion.with(RemoteDatasetsListActivity.this)
            .load(meta.getZipUrl(RemoteDatasetsListActivity.this))
            .progress(new ProgressCallback() {
                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                        // Percentage of bytes received, e.g. 5,000,000 of 20,000,000 gives 25.
                        // Multiplying before dividing keeps the long division from truncating to
                        // 0.
                        int progress = (int) (downloadedBytes * 100 / totalBytes);
                        downloadDialog.setProgress(progress);
                    }
                }
            )
            .write(new File(AppStorage.getTempDirPrefix() + meta.getReference_id() + "_.zip"))
            .setCallback(new FutureCallback<File>(){
                @Override
                public void onCompleted(Exception e, File file) {
                    // The dialog closes on success and failure alike; on failure nothing else
                    // happens.
                    downloadDialog.cancel();
                    if(e == null) {

                        // Install downloaded dataset
                        installer.installDataset(meta.getReference_id(), file);
                        
                        // Refresh from server, update status and badges
                        refreshFromServer();
                        // Uses the status captured before installing, so only updates, not first
                        // downloads, open the dataset news.
                        if(record.getStatus() == RecordItem.DownloadState.Update){
                            Navigation.openNewsDataset(RemoteDatasetsListActivity.this, meta.getReference_id());
                        }
                    }
                }
            });
    }

    private void refreshFromServer() {
        // Rebuilds the rows from the list the callback delivers, whether or not an error is
        // reported, then pushes them to the adapter.
        StoreApplication.getInstance().getRemoteProvider().getList(new FutureCallback<List<DatasetMetadata>>() {
            @Override
            public void onCompleted(final Exception error, final List<DatasetMetadata> items) {
                if (error != null){
                    buildItems(items);
                    setItems(RemoteDatasetsListActivity.this.items);
                } else {
                    buildItems(items);
                    setItems(RemoteDatasetsListActivity.this.items);
                }
            }
        });
    }

    @Override
    public void onFilterClick() {
        // Opens the filter screen for the online dataset list through its fixed id.
        Intent i = new Intent(this, FilterActivity.class);
        i.putExtra("itemId", FilterActivity.ONLINE_DATASETS_ID);
        startActivity(i);
    }

    @Override
    public void setupSearchView(Menu menu){
        ContextHelpActivity.addHelpMenuItem(this,  menu, "onlinedatasets", "", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back arrow
        ActionBar ab = getSupportActionBar();
        // Shows the back arrow, while the floating create button is hidden because this list only
        // downloads.
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // No "create" button
        FloatingActionButton fab = getFab();
        if(fab != null){
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume lets states and badges follow installs or removals made while
        // this screen was hidden.
        refreshFromServer();
    }

    @Override
    protected List<AbstractFlexibleItem> getRecords(){
        // Empty until the first refresh completes; the content arrives later through setItems in
        // refreshFromServer.
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        return this.items;
    }

}
