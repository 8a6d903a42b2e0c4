/*
 * Shows a drawable resource and a title in one list row under a header. The owning code sets
 * imageResId and the inherited title before binding, and bindViewHolder copies both into the
 * holder's ImageView and TextView on each bind. The view holder finds those views once and opts
 * out of selection in action mode and activation while swiping. It also uses a 4 dp activation
 * elevation and chooses slide-in scroll animations by layout type.
 */
package com.beltevik.trekright.trailoverview.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.trekopedia.trailsmart.R;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import java.io.Serializable;
import java.util.List;

public class PictureItem extends BaseItem<PictureItem.PictureViewHolder> implements ISectionable<PictureItem.PictureViewHolder, HeaderItem>, Serializable {

    /**
     * Holds 0 until setImageResId is called; it is read only at bind time, so a change shows after
     * the next bind.
     */
    int imageResId;

    public PictureItem(String id, HeaderItem owner) {
        super(id, owner);

        this.owner = owner;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    public String toString() {
        return "Picture Item[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PictureViewHolder holder, int position, List payloads) {
        // Both values are pushed on every bind, so a recycled holder takes this item's picture and
        // title.
        holder.pictureView.setImageResource(imageResId);
        holder.titleView.setText(title);
    }


    @Override
    public PictureViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PictureViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_trail_picture_item;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class PictureViewHolder extends FlexibleViewHolder {

        Context context;
        public boolean selected = false;
        ImageView pictureView;
        TextView titleView;
        View rootView;

        PictureViewHolder(View v, FlexibleAdapter adapter) {
            super(v, adapter);
            context = v.getContext();
            rootView = v;

            // Both views are looked up once here; the layout from getLayoutRes must supply the ids
            // picture and title.
            pictureView = (ImageView) v.findViewById(R.id.picture);

            titleView = (TextView) v.findViewById(R.id.title);
        }


        @Override
        public void onItemReleased(int position) {
            // selected is worked out again from mActionState on every onItemReleased call, before the call goes to the
            // superclass.
            selected = mActionState == 1;
            super.onItemReleased(position);
        }


        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }


        // grid layouts alternate the slide direction by position, linear layouts by selection state
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isSelected) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // In a grid, odd positions such as 1 and 3 slide in from the right and even ones
                // from the left.
                if (position % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                // In a linear layout, a row the adapter reports as selected slides in from the
                // right, and any other row from the left.
                if (mAdapter.isSelected(position))
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            }
        }

        @Override
        public float getActivationElevation() {
            // 4 dp converted for the running screen, for example 12 px at density 3.0.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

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
