/*
 * Draws one checkable category row of the purge list: the title plus an icon chosen by the checked
 * flag. PurgeAdapter sets checked from the selection when it builds the rows, and bindViewHolder
 * only reads it, so the row changes only when the adapter rebuilds. The nested view holder finds
 * the title and icon views once and picks slide-in animations for rows scrolling into view.
 */
package com.beltevik.trekright.UseCases.PurgeData.items;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.viewholders.FlexibleViewHolder;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.List;

public class PurgeCheckedItem extends ListItem<PurgeCheckedItem.CheckedItemViewHolder> {

    /**
     * When false, the row shows a minus icon and stops taking clicks instead of showing its
     * checked state.
     */
    public boolean showIcon = true;
    public boolean checked;

    public PurgeCheckedItem(String id) {
        super(id);
        this.setDraggable(true);
        this.setSwipeable(true);
        // Starts unchecked; PurgeAdapter overwrites it with the category's flag right after
        // construction.
        this.checked = false;
    }

    @Override
    public String toString() {
        return "Text Item [" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CheckedItemViewHolder holder, int position, List payloads) {
        Context ctx = holder.itemView.getContext();

        holder.title.setText(getTitle());

        if (showIcon) {
            IconDrawable checkIcon;
            // Checked rows get the ok_2 icon; unchecked rows get an icon built through
            // IconDrawable's other constructor.
            if (this.checked) {
                checkIcon = new IconDrawable(ctx, R.color.ColGridIcon, R.color.WHITE, "ok_2");
            } else {
                checkIcon = new IconDrawable(ctx, "", R.color.ColGridIcon, R.color.WHITE);
            }
            holder.icon.setImageDrawable(checkIcon);
        } else {
            IconDrawable checkIcon = new IconDrawable(ctx, R.color.ColGridIcon, R.color.WHITE, "minus");
            holder.icon.setImageDrawable(checkIcon);
            // FlexibleViewHolder listens for clicks on its item view, so removing the listener
            // keeps taps on this row from reaching PurgeAdapter.onItemClick, and its category
            // cannot be toggled.
            holder.view.setOnClickListener(null);
        }

    }

    @Override
    public CheckedItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CheckedItemViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycle_udwiz_checked_item;
    }

    /**
     * Looks up title and icon once when the row is inflated, so each bind only sets their
     * contents; both come from recycle_udwiz_checked_item.
     */
    static final class CheckedItemViewHolder extends FlexibleViewHolder {

        Context context;
        TextView title;
        ImageView icon;
        View view;

        CheckedItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.view = view;
            this.context = view.getContext();
            this.title = view.findViewById(R.id.title);
            this.icon = view.findViewById(R.id.icon);
        }

        @Override
        public View getFrontView() {
            // Returning the whole row means a swipe moves all of it, not an inner front layer.
            return view;
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isFastScroll) {
            float distance = 0.5f;

            // Grid layouts choose the animator by position parity: position 3 slides in from the
            // right, position 4 from the left. Other layouts let mAdapter.isSelected(position) decide.
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager || mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                boolean isOdd = position % 2 != 0;
                if (isOdd) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), distance);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), distance);
                }
            } else {
                if (mAdapter.isSelected(position)) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), distance);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), distance);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Delegates to FlexibleViewHolder, which passes the tap on to the adapter's click
            // listener, here PurgeAdapter.onItemClick.
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            // false keeps the row from being drawn as activated while it is swiped.
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }
    }
}
