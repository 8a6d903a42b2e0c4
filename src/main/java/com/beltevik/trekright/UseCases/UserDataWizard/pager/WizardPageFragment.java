package com.beltevik.trekright.UseCases.UserDataWizard.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.WizardAdapter;

/**
 * One wizard page: a list showing the rows of its WizardAdapter, with row clicks going to the
 * adapter's itemClickListener.
 */
public class WizardPageFragment extends Fragment {
    private WizardAdapter adapter;

    public static WizardPageFragment newInstance(WizardAdapter adapter) {
        WizardPageFragment fragment = new WizardPageFragment();
        fragment.adapter = adapter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_page, container, false);
        ListView listView = view.findViewById(R.id.list);
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter.itemClickListener);
        }
        return view;
    }

    /** The pager shows this page: its rows are drawn again from the wizard's current state. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            adapter.refresh();
        }
    }
}
