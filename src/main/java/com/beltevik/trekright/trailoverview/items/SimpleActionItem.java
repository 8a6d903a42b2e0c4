/*
 * Binding shows the title as parsed HTML, shows or hides the subtitle depending on whether it is
 * null, and sets or clears the icon, all read from item fields on every bind. Each view the bind
 * touches is set or reset on both branches, because a recycled holder otherwise keeps values from
 * the item it showed before. The holder finds its views once, when it is built, and returns
 * front_view as its front view. It also turns off activation while swiping and selection in action
 * mode, and records a selected flag when the row is released.
 */
package com.beltevik.trekright.trailoverview.items;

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
 * Child row with an HTML title, an optional subtitle and an icon. It belongs to a HeaderItem,
 * which getHeader() returns and setHeader() replaces.
 */
public class SimpleActionItem extends BaseItem<SimpleActionItem.SimpleActionViewHolder> implements ISectionable<SimpleActionItem.SimpleActionViewHolder, HeaderItem>, Serializable {
    /**
     * Zero counts as no colour, and bindViewHolder then leaves the subtitle's text colour as it
     * is.
     */
    private int subtitleColor;
    private Drawable icon;

    /**
     * Package-private, so rows are built inside this package, as TrailDetailsHeaderItem does for
     * its five actions.
     */
    SimpleActionItem(String id, HeaderItem owner) {
        super(id, owner);
        // Subtitle starts null, so the row shows no subtitle until one is set.
        setSubtitle(null);
        // The owner is assigned here as well as being passed to super, so getHeader() returns it
        // from the start.
        this.owner = owner;
    }

    @Override
    public void setHeader(HeaderItem owner) {
        this.owner = owner;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "BaseItem[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleActionViewHolder holder, int position, List payloads) {
        Context ctx = holder.itemView.getContext();
        // The title is rendered as HTML, not as plain text.
        holder.title.setText(WebViewHelper.fromHtml(title));

        // A null subtitle is the only case that hides the row; an empty string stays visible with
        // no text.
        if (subtitle != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
            // The colour is applied only when non-zero, so a colour left by an earlier bind stays
            // on a reused holder.
            if (subtitleColor != 0) {
                holder.subtitle.setTextColor(subtitleColor);
            }
        } else {
            // The subtitle is hidden and its text cleared, so a holder reused from a row with a
            // subtitle does not show stale text.
            holder.subtitle.setVisibility(View.GONE);
            holder.subtitle.setText(null);
        }

        // A null icon or context clears the picture instead of leaving the previous row's
        // drawable.
        if (this.icon != null && ctx != null) {
            holder.picture.setImageDrawable(icon);
        } else {
            holder.picture.setImageDrawable(null);
        }
    }

    @Override
    public SimpleActionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SimpleActionViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return owner;
    }

    /**
     * The layout must provide title, subtitle, picture and front_view ids, because the holder
     * looks each one up.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.recycler_dash_simple_action;
    }

    static final class SimpleActionViewHolder extends FlexibleViewHolder {
        /**
         * Written only in onItemReleased; nothing in this class reads it.
         */
        public boolean selected = false;
        ImageView picture;
        TextView title;
        TextView subtitle;
        Context context;
        /**
         * Looked up by front_view and returned by getFrontView; it stays null if the layout has no
         * such id.
         */
        View frontView;
        View rootView;

        SimpleActionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            context = view.getContext();
            rootView = view;
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.picture = view.findViewById(R.id.picture);
            frontView = view.findViewById(R.id.front_view);
        }

        @Override
        public View getFrontView() {
            return frontView;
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
        public void onItemReleased(int position) {
            // selected is true only when mActionState equals 1 at release, and it is stored before
            // the superclass handles the release.
            selected =  mActionState == 1;
            super.onItemReleased(position);
        }

        @Override
        public float getActivationElevation() {
            // 4dp is converted to pixels for the current screen density; at a density of 2.0 this
            // gives 8 px.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts only the parity of dragDistance matters: 3 slides in from the right and 4 from the left. Java
         * keeps the sign of %, so -3 % 2 is -1 and odd negatives also slide from the right. Other layout
         * managers leave the choice to mAdapter.isSelected.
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
