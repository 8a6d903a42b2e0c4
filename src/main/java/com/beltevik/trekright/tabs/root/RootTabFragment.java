package com.beltevik.trekright.tabs.root;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that form a tab's root; the tab state store does not save them, as the
 * tab re-creates its root itself.
 */
public abstract class RootTabFragment extends Fragment {
}
