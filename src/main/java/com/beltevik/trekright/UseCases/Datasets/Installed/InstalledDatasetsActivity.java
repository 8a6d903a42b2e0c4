/*
 * Shows the installed datasets as a selectable list and turns a row tap into an activity result
 * for the caller. getRecords reads the filtered installed datasets, and buildItems turns each one
 * into an image row. A tap passes through onItemClick to finishWithSelection, which compares the
 * tapped id and its current version with the active id and the version recorded in onCreate.
 * Deletion runs through the inherited flow: shouldConfirmDelete refuses when no row would remain,
 * and onSelectedRecord uninstalls. The header's more button opens the online dataset list.
 */
package com.beltevik.trekright.UseCases.Datasets.Installed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Datasets.DatasetListActivity;
import com.beltevik.trekright.UseCases.Datasets.Online.RemoteDatasetsListActivity;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.filter.ImageRecordItem;
import com.beltevik.trekright.filter.RecordItem;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Datasets.InstalledProvider;
import com.beltevik.trekright.models.Datasets.Installer;

import java.util.ArrayList;
import java.util.List;

public final class InstalledDatasetsActivity extends DatasetListActivity implements SelectionAdapter.InfoListener {

    /**
     * Rows from the latest buildItems call; getRecords replaces them on every load.
     */
    private List<AbstractFlexibleItem> items = null;
    /**
     * Version string of the active dataset as read in onCreate. finishWithSelection compares
     * against it to spot content that changed while this screen was open, for example after the
     * active dataset was updated from the online list.
     */
    private String activeVersion;

    /**
     * Sets the result from the first selected position only. It returns true when a dataset row
     * decided the result, and also when nothing is selected, in which case the result is left
     * untouched. The tapped dataset's version is read afresh through a new Dataset. So if the
     * recorded version is "A" and it now reads "B", tapping the active dataset again still yields
     * RESULT_OK.
     */
    private boolean finishWithSelection(){
        FlexibleAdapter adapter = getAdapter();
        List<Integer> selections = adapter.getSelectedPositions();
        if(selections.size() == 0){
            return true;
        }
        IFlexible item = adapter.getItem(selections.get(0));
        if(item instanceof RecordItem){
            RecordItem dataset = (RecordItem) item;
            String activeId = getDefaultSelectedId();
            String datasetVersionFull = (new Dataset(this, dataset.getId())).getMetadata().getDatasetVersionFull();

            // If dataset is NOT active yet in preferences, treat as selection
            if(Activator.selectedDatasetId(this) == null) {
                Intent i = new Intent();
                i.putExtra("dataset_id", dataset.getId());
                setResult(Activity.RESULT_OK, i);
            } else {
                // The active dataset selected again with unchanged content is no new selection
                if (activeId.equals(dataset.getId()) && this.activeVersion.equals(datasetVersionFull)) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    Intent i = new Intent();
                    i.putExtra("dataset_id", dataset.getId());
                    setResult(Activity.RESULT_OK, i);
                }
            }
            return true;
        } else {
            // Any row that is not a RecordItem cancels the result and reports false.
            setResult(Activity.RESULT_CANCELED);
            return false;
        }
    }

    /**
     * Maps each metadata entry to a row keyed by its reference id, taking the logo path from app
     * storage by the same id. Rows keep the provider's order.
     */
    private void buildItems(List<DatasetMetadata> items){
        List<AbstractFlexibleItem> list = new ArrayList<>();

        for(DatasetMetadata meta : items){
            String id = meta.getReference_id();
            ImageRecordItem item = new ImageRecordItem(id);
            item.setReferenceId(id);
            item.setTitle(meta.getListTitleInfo());
            item.setContextInfo(meta.getListContextInfo());
            item.setImageUrl(AppStorage.getDatasetLogoPath(id));

            list.add(item);
        }

        this.items = list;
    }

    @Override
    protected void setupToolbar(){
        super.setupToolbar();
        // Nothing is laid out or wired unless both toolbars exist.
        if(toolbar == null) return;
        if(toolbarBottom == null) return;

        // Properly layout the bottom toolbar
        ViewGroup.LayoutParams topParams = toolbar.getLayoutParams();
        ViewGroup.LayoutParams botParams = toolbarBottom.getLayoutParams();
        botParams.height = topParams.height;
        toolbarBottom.setLayoutParams(botParams);

        // Inflate bottom toolbar
        this.getMenuInflater().inflate(R.menu.menu_record_list_toolbar_bottom, toolbarBottom.getMenu());

        // Handle done buttons
        ActionMenuItemView doneButton = toolbarBottom.findViewById(R.id.btnDone);
        ActionMenuItemView doneTextButton = toolbarBottom.findViewById(R.id.btnDoneText);
        // The buttons stay unwired if the inflated menu lacks either view.
        if(doneButton == null || doneTextButton == null){
            return;
        }

        // Both done buttons share one listener: onFabClick runs first, then the activity closes.
        View.OnClickListener doLeaveList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
                finish();
            }
        };

        doneButton.setOnClickListener(doLeaveList);
        doneTextButton.setOnClickListener(doLeaveList);
    }

    @Override
    protected Boolean shouldShowBottomToolbar(){
        return false;
    }

    // Updates the activity result from the current selection
    @Override
    protected void onAddRecord(){
        finishWithSelection();
    }

    @Override
    public void onInfoClick(int pos){
        // Rows that are not RecordItems are ignored; the others go to the inherited
        // onRecordSelected.
        IFlexible selectedItem = getRecordAt(pos);
        if(selectedItem instanceof RecordItem){
            onRecordSelected((RecordItem)selectedItem);
        }
    }

    // Adds the context help menu item
    @Override
    public void setupSearchView(Menu menu){
        ContextHelpActivity.addHelpMenuItem(this,  menu, "managetraildatasets", "", true);
    }

    @Override
    public boolean onItemClick(View view, int pos) {
        // The inherited click handling runs before the result is set from the adapter's selection,
        // and its return value is passed through unchanged.
        Boolean res = super.onItemClick(view, pos);
        onAddRecord();
        return res;
    }

    @Override
    protected Boolean shouldConfirmDelete(){

        // Ensure there will be a dataset installed
        if(getAdapter().getItemCount() - getAdapter().getSelectedItemCount() < 1){

            // Show an alert message
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.message_datasets_at_least_one);
            builder.setPositiveButton(R.string.button_ok, null);
            builder.create().show();
            // Example: 3 rows with 3 selected leaves 0, so the alert shows and false is returned.
            // With 2 selected, 1 remains and true lets deletion go on.
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup custom header link to browse online datasets
        headerView.showMoreButton();
        // The header's more button opens the online list, where datasets can be downloaded or
        // updated.
        headerView.getButtonMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailOnline = new Intent(InstalledDatasetsActivity.this, RemoteDatasetsListActivity.class);
                startActivity(detailOnline);
            }
        });

        // Record active dataset version
        this.activeVersion = (new Dataset(this, getDefaultSelectedId())).getMetadata().getDatasetVersionFull();

        // No up icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onSelectedRecord(ListItem item) {
        // Uninstalls the dataset whose id the given row carries.
        Installer installer = new Installer(this);
        installer.uninstallDataset(item.getId());
    }

    @Override
    protected String getDeleteMessage(String title){
        // Joins the formatted delete question and the restore note with two HTML line breaks, so
        // the note appears as a separate paragraph below the question.
        String msg = ResourceText.formatString(this, R.string.pattern_html_delete_N, title);
        String allowRestore = ResourceText.getText(this, R.string.pattern_delete_dataset_can_be_restored);
        return String.format("%s <br><br>%s", msg, allowRestore);
    }

    @Override
    protected void onSelectionCleanup(){
        // No cleanup required
    }

    @Override
    protected String getDefaultSelectedId(){
        // The active dataset id from Activator serves both as the default selection and as the
        // comparison id in finishWithSelection.
        return Activator.activeDatasetId(this);
    }

    @Override
    protected List<AbstractFlexibleItem> getRecords(){
        // Rebuilt from the installed provider on every call, and setItems hands the new rows to
        // the list before they are returned.
        items = new ArrayList<>();

        InstalledProvider installed = new InstalledProvider(this);
        buildItems(installed.getFilteredDatasets());

        // Finally update list
        setItems(items);
        return items;
    }

    @Override
    protected int getAdapterMode(){
        return 1;
    }

}
