/*
 * Child row that converts the inherited title from HTML with WebViewHelper.fromHtml and shows the
 * result as styled text in a TextView, rather than loading it into a WebView. The holder looks up
 * that TextView once, at creation. It overrides the same swipe, release, elevation and
 * scroll-animation hooks of FlexibleViewHolder as the WebView rows.
 */
package com.beltevik.trekright.trailoverview.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Child row that shows only an HTML title. It belongs to a HeaderItem, which getHeader() returns and
 * setHeader() replaces.
 */
public class SimpleTitleItem2 extends BaseItem<SimpleTitleItem2.SimpleTitleViewHolder> implements
        ISectionable<SimpleTitleItem2.SimpleTitleViewHolder, HeaderItem>, Serializable {

    /**
     * owner is kept here as well as passed to super, and getHeader() returns this field.
     */
    public SimpleTitleItem2(String id, HeaderItem owner) {
        super(id, owner);
        this.owner = owner;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleTitleViewHolder holder, int position, List payloads) {
        // The HTML is parsed again on every bind, and position and payloads are ignored; a title
        // changed through setTitle shows only after the row is bound again.
        holder.title.setText(WebViewHelper.fromHtml(title));
    }

    @Override
    public SimpleTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleTitleViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_dash_simple_title_item;
    }

    /**
     * Caches the row view and its title TextView; selected is the only field that changes after
     * construction.
     */
    static final class SimpleTitleViewHolder extends FlexibleViewHolder {
        boolean selected = false;
        TextView title;
        Context context;
        View rootView;

        SimpleTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            context = view.getContext();
            rootView = view;
            this.title = view.findViewById(R.id.title);
        }

        /**
         * Opts out of the FlexibleViewHolder hooks that activate the row during a swipe and keep
         * it selected in action mode.
         */
        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }

        @Override
        public void onItemReleased(int position) {
            // Read before super.onItemReleased runs, so selected captures mActionState at the
            // moment of release; it is true only when that state is 1.
            selected =  mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public float getActivationElevation() {
            // 4dp converted to pixels for the current display, so on a density of 3.0 the
            // elevation is 12 pixels.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts an odd dragDistance slides in from the right and an even one from the left. Negatives such as
         * -3 count as odd, since -3 % 2 is -1. Any other layout manager defers to mAdapter.isSelected.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int dragDistance, boolean isSwiping) {
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager
                    || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (dragDistance % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else if (mAdapter.isSelected(dragDistance)) {
                AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }
}
