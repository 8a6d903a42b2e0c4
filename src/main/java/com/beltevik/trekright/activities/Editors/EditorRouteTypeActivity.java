package com.beltevik.trekright.activities.Editors;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.UserTypeHelper;
import com.beltevik.trekright.models.userdata.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the name and icon of a route type. "ref_id" names the type; -1 (or an unknown id) makes a
 * new one. The icon is chosen among those the stored types use. Done saves, Up discards.
 */
public class EditorRouteTypeActivity extends AppCompatActivity {

    private UserType userType;
    private EditText nameEdit;
    private Spinner imageSpinner;
    private final List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_route_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Callers put the id as a Long, or as an int -1 for a new type.
        Object refId = getIntent().getExtras() != null ? getIntent().getExtras().get("ref_id") : null;
        userType = RouteDataHelper.loadUserType(refId instanceof Number ? ((Number) refId).longValue() : -1L);

        for (UserType type : UserTypeHelper.loadAllUserTypes()) {
            if (type.getImage() != null && !images.contains(type.getImage())) {
                images.add(type.getImage());
            }
        }
        if (userType.getImage() != null && !images.contains(userType.getImage())) {
            images.add(userType.getImage());
        }

        nameEdit = findViewById(R.id.textEdit);
        nameEdit.setText(userType.getName());
        imageSpinner = findViewById(R.id.spinnerImage);
        imageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, images));
        if (userType.getImage() != null) {
            imageSpinner.setSelection(images.indexOf(userType.getImage()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.action_done, 0, R.string.button_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            userType.setName(nameEdit.getText().toString());
            if (imageSpinner.getSelectedItem() != null) {
                userType.setImage((String) imageSpinner.getSelectedItem());
            }
            RouteDataHelper.saveUserType(userType);
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
