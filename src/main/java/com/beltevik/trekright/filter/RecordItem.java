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

import b.a.a.k.g;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.Lists.SelectionAdapter;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.activities.list.items.TitledItem;
import com.beltevik.trekright.activities.list.utils.DensityUtil;

import eu.davidea.flipview.FlipView;

import java.io.Serializable;
import java.util.List;

/**
 * List row for a downloadable record. It holds its parent TitledItem, a badge, an image URL and a
 * DownloadState that drives the action button.
 */
public class RecordItem extends ListItem<RecordItem.RecordHolder>
        implements g<RecordItem.RecordHolder, TitledItem>, b.a.a.k.d, Serializable {
    TitledItem parent;
    protected String imageUrl;
    private String badge;
    /**
     * Hidden by default, so the action button stays GONE until a status is set.
     */
    private DownloadState status = DownloadState.Hidden;

    public DownloadState getStatus() {
        return status;
    }

    @Override
    public TitledItem m() {
        return parent;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setStatus(DownloadState status) {
        this.status = status;
    }

    @Override
    public void l(TitledItem parent) {
        this.parent = parent;
    }

    public RecordItem(@NonNull String id) {
        super(id);
        g(true);
        p(true);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean i(String constraint) {
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint))
                || (getSubtitle() != null && getSubtitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        return "Record Item [" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, RecordHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The adapter must be a SelectionAdapter, or this cast throws.
        SelectionAdapter selectionAdapter = (SelectionAdapter) adapter;
        Drawable is = null;
        // The background is set only on a full bind with no payloads. Partial binds keep the
        // existing background.
        if (payloads.size() == 0) {
            is = b.a.a.l.a_2.d(
                    context.getResources().getColor(R.color.ColGridBackground),
                    Color.parseColor("#dddddd"),
                    b.a.a.l.a_2.a(context)
            );
            b.a.a.l.a_2.f(holder.itemView, is);
            b.a.a.l.a_2.f(holder.contentView, is);
        }

        // The info button is shown and wired only when an info listener exists. Otherwise its
        // visibility is left as it is.
        if (selectionAdapter.infoListener != null) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position from bind time, not the row's current position.
                    selectionAdapter.infoListener.onInfoClick(position);
                }
            });
        }

        if(getBadge() != null) {
            holder.badgeView.setText(getBadge());
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout.
            holder.badgeView.setVisibility(View.INVISIBLE);
        }

        // Each state except Hidden shows the button with its own label. Hidden removes it from the
        // layout. A state with no case here leaves the button as it was.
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

        // Wired for every status, so actionListener must be non-null whenever the button can be
        // clicked.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionAdapter.actionListener.onActionClick(position);
            }
        });

        if (adapter.s1()) {
            b.a.a.l.b_2.m(holder.titleView, getTitle(), adapter.k1());
            b.a.a.l.b_2.m(holder.subtitleView, getSubtitle(), adapter.k1());
        } else {
            holder.titleView.setText(getTitle());
            holder.subtitleView.setText(getSubtitle());
        }

        // getSubtitle() must not be null here, or this throws, even though i() tolerates a null
        // subtitle.
        if (getSubtitle().isEmpty()) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecordHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new RecordHolder(inflater.inflate(c(), parent, false), adapter);
    }

    public String getBadge() {
        return badge;
    }

    @Override
    public int c() {
        return R.layout.recycle_record_item;
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    final static class RecordHolder extends b.a.b.c_2 {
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

        RecordHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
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
        public View d() {
            return contentView;
        }

        @Override
        public void f(int pos) {
            selected = g_2 == 1;
            super.f(pos);
        }

        @Override
        public float k() {
            return DensityUtil.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void l(@NonNull List<Animator> animators, int position, boolean isForward) {
            // Grid layouts choose the animator by position: odd positions use c, even positions
            // use b. Other layouts choose by d_3.r(position).
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager ||
                    d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position % 2 != 0)
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            } else {
                if (d_3.r(position)) {
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                } else {
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        protected boolean n() {
            return false;
        }

        @Override
        protected boolean o() {
            return false;
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        public void p() {
            super.p();
        }
    }

    /**
     * Every constant needs a case in the bind switch.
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
