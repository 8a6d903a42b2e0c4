/*
 * Stand-in for StatedFragment of the cheese library (com.inthecheesefactory.thecheeselibrary,
 * stated-fragment-support-v4), which no registry serves, built on AndroidX's Fragment: the state
 * written by onSaveState is kept in the fragment's arguments when its view is destroyed or its
 * instance state saved, and handed to onRestoreState when the fragment's activity is created again.
 * Only the members the app calls.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class StatedFragment extends Fragment {
    private static final String KEY_STATE = "internalSavedViewState8954201239547";
    private Bundle savedState;

    public StatedFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        savedState = args != null ? args.getBundle(KEY_STATE) : null;
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    private void saveStateToArguments() {
        if (getView() != null) {
            savedState = new Bundle();
            onSaveState(savedState);
        }
        Bundle args = getArguments();
        if (savedState != null && args != null) {
            args.putBundle(KEY_STATE, savedState);
        }
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
