/*
 * Describes one record row for a FlexibleAdapter list: its header, image URL, badge and
 * DownloadState, how it matches a text filter, and how it fills a RecordHolder. bindViewHolder
 * needs the adapter to be a SelectionAdapter, since it reads that adapter's infoListener and
 * actionListener to wire the two buttons, and it maps the status to the action button's label.
 * RecordHolder looks up the views of the recycle_record_item layout once and sets elevation, swipe
 * and scroll-animation behaviour. Subclasses call bindViewHolder first and then set the picture.
 */
package com.beltevik.trekright.filter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.list.items.TitledItem;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import eu.davidea.flipview.FlipView;

import java.io.Serializable;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.DrawableUtils;
import eu.davidea.viewholders.FlexibleViewHolder;

public class RecordItem extends ListItem<RecordItem.RecordHolder>
        implements ISectionable<RecordItem.RecordHolder, TitledItem>, IFilterable<String>, Serializable {
    /**
     * Section header, kept package-visible and exchanged through getHeader and setHeader.
     */
    TitledItem parent;
    protected String imageUrl;
    private String badge;
    /**
     * Starts as Hidden, so the action button stays gone until setStatus picks another state.
     */
    private DownloadState status = DownloadState.Hidden;

    public DownloadState getStatus() {
        return status;
    }

    @Override
    public TitledItem getHeader() {
        return parent;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setStatus(DownloadState status) {
        this.status = status;
    }

    @Override
    public void setHeader(TitledItem parent) {
        this.parent = parent;
    }

    public RecordItem(@NonNull String id) {
        super(id);
        // Every record can be dragged and swiped.
        setDraggable(true);
        setSwipeable(true);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title and subtitle are lowercased and trimmed, not the constraint, so matching
        // ignores case only for a lowercase constraint: title " Lake Loop " matches "loop" but not
        // "Loop". A null title and null subtitle match nothing.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint))
                || (getSubtitle() != null && getSubtitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        // Wraps the parent's text, giving "Record Item [x]" when super.toString() returns "x".
        return "Record Item [" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecordHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Throws ClassCastException when the item is shown by any other adapter class.
        SelectionAdapter selectionAdapter = (SelectionAdapter) adapter;
        Drawable is = null;
        // Empty payloads mean a full bind, so the selectable background is set only then; partial
        // rebinds keep the view's existing background.
        if (payloads.size() == 0) {
            is = DrawableUtils.getSelectableBackgroundCompat(
                    context.getResources().getColor(R.color.ColGridBackground),
                    Color.parseColor("#dddddd"),
                    DrawableUtils.getColorControlHighlight(context)
            );
            DrawableUtils.setBackgroundCompat(holder.itemView, is);
            DrawableUtils.setBackgroundCompat(holder.contentView, is);
        }

        // Without an info listener the button's visibility is left as the layout sets it.
        if (selectionAdapter.infoListener != null) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's current adapter position.
                    selectionAdapter.infoListener.onInfoClick(holder.getAdapterPosition());
                }
            });
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // when a badge is missing.
        if(getBadge() != null) {
            holder.badgeView.setText(getBadge());
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }

        // Each state except Hidden shows the button with its own label; Hidden removes it from the
        // layout with GONE.
        switch (status) {
            case Download:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.button_download);
                break;
            case Update:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.button_update);
                break;
            case Installed:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.label_installed);
                break;
            case Install:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.label_do_install);
                break;
            case Buy:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.button_buy);
                break;
            case Market:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.button_buy_on_google_play);
                break;
            case Downloading:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.message_downloading);
                break;
            case Hidden:
                holder.actionButton.setVisibility(View.GONE);
                break;
        }

        // Set for every state, including Hidden; it reports the position captured at bind time
        // rather than the current one, and needs actionListener to be non-null when pressed.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionAdapter.actionListener.onActionClick(position);
            }
        });

        // With an active filter, the matching part of title and subtitle is highlighted using the
        // filter string; otherwise the plain text is set.
        if (adapter.hasFilter()) {
            FlexibleUtils.highlightText(holder.titleView, getTitle(), (String) adapter.getFilter(String.class));
            FlexibleUtils.highlightText(holder.subtitleView, getSubtitle(), (String) adapter.getFilter(String.class));
        } else {
            holder.titleView.setText(getTitle());
            holder.subtitleView.setText(getSubtitle());
        }

        // getSubtitle() must not be null here, or this throws, even though filter() tolerates a null
        // subtitle.
        if (getSubtitle().isEmpty()) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecordHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The adapter inflates getLayoutRes() without attaching it, because RecyclerView attaches the view itself.
        return new RecordHolder(view, adapter);
    }

    public String getBadge() {
        return badge;
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain the ids looked up in RecordHolder; findViewById returns null for
        // any missing one.
        return R.layout.recycle_record_item;
    }

    /**
     * Fields are package-private so the record subclasses in this package can reach pictureView
     * and context.
     */
    final static class RecordHolder extends FlexibleViewHolder {
        boolean selected = false;
        View contentView;
        Context context;
        TextView titleView;
        TextView subtitleView;
        Button actionButton;
        ProgressBar progressBar;
        ImageButton infoButton;
        FlipView pictureView;
        TextView badgeView;

        RecordHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // contentView is the whole row view, returned as the front view and given the
            // background in bindViewHolder.
            contentView = view;
            context = view.getContext();
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            actionButton = view.findViewById(R.id.buttonAction);
            progressBar = view.findViewById(R.id.progress);
            pictureView = view.findViewById(R.id.picture);
            infoButton = view.findViewById(R.id.buttonInfo);
            badgeView = view.findViewById(R.id.badgeView);
        }

        @Override
        public View getFrontView() {
            return contentView;
        }

        @Override
        public void onItemReleased(int pos) {
            selected = mActionState == 1;
            super.onItemReleased(pos);
        }

        @Override
        public float getActivationElevation() {
            // Lifts an active row by 4 dp converted to pixels, for example 8 px on a screen with
            // density 2.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // Grid layouts choose the animator by position: odd positions slide in from the right, even positions
            // use slide-in from the left. Other layouts choose by mAdapter.isSelected(position).
            if (mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager ||
                    mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position % 2 != 0)
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                else
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
            } else {
                if (mAdapter.isSelected(position)) {
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                } else {
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            // Both overrides return false, turning off view activation during a swipe and adding
            // selection in action mode for these rows.
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        public void toggleActivation() {
            super.toggleActivation();
        }
    }

    /**
     * Drives the action button in bindViewHolder; Hidden is the default status.
     */
    public enum DownloadState {
        Hidden,
        Download,
        Update,
        Market,
        Buy,
        Installed,
        Install,
        Downloading
    }
}
