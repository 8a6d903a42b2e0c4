/*
 * Shows the credits web content for the active dataset. createIntent packs the Credits content
 * type and the currently active dataset id as extras for the base web-content activity, and
 * onCreate then hides the image view after the base setup has run.
 */
package com.beltevik.trekright.UseCases.Datasets.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Datasets.Details.DatasetWebContentActivity;
import com.beltevik.trekright.models.Datasets.Activator;

public final class DatasetCreditsActivity extends DatasetWebContentActivity {
    public static Intent createIntent(Activity ctx) {
        Intent intent = new Intent(ctx, DatasetCreditsActivity.class);
        intent.putExtra(EXTRA_CONTENT_TYPE, ContentType.Credits);
        String datasetId = Activator.activeDatasetId(ctx);
        intent.putExtra(EXTRA_DATASET_ID, datasetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize variable
        ImageView imageView = findViewById(R.id.imageView);
        // If the layout has no view with this id, nothing is hidden.
        if (imageView != null) imageView.setVisibility(View.GONE);
    }
}
