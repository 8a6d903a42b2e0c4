/*
 * Hosts the MainFragment that drives the main screen and forwards most activity events to it.
 * onCreate finds the fragment in the layout container or adds a new one, then records it on the
 * StoreApplication singleton if that slot is still empty. showDataset, the refresh methods, back
 * presses and dialog creation all go through the mainFragment field. onActivityResult first hands
 * each result to every attached fragment, then reacts itself to requests 1004 and 5000.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.activities.common.fragments.MainScreenCallbacks;
import com.beltevik.trekright.fragments.MainFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.helpers.Navigation;

import java.util.List;

public class MainActivity extends StoragePermissionActivity implements MainScreenCallbacks {
    /**
     * Set in onCreate and used without a null check by the menu, back, dialog and refresh methods,
     * so they depend on onCreate having run first.
     */
    MainFragment mainFragment;

    public void showDataset(String datasetId) {
        // The fragment switches to the dataset's tab first; flushing pending transactions
        // afterwards makes that switch take effect before this method returns.
        mainFragment.selectTab(datasetId);
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();// Forces immediate transaction run
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reuse the fragment already in the layout, or create a new one
        mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        // Skipped when the fragment manager already holds a fragment in that container, such as
        // one restored after recreation, so only one MainFragment is added.
        if (mainFragment == null) {
            Bundle args = new Bundle();
            mainFragment = new MainFragment();
            // The arguments bundle is empty; it only ensures the fragment's getArguments() is not
            // null.
            mainFragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.fragment, mainFragment).commit();
        }

        // Registers the main fragment with the application if none is set yet
        final StoreApplication appState = StoreApplication.getInstance();
        // Only the first registered fragment is kept, so a later activity instance leaves the
        // application pointing at the earlier fragment.
        if (appState.mainFragment == null) {
            appState.mainFragment = mainFragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch to all attached fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null)
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        // A cancelled result for request 1004 closes this activity, after the fragments have
        // already seen that result.
        if (requestCode == 1004 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        // Request 5000 carries dataset ids in its extras. dataset_id loads the dataset and opens
        // its welcome screen, while reload_dataset_id only reloads. Both can arrive together and
        // are handled in that order.
        if (requestCode == 5000 && data != null) {
            if (resultCode == RESULT_OK) {
                String datasetId = data.getStringExtra("dataset_id");
                if (datasetId != null) {
                    StoreApplication.getInstance().loadDataset(datasetId);
                    Navigation.openWelcomeDataset(this);
                }
                String reloadDataset = data.getStringExtra("reload_dataset_id");
                if (reloadDataset != null) {
                    StoreApplication.getInstance().loadDataset(reloadDataset);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing the activity on back is left to the
        // fragment.
        mainFragment.handleBackPress();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return mainFragment.createDownloadDialog(id);
    }

    @Override
    public void setupSearchView(Menu menu) {
    }

    public StackFragment findStackFragmentByTag(String fragmentTag) {
        // Returns null if no fragment has the tag, and throws ClassCastException if the tagged
        // fragment is not a StackFragment.
        return (StackFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    public void refreshFragment() {
        mainFragment.reloadTabs();
    }

    public void reloadFragment() {
        mainFragment.resumeCurrentTab();
    }

    public void clearFragment() {
        mainFragment.hideSpinner();
    }

    @Override
    public void initList(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, int visibleItemCount) {
    }
}
