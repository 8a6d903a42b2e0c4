/*
 * Represents one route as a row for the flexible list adapter. RouteListActivity fills it with
 * preformatted strings and flags, and bindViewHolder writes them into a RouteItemHolder whose
 * views are looked up once per holder. The parameter columns depend on imperialUnits, fixed at
 * construction from the dataset's content type. When it is true, three columns show distance,
 * ascent and descent; otherwise four show distance, average stage distance, ascent and descent.
 * The row can also be matched against a search query, placed under a section header, dragged and
 * swiped.
 */
package com.beltevik.trekright.UseCases.Routes;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.list.items.TitledItem;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.drawable.ToastDrawable;
import com.beltevik.trekright.helpers.lookup.MetaHelper;
import com.beltevik.trekright.models.pedia.Meta;

import java.io.Serializable;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.DrawableUtils;
import eu.davidea.viewholders.FlexibleViewHolder;

public class RouteListItem
        extends ListItem<RouteListItem.RouteItemHolder>
        implements ISectionable<RouteListItem.RouteItemHolder, TitledItem>,
        IFilterable<String>, Serializable {

    //region Class Rows

    @Override
    public int getLayoutRes() {
        // The adapter inflates this layout for each holder.
        return R.layout.recycle_route_list_item;
    }

    /**
     * Holders are reused across rows, so bindViewHolder sets every view it may change in both
     * branches, visible and gone, to keep one route's icons off another.
     */
    static final class RouteItemHolder extends FlexibleViewHolder {

        View rootView;
        Context context;

        TextView titleView;
        TextView subtitleView;
        ImageButton infoButton;

        ImageView typeIcon;
        ImageView controlIcon;
        ImageView favoriteIcon;

        TextView param1Text;
        ImageView param1Image;
        TextView param2Text;
        ImageView param2Image;
        TextView param3Text;
        ImageView param3Image;
        TextView param4Text;
        ImageView param4Image;

        boolean selectedState = false;

        RouteItemHolder(View view, FlexibleAdapter adapter) {

            super(view, adapter);

            rootView = view;
            context = view.getContext();

            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            infoButton = (ImageButton) view.findViewById(R.id.buttonInfo);

            param1Text = (TextView) view.findViewById(R.id.textParam1);
            param1Image = (ImageView) view.findViewById(R.id.imageParam1);
            param2Text = (TextView) view.findViewById(R.id.textParam2);
            param2Image = (ImageView) view.findViewById(R.id.imageParam2);
            param3Text = (TextView) view.findViewById(R.id.textParam3);
            param3Image = (ImageView) view.findViewById(R.id.imageParam3);
            param4Text = (TextView) view.findViewById(R.id.textParam4);
            param4Image = (ImageView) view.findViewById(R.id.imageParam4);

            // The opaque grey filter is set once here and stays on these image views, so images
            // set later during binding are drawn grey too.
            param1Image.setColorFilter(0xFF888888);
            param2Image.setColorFilter(0xFF888888);
            param3Image.setColorFilter(0xFF888888);
            param4Image.setColorFilter(0xFF888888);

            typeIcon = (ImageView) view.findViewById(R.id.imageType);
            // Starts blank until a bind sets a type image.
            typeIcon.setImageResource(android.R.color.transparent);
            controlIcon = (ImageView) view.findViewById(R.id.imageControl);
            favoriteIcon = (ImageView) view.findViewById(R.id.imageFav);
        }

        /**
         * 4 dp converted to pixels with the screen density; at density 2.0 that is 8 pixels.
         */
        @Override
        public float getActivationElevation() {
            // Elevation to use
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public View getFrontView() {
            return rootView;
        }

        /**
         * Keeps a drag or swipe in action mode from also selecting the row.
         */
        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }

        /**
         * The row is not activated when it is swiped.
         */
        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        public void onItemReleased(int selectionState) {
            // selectedState is taken from the current action state before the base release
            // handling runs.
            selectedState = mActionState == 1;
            super.onItemReleased(selectionState);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // In grid layouts, odd positions slide in from the right and even ones from the left,
            // so position 3 comes from the right and 4 from the left. In a linear list, selected
            // rows come from the right and the rest from the left.
            if ((mAdapter).getRecyclerView().getLayoutManager() instanceof GridLayoutManager
                    || (mAdapter).getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position % 2 != 0) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, (mAdapter).getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, (mAdapter).getRecyclerView(), 0.5f);
                }
            } else {
                if ((mAdapter).isSelected(position)) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, (mAdapter).getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, (mAdapter).getRecyclerView(), 0.5f);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }
    }

    //endregion

    //region Class Fields

    TitledItem callback;

    // Specific properties
    String distance;
    /**
     * These display strings arrive already formatted and are written as given; which of them show
     * depends on imperialUnits.
     */
    String distanceAverage;
    String ascent;
    String descent;
    boolean active;
    boolean favorite;
    /**
     * Flag image name and color text. The color is parsed when binding; without it the flag uses
     * the flagged color resource.
     */
    String flagImage;
    String flagColor;
    String typeImage;

    /**
     * Computed once per item in the constructor and read on every bind.
     */
    Boolean imperialUnits;

    //endregion

    public RouteListItem(String id) {
        super(id);

        // Every route row can be dragged and swiped.
        setDraggable(true);
        setSwipeable(true);

        imperialUnits = MetaHelper.getMeta().datasetContentType() == Meta.kProjectVersionUrban;
    }

    //region Getters & Setters

    public void setTypeImage(String imageName) {
        typeImage = imageName;
    }
    public void setAscend(String ascend) {
        ascent = ascend;
    }
    public void setDescend(String descend) {
        descent = descend;
    }
    public void setDistance(String distanceText) {
        distance = distanceText;
    }
    public void setDistanceAverage(String distanceText) {
        distanceAverage = distanceText;
    }
    public void setActive(boolean value) {
        active = value;
    }
    public void setFlagColor(String hexColor) {
        flagColor = hexColor;
    }
    public void setFlagImage(String imageName) {
        flagImage = imageName;
    }
    public void setFavorite(boolean value) {
        favorite = value;
    }

    //endregion

    //region Implementation

    @Override
    public TitledItem getHeader() {
        return callback;
    }

    @Override
    public void setHeader(TitledItem headerItem) {
        this.callback = headerItem;
    }

    //endregion

    //region Filter and View

    @Override
    public boolean filter(String query) {
        // Title and subtitle are lowercased and trimmed, but the query is used as passed, so
        // "Ridge Loop" matches "ridge" but not "Ridge". A null title or subtitle never matches.
        return (this.getTitle() != null && this.getTitle().toLowerCase().trim().contains(query))
                || (this.getSubtitle() != null && this.getSubtitle().toLowerCase().trim().contains(query));
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RouteItemHolder holder, final int position, List payloads) {

        // The adapter is cast to SelectionAdapter to reach its info listener, so binding throws a
        // ClassCastException under any other adapter type.
        final Context context = holder.itemView.getContext();
        final SelectionAdapter selAdapter = (SelectionAdapter) adapter;

        // On a full bind apply the selectable background
        if (payloads.size() == 0) {
            Drawable background = DrawableUtils.getSelectableBackgroundCompat(
                    context.getResources().getColor(R.color.ColGridBackground),
                    Color.parseColor("#dddddd"),
                    DrawableUtils.getColorControlHighlight(context));
            DrawableUtils.setBackgroundCompat(holder.itemView, background);
            DrawableUtils.setBackgroundCompat(holder.rootView, background);
        }

        // While a search filter is set, the query is highlighted in the title and subtitle;
        // otherwise they are set as plain text.
        if (adapter.hasFilter()) {
            FlexibleUtils.highlightText(holder.titleView, this.getTitle(), (String) adapter.getFilter(String.class));
            FlexibleUtils.highlightText(holder.subtitleView, this.getSubtitle(), (String) adapter.getFilter(String.class));
        } else {
            holder.titleView.setText(this.getTitle());
            holder.subtitleView.setText(this.getSubtitle());
        }

        // An empty subtitle is hidden rather than left as a blank line.
        if (this.getSubtitle() == null || this.getSubtitle().isEmpty()) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        // The info button is shown and wired only when the adapter has an info listener.
        if (selAdapter.infoListener != null) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's current adapter position.
                    selAdapter.infoListener.onInfoClick(holder.getAdapterPosition());
                }
            });
        }

        // In this layout the average stage distance is not shown, and the second and third columns
        // get ascent and descent icons.
        if (imperialUnits) {
            // Hide the fourth column
            holder.param4Text.setVisibility(View.GONE);
            holder.param4Image.setVisibility(View.GONE);

            holder.param1Text.setText(distance);
            holder.param2Text.setText(ascent);
            holder.param2Image.setImageResource(R.drawable.ascent);
            holder.param3Text.setText(descent);
            holder.param3Image.setImageResource(R.drawable.descent);
        } else {
            // Here all four columns are filled, and the average stage distance takes the second.
            holder.param1Text.setText(distance);

            holder.param2Text.setText(distanceAverage);
            holder.param3Text.setText(ascent);
            holder.param4Text.setText(descent);
        }

        // Route Type
        if (typeImage != null) {
            // The named type image is drawn in the base layer background color; without one, the
            // icon is cleared and removed from the layout.
            int imageColor = ColorHelper.getColor(context, R.color.ColBaseLayerBackground);
            holder.typeIcon.setImageDrawable(new ToastDrawable(context, typeImage, imageColor));
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setImageResource(android.R.color.transparent);
            holder.typeIcon.setVisibility(View.GONE);
        }

        // A flag color from the route is parsed from its text; without one, the flagged color
        // resource is used.
        if (flagImage != null) {
            if (flagColor != null) {
                int color = ColorHelper.parseColor(context, flagColor);
                holder.controlIcon.setImageDrawable(new ToastDrawable(context, flagImage, color));
            } else {
                int color = ColorHelper.getColor(context, R.color.ColFlagged);
                holder.controlIcon.setImageDrawable(new ToastDrawable(context, flagImage, color));
            }
            holder.controlIcon.setVisibility(View.VISIBLE);
        } else {
            holder.controlIcon.setImageResource(android.R.color.transparent);
            holder.controlIcon.setVisibility(View.GONE);
        }

        // Favorites show a heart image in the favorites color.
        if (favorite) {
            int color = ColorHelper.getColor(context, R.color.ColFavorites);
            holder.favoriteIcon.setImageDrawable(new ToastDrawable(context, "heart", color));
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RouteItemHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The adapter inflates getLayoutRes() without attaching it, because the RecyclerView attaches rows itself.
        return new RouteItemHolder(view, adapter);
    }

    //endregion

    @Override
    public String toString() {
        return "Route List Item [" + super.toString() + "]";
    }
}
