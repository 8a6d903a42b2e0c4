package com.beltevik.trekright.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.UrlUtils;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.models.Datasets.Activator;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.pedia.Meta;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ActionBar ab = getSupportActionBar();
		// getSupportActionBar returns null when the theme provides no action bar; styling is
		// skipped in that case.
		if(null != ab){
			ab.setDisplayShowTitleEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ColMainMenuBackground)));
        }

		final Meta meta = Meta.data();
		View view = getWindow().getDecorView();
		RelativeLayout layoutBase = (RelativeLayout)view.findViewById(R.id.layoutBase);
		layoutBase.setBackgroundColor(this.getResources().getColor(R.color.ColNarrativeBackground));
		((TextView)view.findViewById(R.id.textProject)).setText(AppSettings.getString(this, "Project_About_Name"));
		((TextView)view.findViewById(R.id.textCopyright)).setText(WebViewHelper.fromHtml(AppSettings.getString(this, "Copyright")));

		String activeDatasetId = Activator.activeDatasetId(this);
		// Stays empty when no dataset is active, so the data version line then starts directly
		// with the numbers; otherwise the name is followed by ": ". Example: a dataset named
		// "Alps" with major 2 and minor 5 shows "Alps: 2.5 (formatted date)".
		String datasetName = "";
		if (activeDatasetId != null) {
			Dataset dataset = new Dataset(this, activeDatasetId);
			datasetName = dataset.getMetadata().getName() + ": ";
		}

		((TextView)view.findViewById(R.id.textVersion)).setText(ResourceText.formatString(this, R.string.pattern_version_N, String.format(Locale.ENGLISH, "%s - b%d", "3.80", 304)));
		((TextView)view.findViewById(R.id.textDataVersion)).setText(String.format(Locale.ENGLISH, "%s%d.%d (%s)", datasetName, meta.getVersionMajor(), meta.getVersionMinor(), UnitFormatter.formatDate(meta.getVersionDate())));

		TextView textWeb = (TextView)view.findViewById(R.id.textWeb);
		// Lets taps on link spans inside this text be handled; the same is done for the feedback
		// text below.
		textWeb.setMovementMethod(LinkMovementMethod.getInstance());
		textWeb.setText(UrlUtils.stripScheme(AppSettings.getString(this, "Project_URL")));

		TextView textEmail = (TextView)view.findViewById(R.id.textEmail);
		textEmail.setMovementMethod(LinkMovementMethod.getInstance());
		textEmail.setText(AppSettings.getString(this, "Feedback_URL"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_about, menu);
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    // The Up arrow is handled as a Back press, returning to the previous screen rather than
	    // starting a new one.
	    if (id == android.R.id.home) {
	    	super.onBackPressed();
    		return true;
	    }

	    return super.onOptionsItemSelected(item);
	}

}
