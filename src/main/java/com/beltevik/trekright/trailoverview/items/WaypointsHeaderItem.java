/*
 * Header for the waypoints section. Its only child is a DashWebItem that shows the content HTML.
 * The child is created on the first getSubItems() call and reused after that. setContent() updates
 * the child once it exists, and content set before then is applied when the child is built.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class WaypointsHeaderItem extends HeaderItem {
    private Context context;
    private String content;
    Fragment fragment;

    private DashWebItem contentItem;

    public WaypointsHeaderItem(String id, String title, String iconName, FragmentManager manager, Context context, Fragment fragment) {
        super(id, title, iconName, manager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseItem> getSubItems() {
        List<BaseItem> items = new ArrayList<>();

        // Built once, so every call returns a new list holding the same row; content is still null
        // if setContent() has not run.
        if (contentItem == null) {
            contentItem = new DashWebItem("waypoints-content", this, fragment);
            contentItem.setTitle(content);
        }
        items.add(contentItem);

        return items;
    }

    /**
     * Stores content for the first build and, when contentItem already exists, updates its title
     * directly.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentItem != null)
            contentItem.setTitle(content);
    }

    /**
     * The client is not kept here, so calling this before getSubItems() has built contentItem does nothing.
     */
    public void setContentClient(WebViewClient client) {
        if(contentItem != null)
            contentItem.setClient(client);
    }
}
