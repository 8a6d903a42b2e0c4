/*
 * Shows the welcome web content of the active dataset together with its logo. createIntent stores
 * the Welcome content type and the active dataset id. onCreate reads that id back from the intent
 * and loads the dataset's SVG logo from app storage into the image view.
 */
package com.beltevik.trekright.UseCases.Datasets.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetWebContentActivity;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.SvgImageLoader;
import com.beltevik.trekright.models.Datasets.Activator;

public class WelcomeDatasetActivity extends DatasetWebContentActivity {
    public static Intent createIntent(Activity ctx) {
        Intent intent = new Intent(ctx, WelcomeDatasetActivity.class);
        intent.putExtra(EXTRA_CONTENT_TYPE, ContentType.Welcome);
        String datasetId = Activator.activeDatasetId(ctx);
        intent.putExtra(EXTRA_DATASET_ID, datasetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize variable
        String datasetId = getIntent().getStringExtra(EXTRA_DATASET_ID);
        ImageView imageView = findViewById(R.id.imageView);
        if (imageView != null) {
            // The id comes from the same extra set in createIntent, so the logo belongs to the
            // dataset passed to the base class.
            String path = AppStorage.getDatasetLogoPath(datasetId);
            SvgImageLoader.loadSvgFile(this, path, imageView);
        }
    }
}
