package com.beltevik.trekright.trailoverview.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.trailoverview.stats.StatsData;

import java.util.ArrayList;
import java.util.List;

public class StatsHeaderItem extends HeaderItem {
    private Context context;
    StatsData statsData = new StatsData();

    DashboardStatsItem statsItem;

    Fragment fragment;

    public StatsHeaderItem(String id, String title, String iconName, FragmentManager manager, Context context, Fragment fragment) {
        super(id, title, iconName, manager);
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * No children while RouteTracker.currentItem is null. Otherwise the one stats item of this
     * header, built on the first call, so the row the adapter shows gets later setStatsData updates.
     */
    @Override
    public List<BaseItem> getSubItems() {
        List<BaseItem> items = new ArrayList<>();
        if (RouteTracker.currentItem == null) {
            return items;
        }
        if (statsItem == null) statsItem = new DashboardStatsItem("res-items-stats", this);
        statsItem.setStats(statsData);
        items.add(statsItem);
        return items;
    }

    /**
     * Kept for items built later and pushed into the current one, if there is one.
     */
    public void setStatsData(StatsData statsData) {
        this.statsData = statsData;
        if (statsItem != null)
            statsItem.setStats(statsData);
    }
}
