/*
 * Hosts the purge wizard screen: it puts a PurgeAdapter over a fresh PurgeSelection into the page
 * fragment's list, and the Next button opens a yes/no dialog. Only the Yes answer starts a
 * PurgeDataTask with the adapter's selection, so the categories checked at that moment decide what
 * is purged. finishWithResult closes the screen with RESULT_OK and, when a dataset is active, its
 * id so the caller can reload it.
 */
package com.beltevik.trekright.UseCases.PurgeData;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.PurgeData.tasks.PurgeDataTask;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

public class PurgeUserDataWizardActivity extends AppCompatActivity {

    Button nextButton;
    PurgeAdapter adapter;
    UDWizardPageFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purge_user_data_wizard);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.nextButton = findViewById(R.id.buttonNext);
        // A new PurgeSelection each time the screen is created means every category starts
        // checked.
        this.adapter = new PurgeAdapter(this, null, new PurgeSelection());
        FragmentManager fm = getSupportFragmentManager();
        // The fragment must be declared in this layout under R.id.fragment; the cast and the
        // recyclerView access assume it is there.
        pageFragment = (UDWizardPageFragment) fm.findFragmentById(R.id.fragment);
        pageFragment.recyclerView.setAdapter(adapter);

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmPurge();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back, returning to the previous screen instead of doing
            // parent navigation.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void confirmPurge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button has a case; No matches nothing and the dialog just
                // closes.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Passes the same selection object the adapter toggles, so the task sees
                        // the user's last changes.
                        new PurgeDataTask(PurgeUserDataWizardActivity.this, adapter.selection).execute();
                        break;
                }
            }
        };

        builder.setMessage(R.string.message_clear_data_confirm).setPositiveButton(R.string.button_yes, dialogClickListener)
                .setNegativeButton(R.string.button_no, dialogClickListener).show();

    }

    public void finishWithResult() {
        Intent returnIntent = new Intent();
        Dataset dataset = getActiveDataset();
        if (dataset != null) {
            // Skipped when no dataset is active, so the caller then gets RESULT_OK with no
            // reload_dataset_id extra.
            returnIntent.putExtra("reload_dataset_id", dataset.datasetId);
        }

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private Dataset getActiveDataset() {
        Dataset result = null;
        // A null id means no dataset is active, and the method returns null instead of building a
        // Dataset.
        String activeDatasetId = Activator.activeDatasetId(this);
        if (activeDatasetId != null) {
            result = new Dataset(this, activeDatasetId);
        }
        return result;
    }

}
