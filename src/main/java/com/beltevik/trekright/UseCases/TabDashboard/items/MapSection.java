package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Map section. Its rows depend on whether the application is busy at the moment getSubItems() is called.
 */
public class MapSection extends SectionHeaderItem {

    private String mapName;
    Fragment fragment;
    private Context context;

    public MapSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context, Fragment fragment) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        // While busy, only a wait row with id map-temp is returned, and the map actions are left
        // out until getSubItems() runs again after busy clears.
        if (StoreApplication.getInstance().buildingMaps) {
            List<BaseDashItem> items = new ArrayList<>();

            //Wait message while the application is busy
            SimpleTitleItem currentMapContextItem;
            currentMapContextItem = new SimpleTitleItem("map-temp", null);
            currentMapContextItem.setTitle(context.getString(R.string.message_wait));
            // The wait row still carries the tap-to-select subtitle.
            currentMapContextItem.subtitle = ResourceText.getText(context, R.string.label_tap_select);
            items.add(currentMapContextItem);

            return items;
        }
            List<BaseDashItem> items = new ArrayList<>();

            //Current map
            SimpleTitleItem currentMapContextItem;
            currentMapContextItem = new SimpleTitleItem("map-context", null);
            // mapName stays null until setMapName is called and is passed to setTitle unchanged.
            currentMapContextItem.setTitle(mapName);
            currentMapContextItem.subtitle = ResourceText.getText(context, R.string.label_tap_select);
            items.add(currentMapContextItem);

            //Select the maps
            SimpleActionItem selectMap = new SimpleActionItem("change-map", null);
            selectMap.setTitle(context.getString(R.string.label_dash_select_map));
            // Uses ColDashTint_No3, the colour of the Maps quick link.
            selectMap.setIcon(new IconDrawable(context, R.color.ColDashTint_No3, R.color.WHITE, "circle_arrow_right"));
            items.add(selectMap);

            //Maps summary statistic
            SimpleActionItem itemMapSummary = new SimpleActionItem("map-summary", null);
            itemMapSummary.setTitle(context.getString(R.string.label_dash_map_summary));
            itemMapSummary.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "circle_info"));
            items.add(itemMapSummary);

            return items;

    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
}
