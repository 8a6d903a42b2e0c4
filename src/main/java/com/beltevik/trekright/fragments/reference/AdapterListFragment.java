/*
 * Gives a StatedFragment list behaviour like ListFragment, using a ListView from
 * fragment_list_layout. setListAdapter only stores the adapter; onCreateView attaches it to the
 * new list, and item clicks are forwarded to the overridable onListItemClick. The scroll offset
 * and first visible position are saved in onSaveState and reapplied in onRestoreState. The bundle
 * keys are built from the runtime class's simple name, so each subclass uses its own keys.
 */
package com.beltevik.trekright.fragments.reference;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.trekopedia.trailsmart.R;

public class AdapterListFragment extends StatedFragment{

    private ListView listView;
    private ListAdapter adapter;

    /**
     * Clicks are forwarded with the fragment's own listView rather than the AdapterView parent.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(listView, view, position, id);
        }
    };

    /**
     * Saves the scroll offset of the list.
     *
     */
    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);

        // listView must already exist here. The first visible position and the pixel offset of
        // the first child are stored. An empty list stores 0. Example: child top 10 and padding 16 store -6.
        View view = listView.getChildAt(0);
        int top = (view == null) ? 0 : (view.getTop() - listView.getPaddingTop());
        state.putInt(getClass().getSimpleName(), top);
        state.putInt(getClass().getSimpleName() + "_position", listView.getFirstVisiblePosition());
    }

    /**
     * The default does nothing; subclasses override it to react to row taps.
     */
    public void onListItemClick(ListView listView, View view, int position, long id) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_layout, container, false);

        listView = (ListView)rootView.findViewById(R.id.list);
        listView.setSelector(new ColorDrawable(Color.argb( 150, 255, 255, 255)));
        // The adapter must be set through setListAdapter before the view is created. A later call
        // only updates the field and leaves this list unchanged.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Only the stored pixel offset is used here, applied at the new list's current first
        // visible position. onRestoreState applies the saved position.
        if(savedInstanceState != null){
            int top = savedInstanceState.getInt(getClass().getSimpleName());
            int position = listView.getFirstVisiblePosition();
            listView.setSelectionFromTop(position, top);
        }

        return rootView;
    }

    public void setListAdapter(ListAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Restores the scroll offset of the list.
     *
     */
    @Override
    protected void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        if(state != null){
            int top = state.getInt(getClass().getSimpleName());
            // When no position was saved, the list's current first visible position is kept.
            int position = state.getInt(getClass().getSimpleName() + "_position",
                    listView.getFirstVisiblePosition());
            listView.setSelectionFromTop(position, top);
        }
    }
}
