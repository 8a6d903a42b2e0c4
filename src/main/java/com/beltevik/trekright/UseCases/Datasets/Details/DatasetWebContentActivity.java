/*
 * Full-screen page for one of a dataset's HTML documents. onCreate reads the content type and
 * dataset id from the intent extras and hands both to the fragment declared in the layout, which
 * loads the page when it resumes. The floating button and both toolbar done items just finish the
 * activity, and the label on the toolbar items depends on the content type.
 */
package com.beltevik.trekright.UseCases.Datasets.Details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.trekopedia.trailsmart.R;

public class DatasetWebContentActivity extends AppCompatActivity {
    /**
     * Selects which of the dataset's HTML files the fragment reads; it travels in the intent as a
     * Serializable extra.
     */
    public enum ContentType {
        Welcome,
        News,
        Credits
    }

    public static String EXTRA_DATASET_ID = "datasetId";
    public static String EXTRA_CONTENT_TYPE = "content_type";

    private DatasetWebContentActivityFragment contentFragment;
    private FloatingActionButton fab;

    protected void setupCloseButton()
    {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataset_web_content);

        // The fragment exists only once setContentView has inflated the layout, so that call must
        // come first. Both setters run here, before the fragment's onResume reads the values.
        contentFragment = (DatasetWebContentActivityFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment);

        Intent intent = getIntent();
        ContentType contentType = (ContentType)
                intent.getSerializableExtra(EXTRA_CONTENT_TYPE);
        contentFragment.setContentType(contentType);

        String datasetId = intent.getStringExtra(EXTRA_DATASET_ID);
        contentFragment.setContentId(datasetId);
        setupCloseButton();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar, or without either done item, setup stops here and only the floating
        // button closes the page.
        if (toolbar == null)
            return;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detaset_welcome, toolbar.getMenu());

        // ActionMenuItemView is a restricted AppCompat class, which is why onCreate suppresses the
        // RestrictedApi lint check.
        ActionMenuItemView doneButton =
                (ActionMenuItemView) toolbar.findViewById(R.id.btnDone);
        ActionMenuItemView doneButtonText =
                (ActionMenuItemView) toolbar.findViewById(R.id.btnDoneText);
        if ((doneButton == null) || (doneButtonText == null)) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        doneButton.setOnClickListener(listener);
        doneButtonText.setOnClickListener(listener);
        switch (contentType)
        {
            case Welcome:
                doneButtonText.setTitle(getString(R.string.button_get_started));
                // Copies the label just set, so both items show the same text.
                doneButton.setTitle(doneButtonText.getText());
                break;
            case News:
            case Credits:
                doneButtonText.setTitle(getString(R.string.button_done));
                doneButton.setTitle(doneButtonText.getText());
                break;
        }
    }
}
