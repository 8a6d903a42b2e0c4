package com.beltevik.trekright.UseCases.PurgeData.items;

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

import b.a.b.c_2;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.adapters.items.ListItem;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.List;

/**
 * Row showing a title and an icon for its checked flag; the flag is set by PurgeAdapter from the
 * selection, not changed by the row itself.
 */
public class PurgeCheckedItem extends ListItem<PurgeCheckedItem.CheckedItemViewHolder> {

    public boolean showIcon = true;
    public boolean checked;

    public PurgeCheckedItem(String id) {
        super(id);
        this.g(true);
        this.p(true);
        // Starts unchecked; PurgeAdapter overwrites this from the selection right after
        // construction.
        this.checked = false;
    }

    @Override
    public String toString() {
        return "Text Item [" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, CheckedItemViewHolder holder, int position, List payloads) {
        Context ctx = holder.itemView.getContext();

        holder.title.setText(getTitle());

        // With showIcon on, a checked row shows the "ok_2" glyph and an unchecked one an empty
        // glyph. With it off, a "minus" glyph is shown and the row's click listener is cleared.
        if (showIcon) {
            IconDrawable checkIcon;
            if (this.checked) {
                checkIcon = new IconDrawable(ctx, R.color.ColGridIcon, R.color.WHITE, "ok_2");
            } else {
                checkIcon = new IconDrawable(ctx, "", R.color.ColGridIcon, R.color.WHITE);
            }
            holder.icon.setImageDrawable(checkIcon);
        } else {
            IconDrawable checkIcon = new IconDrawable(ctx, R.color.ColGridIcon, R.color.WHITE, "minus");
            holder.icon.setImageDrawable(checkIcon);
            holder.view.setOnClickListener(null);
        }

    }

    @Override
    public CheckedItemViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated without attaching to the parent, since RecyclerView adds the view itself.
        return new CheckedItemViewHolder(inflater.inflate(this.c(), viewGroup, false), adapter);
    }

    @Override
    public int c() {
        return R.layout.recycle_udwiz_checked_item;
    }

    static final class CheckedItemViewHolder extends c_2 {

        Context context;
        TextView title;
        ImageView icon;
        View view;

        CheckedItemViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            this.view = view;
            this.context = view.getContext();
            this.title = view.findViewById(R.id.title);
            this.icon = view.findViewById(R.id.icon);
        }

        @Override
        public View d() {
            return view;
        }

        @Override
        public void l(@NonNull List<Animator> animators, int position, boolean isFastScroll) {
            float distance = 0.5f;

            // Grid layouts choose the animator by position parity: position 3 uses c, position 4
            // uses b. Other layouts let d_3.r(position) decide.
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                boolean isOdd = position % 2 != 0;
                if (isOdd) {
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), distance);
                } else {
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), distance);
                }
            } else {
                if (d_3.r(position)) {
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), distance);
                } else {
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), distance);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        protected boolean n() {
            return false;
        }

        @Override
        protected boolean o() {
            return false;
        }
    }
}
