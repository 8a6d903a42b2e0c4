/*
 * A text-only dashboard row for FlexibleAdapter that uses the recycle_dash_simple_title_item
 * layout. bindViewHolder shows the title parsed as HTML, or fallbackText as plain text when there
 * is no title. The header comes from the public constructor or from setHeader. The holder does not
 * activate while swiping and is not added to the selection in action mode, and it uses the same
 * elevation and scroll animation as SimpleActionItem.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SimpleTitleItem extends BaseDashItem<SimpleTitleItem.SimpleTitleViewHolder>
        implements ISectionable<SimpleTitleItem.SimpleTitleViewHolder, SectionHeaderItem>, Serializable {

    /**
     * This class has no setter for it, so it can only be written by code in the same package.
     */
    String fallbackText;
    SectionHeaderItem parent;

    /**
     * Unlike SimpleActionItem, this constructor does not set the drag, swipe or select flags, so
     * the row keeps whatever BaseDashItem gives it.
     */
    private SimpleTitleItem(String eventId) {
        super(eventId);
    }

    @Override
    public void setHeader(SectionHeaderItem parent){
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleTitleViewHolder holder, int position, List payloads) {

        // The plain text is only used when there is no title
        if (title != null) {
            // The title wins even when fallbackText is set, and it is parsed as HTML.
            holder.titleView.setText(WebViewHelper.fromHtml(title));
        }
        else {
            // When both the title and fallbackText are null, TextView.setText(null) shows an empty
            // row.
            holder.titleView.setText(this.fallbackText);
        }

    }

    @Override
    public SimpleTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleTitleViewHolder(view, adapter);
    }

    @Override
    public SectionHeaderItem getHeader() {
        return parent;
    }

    /**
     * The public constructor callers use; it records the parent header right away.
     */
    public SimpleTitleItem(String eventId, SectionHeaderItem parent) {
        this(eventId);
        this.parent = parent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_dash_simple_title_item;
    }

    /**
     * Holds only the title view, looked up once when the holder is created.
     */
    static final class SimpleTitleViewHolder extends FlexibleViewHolder {
        Context context;
        View rootView;
        boolean selected = false;

        TextView titleView;

        SimpleTitleViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            this.context = itemView.getContext();
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.title);
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }

        @Override
        public void onItemReleased(int gravity) {
            // Stores whether mActionState equals 1 before super.onItemReleased runs.
            selected = (mActionState == 1);
            super.onItemReleased(gravity);
        }

        @Override
        public float getActivationElevation() {
            // Converts 4 dp to pixels; at a density of 3.0 this gives 12 px.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4.0f);
        }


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
         * This and toggleActivation only delegate to FlexibleViewHolder.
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
