/*
 * Shows the disclaimer page from assets with a single button whose role depends on the
 * "need_accept" extra. When acceptance is needed, both the button and the Up arrow store the
 * accepted disclaimer version in preferences and finish with RESULT_OK and "disclaimer_accepted"
 * set to true. In the same mode a store load runs, and on completion it requests storage
 * permission if required, deletes saved tab state, records the build number and installs the
 * prebuilt dataset. Otherwise the button only closes the screen, and Up returns RESULT_CANCELED
 * with the extra set to false.
 */
package com.beltevik.trekright.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.TabStateStore;
import com.beltevik.trekright.models.Datasets.Installer;

public class DisclaimerActivity extends StoragePermissionActivity {
	/**
	 * Read from the Intent in onCreate and checked again by the Up handler.
	 */
	private boolean needAccept = false;

	private void finishAccepted() {
		Intent data = new Intent();
		data.putExtra("disclaimer_accepted", true);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ColMainMenuBackground)));
		
		WebView webView = (WebView)findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/disclaimer.html");
		
		Button buttonStart = (Button)findViewById(R.id.buttonStart);
		buttonStart.setBackgroundColor(getResources().getColor(R.color.ColMainMenuBackground));
		buttonStart.setTextColor(getResources().getColor(R.color.ColMainMenuText));

		needAccept = getIntent().getBooleanExtra("need_accept", false);
		if(needAccept){
			buttonStart.setText("Accept");
			buttonStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences prefs = getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					// Same key and value as the Up handler writes, so both ways of accepting leave
					// the same preference state.
					edit.putString("accepted_ver_disclaimer", "3.80");
					edit.apply();
					finishAccepted();
				}
			});

			StoreApplication.StoreLoader loader = new StoreApplication.StoreLoader();
			// Loading starts when the screen is created, so the steps in onComplete do not wait
			// for the user to press Accept.
			loader.load(this, new StoreApplication.StoreCallback() {
				@Override
				public void onComplete() {
					if(isRuntimePermissionRequired()){
						StoragePermissionActivity.requestStoragePermissions(DisclaimerActivity.this);
					}

					TabStateStore.deleteState();

					SharedPreferences prefs = getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("app_build_version", 304);
					editor.apply();

					new Installer(DisclaimerActivity.this).installPrebuild();
				}
			});
		}
		else{
			buttonStart.setText(R.string.button_close);
			buttonStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_disclaimer, menu);
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle nav bar item clicks here.
	    int id = item.getItemId();

	    if (id == android.R.id.home) {
	    	// In accept mode Up is treated the same as pressing Accept.
	    	if(needAccept){
	    		// Treat home button as Accept
	    		getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE).edit().putString("accepted_ver_disclaimer", "3.80").apply();
	    		finishAccepted();
	    	}
	    	else{
				// Outside accept mode the caller gets RESULT_CANCELED with "disclaimer_accepted"
				// set to false.
				Intent data = new Intent();
				data.putExtra("disclaimer_accepted", false);
				setResult(RESULT_CANCELED, data);
				super.onBackPressed();
	    	}
    		return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
}
