package com.beltevik.trekright.activities;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.WebViewHelper;

/**
 * Shows the credits of the app itself: the libraries it is built on.
 */
public class AppCreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_credits);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textCredits = findViewById(R.id.textCredits);
        textCredits.setMovementMethod(LinkMovementMethod.getInstance());
        textCredits.setText(WebViewHelper.fromHtml(getString(R.string.app_credits_html)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
