/*
 * Header for the trail description section. Its only child is a TrailDescriptionWebItem that shows
 * the description HTML. The child is built on the first getSubItems() call and reused after that.
 * setDescription() stores the text and, once the child exists, also pushes it into the child, so
 * the text reaches the row whichever call comes first.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TrailDescriptionHeaderItem extends HeaderItem {
    private Context context;
    private String description;
    Fragment fragment;

    private TrailDescriptionWebItem descriptionItem;

    public TrailDescriptionHeaderItem(String id, String title, String iconName, FragmentManager manager, Context context, Fragment fragment) {
        super(id, title, iconName, manager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseItem> getSubItems() {
        List<BaseItem> items = new ArrayList<>();
        // Built once and reused, so each call returns a new list holding the same item;
        // description is still null if setDescription() has not run yet.
        if (descriptionItem == null) {
            descriptionItem = new TrailDescriptionWebItem("trail-description", this, fragment);
            descriptionItem.setTitle(description);
        }
        items.add(descriptionItem);

        return items;
    }

    /**
     * Stores the text for the child's first build and updates the child's title directly once it
     * exists.
     */
    public void setDescription(String description) {
        this.description = description;
        if (descriptionItem != null)
            descriptionItem.setTitle(description);
    }

    /**
     * The client is not stored here, so calls made before getSubItems() has built descriptionItem have no
     * effect.
     */
    public void setDescriptionClient(WebViewClient client) {
        if(descriptionItem != null)
            descriptionItem.setClient(client);
    }
}
