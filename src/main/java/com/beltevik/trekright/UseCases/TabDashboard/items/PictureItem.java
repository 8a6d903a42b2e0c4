/*
 * A dashboard row that shows a single drawable resource in an ImageView and belongs to a
 * SectionHeaderItem through ISectionable. Callers create it with the public id-and-header
 * constructor and set the image with setImageResource. The adapter then inflates
 * recycle_dash_picture_item and builds a PictureViewHolder, which finds the picture view once.
 * bindViewHolder pushes the stored resource into that view, and the holder also sets the row's
 * swipe, selection and scroll-animation behaviour.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.trekopedia.trailsmart.R;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

public class PictureItem extends BaseDashItem<PictureItem.PictureViewHolder> implements ISectionable<PictureItem.PictureViewHolder, SectionHeaderItem>, Serializable {
    /**
     * May be null, as QuickLinksSection passes null; setHeader can attach a header later.
     */
    SectionHeaderItem header;
    /**
     * Zero until setImageResource runs; bindViewHolder passes whatever value is stored at bind
     * time.
     */
    int imageResource;

    public PictureItem(String id, SectionHeaderItem header) {
        this(id);
        this.header = header;
    }

    /**
     * Private, so outside code must use the constructor that also takes a header.
     */
    private PictureItem(String id) {
        super(id);
    }

    @Override
    public void setHeader(SectionHeaderItem header) {
        this.header = header;
    }

    @Override
    public SectionHeaderItem getHeader() {
        return header;
    }

    public void setImageResource(int imageResource){
        this.imageResource = imageResource;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_dash_picture_item;
    }

    @Override
    public PictureViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PictureViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PictureViewHolder holder, int position, List payloads) {
        // Reads the field on each bind, so a changed resource shows only after the row is bound
        // again.
        holder.picture.setImageResource(this.imageResource);
    }

    @Override
    public String toString() {
        return "Picture Item[" + super.toString() + "]";
    }

    static final class PictureViewHolder extends FlexibleViewHolder {
        boolean selected = false;
        Context context;
        View rootView;
        ImageView picture;

        PictureViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.context = view.getContext();
            this.rootView = view;
            // The picture view is looked up once per holder, so every later bind reuses the same
            // ImageView.
            picture = (ImageView) view.findViewById(R.id.picture);
        }

        @Override
        public void onItemReleased(int position) {
            // Records whether the action state equals 1 at release, before the superclass handles
            // the release.
            selected = mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public float getActivationElevation() {
            // The 4 dp elevation is converted to pixels for the screen density; at density 2.0,
            // for example, it becomes 8 px.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int flags, boolean isSelected) {
            // Grid layouts pick the animation from the parity of flags, while other layouts let
            // mAdapter.isSelected(flags) decide. All four calls pass the same 0.50 factor.
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager
                    || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (flags % 2 != 0) { //Layout is in grid mode
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.50f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.50f);
                }
            } else {
                if (mAdapter.isSelected(flags)) { //Layout is in list mode
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.50f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.50f);
                }
            }
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            // Returning false keeps the row from being activated during a swipe.
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            // Returning false keeps the row from being added to the selection while action mode is
            // active.
            return false;
        }
    }
}
