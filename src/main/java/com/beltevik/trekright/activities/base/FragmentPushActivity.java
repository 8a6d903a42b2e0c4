package com.beltevik.trekright.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.trekopedia.trailsmart.R;

/**
 * Shows the fragment named in the intent ("fragment" class, "fragmentArguments") on its own
 * screen; further fragments are pushed on top and popped with Up or back.
 */
public class FragmentPushActivity extends AppCompatActivity {

    private CharSequence initialTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_container);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initialTitle = getTitle();
        getSupportFragmentManager().addOnBackStackChangedListener(
                new androidx.fragment.app.FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        restoreTitle();
                    }
                });

        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra("fragment");
            Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(),
                    getIntent().getBundleExtra("fragmentArguments"));
            pushFragment(fragment, false, false);
        }
    }

    private void restoreTitle() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_framelayout);
        Bundle arguments = current != null ? current.getArguments() : null;
        if (arguments != null && arguments.containsKey("Title")) {
            setTitle(arguments.getString("Title"));
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(initialTitle);
        }
    }

    public void showFragment(Fragment fragment, boolean slide) {
        pushFragment(fragment, slide, true);
    }

    /**
     * Replaces the shown fragment; with addToBackStack the previous one comes back on pop.
     */
    public void pushFragment(Fragment fragment, boolean slide, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (slide) {
            transaction.setCustomAnimations(R.anim.enter, 0, 0, 0);
        }
        transaction.replace(R.id.container_framelayout, fragment, String.valueOf(fragment.hashCode()));
        if (addToBackStack) {
            transaction.addToBackStack(String.valueOf(fragment.hashCode()));
        }
        transaction.commit();

        Bundle arguments = fragment.getArguments();
        if (arguments != null && arguments.containsKey("Title")) {
            setTitle(arguments.getString("Title"));
        }
    }

    /**
     * Goes back one fragment, or closes the screen at its first fragment.
     */
    public void popFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Results of requests started on this activity by its fragments' adapters (flag 1001, section
     * 1002) go to every fragment shown, as MainActivity does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
