/*
 * Empty fragment that only exposes its host activity as a Context, which is null while detached.
 */
package com.beltevik.trekright.fragments.reference;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    public PlaceholderFragment() {
        // Required empty public constructor
    }

    public Context getHostContext() {
        return getActivity();
    }

}
