/*
 * Runs the user data import and export wizard as an activity that hosts a ViewPager filled by
 * UserDataWizardPagerAdapter. One WizardState, created in onCreate, is passed to the adapter, the
 * import task and the exporter, and records mode, result and counts. The Prev and Next buttons
 * step through pages; on the last page Next acts as Done and finishes the activity. Results with
 * request codes 42 and 43 start import or export, and a URL download hands its file to
 * UserDataImportTask. When a successful import reaches the last page, the activity returns the
 * active dataset id so the caller can reload it.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.UserDataWizardPagerAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.tasks.UserDataImportTask;
import com.beltevik.trekright.UseCases.UserDataWizard.tasks.UserDataLoadTask;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;

import java.io.File;
import java.io.IOException;

public class UserDataWizardActivity extends AppCompatActivity
{
  ViewPager pager;
  Button prevButton;
  Button nextButton;

  UserDataWizardPagerAdapter pagerAdapter;
  /**
   * Passed to the pager adapter, the import task and the exporter; a successful export swaps in
   * the exporter's state object.
   */
  public WizardState state;
  /**
   * In import mode, a non-null importer makes the arrival at page 4 schedule UserDataLoadTask.
   */
  public UserDataImporter importer;
  /**
   * The download callbacks update this dialog's progress and cancel it, so it must exist before
   * the request starts.
   */
  private ProgressDialog progressDialog;

  private Dataset getActiveDataset() {
    String datasetId = Activator.activeDatasetId(this);
    if (datasetId != null)
      return new Dataset(this, datasetId);
    return null;
  }

  /**
   * Downloads the URL into a temporary zip in the cache directory while a horizontal progress
   * dialog shows percent done, then starts UserDataImportTask on the file. Failing to create the
   * file or to download cancels the dialog, returns to page 1 and shows an error alert.
   */
  public void downloadDataset(String url)
  {
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(getString(R.string.label_dataset));
    progressDialog.setMessage(getString(R.string.message_downloading));
    progressDialog.setIndeterminate(false);
    progressDialog.setMax(100);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.show();

    File cacheDir = getCacheDir();
    File zipFile;
    try {
      zipFile = File.createTempFile("user-data-", ".zip", cacheDir);
    } catch (IOException e) {
      e.printStackTrace();
      progressDialog.cancel();
      showUrlError();
      return;
    }

    Ion
        .with(this)
        .load(url)
        .progress(new ProgressCallback()
        {
          @Override
          public void onProgress(long downloaded, long total)
          {
            // Percentage of bytes received: 512 of 2048 gives 25. Multiplying before dividing
            // keeps integer division from rounding every partial value down to 0.
            int progress = (int)(downloaded * 100 / total);
            progressDialog.setProgress(progress);
          }
        })
        .write(zipFile)
        .setCallback(new FutureCallback<File>()
        {
          @Override
          public void onCompleted(Exception e, File file)
          {
            // The dialog is closed before either branch, so it goes away on success and on error
            // alike.
            progressDialog.cancel();
            if (e == null) {
              Uri uri = Uri.fromFile(file);
              new UserDataImportTask(UserDataWizardActivity.this, state)
                  .execute(uri);
            } else {
              showUrlError();
            }
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // This code marks the result done and jumps to the last page whatever the result code.
    if (requestCode == 15000) {
      state.result = WizardState.Result.DONE;
      goToLastPage();
    }

    // 42: a file was picked for import, 43: a file was created for export
    if (requestCode == 42) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          Uri uri = data.getData();
          new UserDataImportTask(UserDataWizardActivity.this, state)
              .execute(uri);
        }
      } else {
        // Any result other than RESULT_OK for the import pick marks failure and returns to page 1.
        this.state.result = WizardState.Result.FAILED;
        goToPage(1);
      }
    } else if (requestCode == 43) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          Uri uri = data.getData();
          String path = "Uri: " + uri.toString();
          try {
            UserDataExporter exporter = new UserDataExporter(this, state);
            // A null return from exportToUri becomes an exception, so it takes the same failure
            // path as thrown errors.
            if (exporter.exportToUri(uri) == null) throw new IOException("export failed");

            // The activity adopts the exporter's state object before setting its result.
            this.state = exporter.state;
            this.state.result = WizardState.Result.DONE;
            goToPage(pagerAdapter.getCount() - 1);
          } catch (Exception e) {
            e.printStackTrace();
            this.state.result = WizardState.Result.FAILED;
            goToPage(pagerAdapter.getCount() - 1);
          }
        }
      } else {
        // Cancelling export counts as done but goes back to page 2 instead of the last page.
        this.state.result = WizardState.Result.DONE;
        goToPage(2);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_data_wizard);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    pager = (ViewPager)findViewById(R.id.pager);
    // ViewPager raises any limit below 1 to 1, so one page on each side of the current page stays
    // alive.
    pager.setOffscreenPageLimit(0);
    prevButton = (Button) findViewById(R.id.buttonPrev);
    nextButton = (Button) findViewById(R.id.buttonNext);
    state = new WizardState();

    Dataset dataset = getActiveDataset();
    // With an active dataset the url starts as "<dataset id> - Data", so an id abc gives "abc -
    // Data".
    if (dataset != null)
      state.url = String.format("%s - Data", dataset.datasetId);

    setupPager();

    // The wizard starts on page 0, where going back is not possible.
    prevButton.setEnabled(false);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

      public void onPageSelected(int position)
      {
        // The previous button is disabled on the first and on the last page
        prevButton.setEnabled(position != 0 && position != pagerAdapter.getCount() - 1);
        // The adapter handles the newly shown page after the Prev state is set and before the
        // last-page and import handling below.
        pagerAdapter.onPageAction(position);

        // Check if this is the last page
        if (position == pagerAdapter.getCount() - 1)
        {
          // - If it is the last page then the next button becomes "Done".
          nextButton.setText(R.string.label_done);
          prevButton.setEnabled(false);
        }

        // Import-only hooks: page 4 starts loading the picked data, and the last page reports
        // which dataset to reload.
        if (state.mode == WizardState.Mode.IMPORT) {
          if (position == 4 && importer != null) {
            Handler handler = new Handler();
            // The load starts half a second after page 4 is selected, posted through a Handler
            // made on the thread running this listener.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                new UserDataLoadTask(UserDataWizardActivity.this)
                    .execute();
              }
            }, 500);
          }
          if (position == pagerAdapter.getCount() - 1)
          {
            // This reads the adapter's own state reference, not this.state.
            if (pagerAdapter.state.mode == WizardState.Mode.IMPORT &&
                    pagerAdapter.state.result == WizardState.Result.DONE)
            {
              Intent i = new Intent();
              Dataset dataset = getActiveDataset();
              if (dataset != null)
                i.putExtra("reload_dataset_id", dataset.datasetId);
              // A result is set only for a successful import; the reload extra is added only when
              // a dataset is active.
              setResult(RESULT_OK, i);
            }
          }
        }
      }

      public void onPageScrollStateChanged(int state) { }
    });

    prevButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Find the current page that is being viewed via the view pager
        if (pager == null)
        {
          return;
        }

        int currentPage = pager.getCurrentItem();
        if (currentPage == 0)
        {
          // We are already on the first page
          return;
        }

        // Update our pager to point to the new page
        goToPage(currentPage - 1);
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Find the current page that is being viewed via the view pager
        if (pager == null)
        {
          return;
        }

        int currentPage = pager.getCurrentItem();
        // On the last page Next closes the wizard instead of moving on.
        if (currentPage == pagerAdapter.getCount() - 1)
        {
          finish();
        }
        else
        {
          // Update our pager to point to the new page.
          goToPage(currentPage + 1);
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The action bar's up arrow behaves like the back button.
    if (item.getItemId() == android.R.id.home) {
      super.onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Pages call these two setters to allow or block navigation while they wait for input or work.
   */
  public void setNextEnabled(Boolean flag) {
    nextButton.setEnabled(flag);
  }

  public void setPrevEnabled(Boolean flag) {
    prevButton.setEnabled(flag);
  }

  /**
   * goToStep3 and goToStep5 jump straight to pages 3 and 5 by index.
   */
  public void goToStep3() {
    goToPage(3);
  }

  public void goToStep5() {
    goToPage(5);
  }

  /**
   * Returns to page 1 before showing the alert; its OK button only dismisses it.
   */
  public void showUrlError() {
    goToPage(1);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.message_enter_url);
    builder.setPositiveButton(R.string.button_ok, null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  public void goToLastPage() {
    goToPage(pagerAdapter.getCount() - 1);
  }

  /**
   * Needs pager and state set first, as onCreate does before calling it.
   */
  public void setupPager()
  {
    pagerAdapter = new UserDataWizardPagerAdapter(getSupportFragmentManager(), this, state);
    pager.setAdapter(pagerAdapter);
  }

  /**
   * All page changes pass through here, and when the page actually changes, setCurrentItem fires
   * onPageSelected, which updates the buttons and runs the page hooks.
   */
  public void goToPage(int num) {
    pager.setCurrentItem(num);
  }
}
