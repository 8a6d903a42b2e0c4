/*
 * Binds a dashboard row of ten icon-and-label slots, a title, and left and right paging buttons to
 * the StatsData held in the stats field. The first five slots show tinted icons and top labels,
 * and tapping one asks the TrailOverviewAdapter to show that category. The last five show bottom
 * labels, and their icons open fixed views: elevation profile, section info, section details and
 * selection items. The paging buttons move the adapter to the previous or next page and then call
 * updateStats, which re-reads stats and repaints title, icons and labels in place. The row can be
 * neither dragged nor swiped and spans every column of a staggered grid.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.trailoverview.TrailOverviewAdapter;
import com.beltevik.trekright.trailoverview.stats.StatsData;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.DrawableLoader;

import java.io.Serializable;
import java.util.List;

public final class DashboardStatsItem extends BaseItem<DashboardStatsItem.StatsViewHolder> implements ISectionable<DashboardStatsItem.StatsViewHolder, HeaderItem>, Serializable {

    /**
     * Starts as an empty StatsData, so before setStats every label gets null text, every top icon
     * is cleared and the title is formatted from a null value.
     */
    StatsData stats = new StatsData();

    DashboardStatsItem(String id, HeaderItem owner) {
        super(id, owner);
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    /**
     * Keeps the given object itself; later writes to its arrays show up at the next bind or
     * updateStats call.
     */
    public void setStats(StatsData stats) {
        this.stats = stats;
    }

    @Override
    public void setHeader(HeaderItem parent) {
        this.owner = parent;
    }

    @Override
    public boolean equals(Object obj) {
        // Two dashboard items are equal when their ids match, whatever their stats.
        if (obj instanceof DashboardStatsItem) {
            ListItem rhs = (ListItem) obj;
            return getId().equals(rhs.getId());
        }
        return false;
    }

    @Override
    public String toString() {
        return "10 Buttons Item [id=" + id + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, StatsViewHolder holder, int position, List payloads) {
        // The cast means this item must be bound by a TrailOverviewAdapter; any other adapter
        // throws ClassCastException here.
        final TrailOverviewAdapter trailOverviewAdapter = (TrailOverviewAdapter) adapter;

        final Context context = holder.itemView.getContext();

        // Each bind replaces the listeners, and each one captures the holder and context of that
        // bind, so a page change repaints that same view.
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailOverviewAdapter.selectPreviousPage();
                updateStats(holder, context);
            }
        });

        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailOverviewAdapter.selectNextPage();
                updateStats(holder, context);
            }
        });

        for (int item = 0; item < 5; item++) {
            holder.labels[item].setText(stats.topLabels[item]);
            String icon = stats.iconNames[item];
            // A slot with no icon name is skipped here and cleared by updateStats below, but
            // its label is still updated.
            if (icon == null || context == null) continue;

            // The tint is applied from tintColors at the same index, so slot 2 uses iconNames[2]
            // and tintColors[2] together.
            ImageViewCompat.setImageTintList(holder.icons[item], ColorStateList.valueOf(stats.tintColors[item]));
            holder.icons[item].setImageDrawable(DrawableLoader.loadDrawable(context, icon));

        }

        for (int item = 5; item < 10; item++) {
                // Slots 5 to 9 read bottomLabels 0 to 4; slot 7, for example, shows
                // bottomLabels[2].
                holder.labels[item].setText(stats.bottomLabels[item - 5]);
        }

        /**
         * Set Stats slide Clicks
         */
        for (int item = 0; item < 5; item++) {
            // A final copy of the loop index is captured, so tapping the third icon calls
            // showCategoryItems(2) rather than using the index the loop ends on.
            final int selectedIndex = item;
            holder.icons[item].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trailOverviewAdapter.showCategoryItems(selectedIndex);
                }
            });
        }

        //elevation
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailOverviewAdapter.showElevationProfile();
            }
        };
        // Slots 5 and 6 share one listener, and both open the elevation profile.
        holder.icons[5].setOnClickListener(onClickListener);
        holder.icons[6].setOnClickListener(onClickListener);
        //section info
        holder.icons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailOverviewAdapter.showSectionInfo();
            }
        });

        holder.icons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailOverviewAdapter.showSectionDetails();
            }
        });

        holder.icons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    trailOverviewAdapter.showSelectionItems();
                }
        });

        // Runs after the listeners are in place; it also sets the title and clears the icons of
        // slots that have no icon name.
        updateStats(holder, context);
    }

    @Override
    public StatsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new StatsViewHolder(view, adapter);
    }

    private void updateStats(StatsViewHolder holder, Context context) {
        // The title view is optional in the layout; when present, its text comes from the
        // pattern_for_current_N string with stats.title filled in.
        if (holder.titleView != null)
            holder.titleView.setText(ResourceText.formatString(context, R.string.pattern_for_current_N, stats.title));

        for (int stat = 0; stat < 5; stat++) {
            holder.labels[stat].setText(stats.topLabels[stat]);
            String iconName = stats.iconNames[stat];
            if (iconName != null && context != null) {
                ImageViewCompat.setImageTintList(holder.icons[stat], ColorStateList.valueOf(stats.tintColors[stat]));
                holder.icons[stat].setImageDrawable(DrawableLoader.loadDrawable(context, iconName));
            } else {
                // Both tint and drawable are cleared so a view reused from another page or item
                // does not keep the previous icon.
                ImageViewCompat.setImageTintList(holder.icons[stat], null);
                holder.icons[stat].setImageDrawable(null);
            }
        }


        for (int stat = 5; stat < 10; stat++) {
            holder.labels[stat].setText(stats.bottomLabels[stat - 5]);
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.recycler_dashboard_stats_item;
    }


    static class StatsViewHolder extends FlexibleViewHolder {

        ImageButton leftButton, rightButton;
        /**
         * Index i holds the views with ids img(i+1) and text(i+1), so icons[0] is img1 and
         * labels[9] is text10.
         */
        ImageView[] icons = new ImageView[10];
        TextView[] labels = new TextView[10];
        TextView titleView;

        StatsViewHolder(View v, FlexibleAdapter adapter) {
            // Passes false for the library's sticky-header flag.
            super(v, adapter, false);

            leftButton = (ImageButton) v.findViewById(R.id.imgLeft);
            rightButton = (ImageButton) v.findViewById(R.id.imgRight);

            titleView = (TextView) v.findViewById(R.id.text);

            icons[0] = (ImageView) v.findViewById(R.id.img1);
            labels[0] = (TextView) v.findViewById(R.id.text1);

            icons[1] = (ImageView) v.findViewById(R.id.img2);
            labels[1] = (TextView) v.findViewById(R.id.text2);

            icons[2] = (ImageView) v.findViewById(R.id.img3);
            labels[2] = (TextView) v.findViewById(R.id.text3);

            icons[3] = (ImageView) v.findViewById(R.id.img4);
            labels[3] = (TextView) v.findViewById(R.id.text4);

            icons[4] = (ImageView) v.findViewById(R.id.img5);
            labels[4] = (TextView) v.findViewById(R.id.text5);


            icons[5] = (ImageView) v.findViewById(R.id.img6);
            labels[5] = (TextView) v.findViewById(R.id.text6);

            icons[6] = (ImageView) v.findViewById(R.id.img7);
            labels[6] = (TextView) v.findViewById(R.id.text7);

            icons[7] = (ImageView) v.findViewById(R.id.img8);
            labels[7] = (TextView) v.findViewById(R.id.text8);

            icons[8] = (ImageView) v.findViewById(R.id.img9);
            labels[8] = (TextView) v.findViewById(R.id.text9);

            icons[9] = (ImageView) v.findViewById(R.id.img10);
            labels[9] = (TextView) v.findViewById(R.id.text10);


            // In a staggered grid the row is stretched across all columns; other layout managers
            // leave its params alone.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }
        }

    }

}
