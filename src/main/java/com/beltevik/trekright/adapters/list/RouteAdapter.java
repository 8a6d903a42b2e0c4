/*
 * Base adapter for route screens whose rows mix stages, route items and other objects; subclasses
 * supply `getView`. Callers set the public `removeListener`, `itemClickListener` and `fragment`
 * fields, which subclasses use from row click handlers. The edit flag is shared state:
 * `setEditMode` refreshes the list so subclasses can redraw each row's control for the new mode.
 */
package com.beltevik.trekright.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import java.util.List;

public class RouteAdapter extends ArrayAdapter<Object> {

    public DragSortListView.RemoveListener removeListener;
    public View.OnClickListener itemClickListener;
    public Fragment fragment;

    private Boolean editMode = false;
    private Context context;

    public RouteAdapter(Context context, int resource, List<Object> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    public Boolean getEditMode() {
        return editMode;
    }

    /**
     * Inflates a fresh header row without attaching it to the parent. `convertView` is not reused.
     */
    protected View createHeaderView(String text, View convertView, ViewGroup parent, LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.row_group_header, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(text);

        return view;
    }



    /**
     * Chooses the deletion path by runtime type. A stage is prepared and its route's stages are
     * reset before the helper deletes it. Rows that are neither stages nor route items are
     * ignored.
     */
    public void deleteItem(int position){

        Object item = getItem(position);

        if(item instanceof  RouteStage){

            RouteStage stage = (RouteStage)item;
            stage.prepareForDeletion();
            stage.getRoute().resetStages();

            RouteDataHelper.deleteRouteStage(stage);

        } else if(item instanceof RouteItem){

            RouteItem routeItem = (RouteItem)item;
            RouteDataHelper.deleteRouteItem(routeItem);

        }

    }

    /**
     * `notifyDataSetChanged` makes subclasses rerun `getView`, where `getEditMode` picks between
     * delete and info controls.
     */
    public void setEditMode(Boolean value){
        editMode = value;

        notifyDataSetChanged();
    }
}
