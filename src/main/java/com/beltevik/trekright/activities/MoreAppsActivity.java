package com.beltevik.trekright.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltevik.trekright.helpers.AppSettings;

/**
 * Opens the maker's apps in the Play Store, found by the project's name, and closes. Like "rate
 * us", it falls back to the store's web page when no app handles the market URI.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = Uri.encode("pub:" + AppSettings.getString(this, "Project_About_Name"));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=" + query)));
        }
        finish();
    }
}
