/*
 * Shows one route stage as a list with an editable name row on top. onCreate loads the stage from
 * "stage_id" and builds a RouteStageAdapter around it. onViewCreated attaches the name header,
 * whose edits are written straight into the stage object. onPause saves the stage and hides the
 * soft keyboard. Tapping a row opens the fragment the adapter returns for that position:
 * ReferenceItemFragment through navigateToFragment, and any other fragment through showFragment.
 */
package com.beltevik.trekright.fragments.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.adapters.list.RouteStageAdapter;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.models.userdata.RouteStage;

public class StageSummaryFragment extends ListFragment {

    private RouteStage stage;
    private RouteStageAdapter adapter;
    private EditText nameEdit;

    /**
     * The "stage_id" argument is read back in onCreate.
     */
    public static StageSummaryFragment newInstance(Context context, long stageId)
    {
        StageSummaryFragment fragment = new StageSummaryFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("stage_id",stageId);
        arguments.putString("Title", context.getString(R.string.label_stage_summary));

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();

        // The stage must be loaded before the adapter, because the adapter is built around it.
        stage = RouteDataHelper.loadRouteStage(arguments.getLong("stage_id"));

        adapter = new RouteStageAdapter(getActivity(), stage);
        adapter.fragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ContextHelpActivity.addHelpMenuItem(getActivity(),menu,"stagesummary","", true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Fragment fragment = adapter.getFragment(position);

        // A null fragment means the row has no destination, so the tap does nothing.
        if (fragment == null) { return; }

        if (fragment instanceof ReferenceItemFragment) {
            FragmentNavigator.navigateToFragment(this, fragment);
        }
        else {
            FragmentNavigator.showFragment(this,fragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving comes before the early returns below, so the stage is stored even when there is
        // no activity or focused view.
        RouteDataHelper.saveRouteStage(stage);

        Activity activity = getActivity();
        if(activity == null){ return; }

        InputMethodManager iMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(iMethodManager == null){ return; }

        // hide the soft keyboard
        View view = activity.getCurrentFocus();
        if(view == null){ return; }

        if(view.getWindowToken() == null){ return; }

        iMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is set aside while the header is added. Older Android list views reject
        // addHeaderView once an adapter is set.
        setListAdapter(null); // remove adapter

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup nameViewGroup = (ViewGroup) inflater.inflate(R.layout.row_groupe_editor_layout, null, false);
        nameViewGroup.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        ListView listView = getListView();
        // Passing false keeps the name row from being selectable or clickable as a list item.
        listView.addHeaderView(nameViewGroup, null, false);

        setListAdapter(adapter); // restore adapter

        nameEdit = nameViewGroup.findViewById(R.id.textEdit);
        // The hint shows the stage's title and the text holds its stored name.
        nameEdit.setHint(stage.getTitle(getContext()));
        nameEdit.setBackgroundColor(getResources().getColor(R.color.ColListingBackground));
        nameEdit.setTextColor(getResources().getColor(R.color.ColListingText));
        nameEdit.setText(stage.getName());

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every edit updates the stage's name in memory only. It is written to storage in
            // onPause.
            @Override
            public void afterTextChanged(Editable editable) {
                stage.setName(editable.toString());
            }
        });

        listView.setDrawSelectorOnTop(true);
        listView.setSelector(new ColorDrawable(Color.argb(150, 255, 255, 255)));
    }
}
