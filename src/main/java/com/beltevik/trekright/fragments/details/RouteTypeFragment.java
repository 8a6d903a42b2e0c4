/*
 * Lets the user choose a type for one route. The list shows every user type. Picking one sets it
 * on the route, saves the route and finishes the host activity. The menu opens the type editor,
 * and onResume reloads the full type list, so a type created there appears when the user comes
 * back.
 */
package com.beltevik.trekright.fragments.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.Editors.EditorRouteTypeActivity;
import com.beltevik.trekright.adapters.list.RouteTypeAdapter;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.lookup.UserTypeHelper;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.UserType;

public class RouteTypeFragment extends ListFragment {

    private Route route;
    private RouteTypeAdapter adapter;

    /**
     * onCreate reads "route_id"; "Title" is the key StackFragment.updateTitle reads for the action
     * bar.
     */
    public static RouteTypeFragment newInstance(Context context, long routeId){
        RouteTypeFragment fragment = new RouteTypeFragment();
        Bundle b = new Bundle();
        b.putLong("route_id", routeId);
        b.putString("Title", context.getString(R.string.label_types));
        fragment.setArguments(b);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        setHasOptionsMenu(true);
        // The route is loaded once. The type list is loaded and the adapter set here, before any
        // view exists.
        route = RouteManager.loadRoute(b.getLong("route_id"));
        adapter = new RouteTypeAdapter(getActivity(), UserTypeHelper.loadAllUserTypes());
        setListAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem mwImage = menu.add("New Type");
        mwImage.setIcon(R.drawable.ic_action_new)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mwImage.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(getActivity(), EditorRouteTypeActivity.class);
                // The editor is started with ref_id -1 and without asking for a result. A type
                // created there reaches this list only through the reload in onResume.
                intent.putExtra("ref_id", -1);
                getActivity().startActivity(intent);

                return false;
            }
        });

        ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "routetypeselector", "", false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // This list has no header rows, so the click position indexes the adapter directly.
        UserType type = adapter.getItem(position);
        // The choice is saved immediately, then finish() is called on getActivity(), so picking a type ends
        // this screen.
        route.setType(type);
        RouteManager.saveRoute(route);

        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, right after onCreate has loaded the same list, so
        // the types are loaded twice when the screen opens.
        adapter.replaceTypes(UserTypeHelper.loadAllUserTypes());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDrawSelectorOnTop(true);
        // An alpha of 150 out of 255 makes the selector a translucent white over the pressed row.
        getListView().setSelector(new ColorDrawable(Color.argb(150, 255, 255, 255)));
    }
}
