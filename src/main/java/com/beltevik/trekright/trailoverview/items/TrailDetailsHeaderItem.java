/*
 * Header for the current trail's details section. It has children only while
 * RouteTracker.currentItem is set. First comes a context row titled with trailId, then an
 * attributes row when RouteTracker.currentSection is also set, then five action rows in fixed
 * order. The context row is created once and cached, so setTrailId() and setContextClient() can
 * reach it. The attributes and action rows are rebuilt on every call.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

public class TrailDetailsHeaderItem extends HeaderItem {
    private Context context;
    private String trailId;

    Fragment fragment;

    private SimpleTitleItem contextItem;

    public TrailDetailsHeaderItem(String id, String title, String iconName, FragmentManager manager, Context context, Fragment fragment) {
        super(id, title, iconName, manager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseItem> getSubItems() {
        List<BaseItem> items = new ArrayList<>();

        // With no current trail the list is empty and contextItem is not created.
        if (RouteTracker.currentItem == null) {
            return items;
        }

        // Created by the first call that finds a current trail; a trailId set earlier is applied
        // here, and later changes go through setTrailId().
        if (contextItem == null) {
            contextItem = new SimpleTitleItem("current-trail-context", this, fragment);
            contextItem.setTitle(trailId);
        }
        items.add(contextItem);

        if (RouteTracker.currentSection != null) {
            // A new AttributesItem is built on each call, and no reference to it is kept here.
            items.add(new AttributesItem("trail-attributes", this));
        }

        // Each action row is rebuilt on every call with its own id, a label from string resources
        // and an IconDrawable; strings come from the context given to the constructor.
        SimpleActionItem item = new SimpleActionItem("trail-elevation", this);
        item.setTitle(context.getString(R.string.label_view_elevation_profile));
        item.setIcon(new IconDrawable(context, R.color.ColTrailTint_No1, R.color.WHITE, "circle_arrow_right"));
        items.add(item);

        item = new SimpleActionItem("trail-map", this);
        item.setTitle(context.getString(R.string.label_view_on_map));
        item.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "map"));
        items.add(item);

        item = new SimpleActionItem("trail-section-summary", this);
        item.setTitle(context.getString(R.string.label_show_section_summary));
        item.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "vector_path_line"));
        items.add(item);

        item = new SimpleActionItem("trail-stage", this);
        item.setTitle(context.getString(R.string.label_show_stage_summary));
        item.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "stage"));
        items.add(item);

        item = new SimpleActionItem("trail-toggle", this);
        item.setTitle(context.getString(R.string.label_toggle_direction));
        item.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "transfer"));
        items.add(item);

        return items;
    }

    /**
     * Stores trailId for the context row's first build and, once that row exists, updates its
     * title directly.
     */
    public void setTrailId(String trailId) {
        this.trailId = trailId;
        if (contextItem != null)
            contextItem.setTitle(trailId);
    }

    /**
     * The client is not stored, so this has no effect until getSubItems() has created contextItem.
     */
    public void setContextClient(WebViewClient client) {
        if(contextItem != null)
            contextItem.setWebViewClient(client);
    }
}
