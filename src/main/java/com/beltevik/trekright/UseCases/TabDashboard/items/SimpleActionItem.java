/*
 * A dashboard row for FlexibleAdapter that shows a title, an optional tinted subtitle and an
 * optional icon, using the recycler_dash_simple_action layout. Callers fill in the icon, tint
 * color, title and subtitle through setters before binding, and bindViewHolder copies that state
 * into the cached views of SimpleActionViewHolder. Both constructors make the row selectable and
 * turn off drag and swipe. The holder also sets the activation elevation and picks the slide
 * direction of the scroll animation.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.trekopedia.trailsmart.R;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

public class SimpleActionItem extends BaseDashItem<SimpleActionItem.SimpleActionViewHolder>
        implements ISectionable<SimpleActionItem.SimpleActionViewHolder, SectionHeaderItem>, Serializable {

    private Drawable icon;
    /**
     * ARGB color for the subtitle text; it stays 0 unless setTintColor is called.
     */
    private int tintColor;
    /**
     * The section header that owns this row; it is null until the constructor or setHeader
     * supplies one.
     */
    private SectionHeaderItem parent;

    /**
     * Private so that callers go through the package constructor, which also records the parent
     * and clears the subtitle.
     */
    private SimpleActionItem(String eventId) {
        super(eventId);
        setDraggable(false);
        setSwipeable(false);
        setSelectable(true);
    }

    @Override
    public void setHeader(SectionHeaderItem parent){
        this.parent = parent;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public String toString() {
        return "Simple Action Item [" + super.toString() + "]";
    }

    /**
     * The title is parsed as HTML through WebViewHelper.fromHtml, while the subtitle is set as
     * plain text.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleActionViewHolder holder, int position, List payloads) {

        // The context is only used in the null check before the icon is set.
        final Context context = holder.itemView.getContext();
        holder.titleView.setText(WebViewHelper.fromHtml(title));
        if (subtitle != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setTextColor(tintColor);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            // The text is cleared along with hiding the view, so a recycled holder does not keep
            // the previous row's subtitle.
            holder.subtitleView.setText(null);
        }

        // A null icon leaves the picture view as it is.
        if (icon != null && context != null) {
            holder.pictureView.setImageDrawable(icon);
        }

    }

    @Override
    public SimpleActionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleActionViewHolder(view, adapter);
    }

    @Override
    public SectionHeaderItem getHeader() {
        return parent;
    }

    /**
     * Calls the private constructor, which already sets the three flags, then stores the parent
     * and sets the subtitle to null so the subtitle view starts hidden.
     */
    SimpleActionItem(String eventId, SectionHeaderItem parent) {
        this(eventId);
        this.parent = parent;
        setSubtitle(null);
        setDraggable(false);
        setSwipeable(false);
        setSelectable(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycler_dash_simple_action;
    }

    /**
     * Looks up the title, subtitle, picture and front views once when the holder is created, so
     * binding does not have to search the layout again.
     */
    static final class SimpleActionViewHolder extends FlexibleViewHolder {
        Context context;
        View rootView;
        public boolean selected = false;
        TextView titleView;
        TextView subtitleView;
        ImageView pictureView;
        View frontView;

        SimpleActionViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            this.context = itemView.getContext();
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            pictureView = itemView.findViewById(R.id.picture);
            frontView = itemView.findViewById(R.id.front_view);
        }

        @Override
        public View getFrontView() {
            return frontView;
        }

        @Override
        public void onItemReleased(int gravity) {
            // Reads mActionState before super.onItemReleased runs and stores whether it equals 1.
            selected = (mActionState == 1);
            super.onItemReleased(gravity);
        }

        @Override
        public float getActivationElevation() {
            // Converts 4 dp to pixels for the current screen density; at a density of 2.0 this
            // gives 8 px.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4.0f);
        }


        /**
         * In linear lists the direction depends on selection, so selected rows slide in from the
         * right and the others from the left. In a grid, position 3 slides in from the right and
         * position 4 from the left.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> list, int position, boolean payload) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager
                    || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Grids alternate the slide direction by position parity
                if (position % 2 != 0) {
                    AnimatorHelper.slideInFromRightAnimator(list, itemView, mAdapter.getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(list, itemView, mAdapter.getRecyclerView(), 0.5f);
                }
            } else {
                if (mAdapter.isSelected(position)) {
                    AnimatorHelper.slideInFromRightAnimator(list, itemView, mAdapter.getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(list, itemView, mAdapter.getRecyclerView(), 0.5f);
                }
            }
        }

        /**
         * Only delegates to FlexibleViewHolder, the same as toggleActivation below.
         */
        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }
}
