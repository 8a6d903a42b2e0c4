/*
 * Gates the start of the app. onResume first requires the disclaimer version stored in preferences
 * to equal the current one, then asks DatasetActivationHelper whether to wait for a dataset
 * choice, and otherwise opens MainActivity and closes. onActivityResult handles the disclaimer
 * result and a chosen dataset id, and sets datasetActivated so that the onResume that follows does
 * not start MainActivity a second time.
 */
package com.beltevik.trekright.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.beltevik.trekright.datasetactivation.DatasetActivationHelper;
import com.beltevik.trekright.helpers.Navigation;
import com.beltevik.trekright.models.Datasets.Activator;

import java.util.List;

public class SplashActivity extends AppCompatActivity
{
    boolean datasetActivated=false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //first pass this to other fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment receives each result, whatever its request code.
        if (fragments != null) {
            for (Fragment fragment: fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        //disclaimer
        if (requestCode==1004) {
            // A result of 0, the value of RESULT_CANCELED, closes this screen. Any other result
            // leaves the recheck to the next onResume, which shows the disclaimer again until the
            // stored value matches currentVer.
            if (resultCode==0)
            {
                this.finish();
            }
        }
        //dataset selection
        if (requestCode==5000)
        {
            if (data!=null)
            {
                if (resultCode==Activity.RESULT_OK) {
                    String datasetId=data.getStringExtra("dataset_id");
                    // A result without the dataset_id extra changes nothing, and onResume decides
                    // what happens next.
                    if (datasetId!=null)
                    {
                        // Set before MainActivity starts. onResume runs after this callback, and
                        // if it reaches the flag check it clears the flag and returns instead of
                        // starting MainActivity again.
                        this.datasetActivated=true;
                        Activator.activate(this, datasetId);
                        Intent mainScreen=new Intent(this, MainActivity.class);
                        startActivity(mainScreen);
                        Navigation.openWelcomeDataset(this);
                        this.finish();
                    }

                }
            }
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        //check version
        SharedPreferences pref = getSharedPreferences("com.trekopedia.trailsmart.pref_file", Activity.MODE_PRIVATE);
        String acceptedVer = pref.getString("accepted_ver_disclaimer", "");

        String currentVer = "3.80";

        //if user didn't accept the most recent disclaimer
        if (!acceptedVer.equals(currentVer))
        {
            Intent disclaimer = new Intent(this, DisclaimerActivity.class);
            disclaimer.putExtra("need_accept", true);
            startActivityForResult(disclaimer, 1004);
            return;
        }

        //after disclaimer
        //check if dataset is active
        boolean someDatasetActive= DatasetActivationHelper.ensureDatasetActive(this);

        //if some dataset is activated we can wait for him to choose
        if (someDatasetActive) return;


        //open up next activity
        if (datasetActivated)
        {
            datasetActivated=false;
            //we do not open main activity for the second time, just exit
            return;
        }
        else
        {
            Intent mainScreen = new Intent(this, MainActivity.class);
            startActivity(mainScreen);
            this.finish();
        }
    }


}
