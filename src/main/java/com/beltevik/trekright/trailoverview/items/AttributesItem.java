/*
 * Shows the current route section's highlighted attributes as a six-column grid inside a list row.
 * Tapping a cell shows a toast with that attribute's name and suffix. Each bind reads
 * RouteTracker.currentSection, builds a new AttributeAdapter from its list and stores it in the
 * attributesAdapter field, which the click listener reads when the tap happens. The parent header
 * lives in BaseItem.owner and is read and written by getHeader and setHeader. The view holder
 * finds the GridView, offers it as the front view and picks slide-in scroll animations by layout
 * type.
 */
package com.beltevik.trekright.trailoverview.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.AttributeAdapter;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.classes.ToastHelper;
import com.beltevik.trekright.models.pedia.AttributeReference;

import java.io.Serializable;
import java.util.List;

public class AttributesItem extends BaseItem<AttributesItem.AttributesViewHolder> implements ISectionable<AttributesItem.AttributesViewHolder, HeaderItem>, Serializable {

    /**
     * Replaced on every bind; the click listener looks cells up in whatever adapter this holds at
     * the moment of the tap.
     */
    AttributeAdapter attributesAdapter;

    AttributesItem(String id, HeaderItem owner) {
        super(id, owner);
        setSubtitle(null);
        this.owner = owner;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "BaseItem[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AttributesViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The column count is fixed at six whatever the list size, so eight attributes, for
        // example, fill one row of six and a second row of two.
        holder.attributeGrid.setNumColumns(6);

        // currentSection is dereferenced here, so a section must be current whenever this row
        // binds.
        List<AttributeReference> itmes = RouteTracker.currentSection.getAttributesHighlightedInDetails();

        attributesAdapter = new AttributeAdapter(context, itmes);
        holder.attributeGrid.setAdapter(attributesAdapter);
        holder.attributeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View currentview, int position, long id) {
                // Taps are ignored when the captured context is null, when the adapter gives no
                // reference at that position, or when the reference has no attribute.
                if (context == null) return;
                AttributeReference item = attributesAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.getAttribute() == null) {
                    return;
                }

                // The label text is built with the captured context, and the tapped cell view is
                // passed along with it.
                ToastHelper.showToast(context, item.getAttributeNameAndSuffix(context),"ok", currentview);
            }
        });
    }

    @Override
    public AttributesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AttributesViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycler_attributes_action;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class AttributesViewHolder extends FlexibleViewHolder {

        Context context;
        public boolean selected = false;
        /**
         * Kept on the holder so each bind only swaps the adapter instead of searching the view
         * tree again.
         */
        GridView attributeGrid;
        View rootView;

        AttributesViewHolder(View v, FlexibleAdapter adapter) {
            super(v, adapter);
            context = v.getContext();
            rootView = v;

            // The layout from getLayoutRes() must contain a GridView with id list.
            attributeGrid = (GridView) v.findViewById(R.id.list);
        }


        @Override
        public View getFrontView() {
            // The grid, not the whole row view, is handed to the library as the front view.
            return attributeGrid;
        }

        @Override
        public float getActivationElevation() {
            // Four density-independent pixels are turned into pixels for the running screen; at a
            // density of 2.0 this gives 8 px.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void onItemReleased(int position) {
            // selected is worked out again from mActionState on every onItemReleased call, before the call goes to the
            // superclass.
            selected = mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            // Returning false keeps action mode from adding this row to the selection, and the
            // next override keeps the row from being activated during a swipe.
            return false;
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }


        // grid layouts alternate the slide direction by position, linear layouts by selection state
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isSelected) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // For example, positions 1 and 3 slide in from the right and positions 0 and 2
                // from the left, each with 0.5f passed to the helper.
                if (position % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                // Here the adapter's own selection state for the position chooses the side.
                if (mAdapter.isSelected(position))
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            }
        }

    }


}
