package com.beltevik.trekright.c.c.items;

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

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.common.util.DensityUtil;
import com.beltevik.trekright.helpers.WebViewHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Child row with an HTML title, an optional subtitle and an icon. It belongs to a HeaderItem,
 * which m() returns and l() replaces.
 */
public class SimpleActionItem extends BaseItem<SimpleActionItem.SimpleActionViewHolder> implements b.a.a.k.g<SimpleActionItem.SimpleActionViewHolder, HeaderItem>, Serializable {
    private int subtitleColor;
    private Drawable icon;

    SimpleActionItem(String id, HeaderItem owner) {
        super(id, owner);
        // Subtitle starts null, so the row shows no subtitle until one is set.
        setSubtitle(null);
        this.owner = owner;
    }

    @Override
    public void l(HeaderItem owner) {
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
    public void o(b.a.a.b_2 adapter, SimpleActionViewHolder holder, int position, List payloads) {
        Context ctx = holder.itemView.getContext();
        // The title is rendered as HTML, not as plain text.
        holder.title.setText(WebViewHelper.fromHtml(title));

        if (subtitle != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
            holder.subtitle.setTextColor(subtitleColor);
        } else {
            holder.subtitle.setVisibility(View.GONE);
            holder.subtitle.setText(null);
        }

        if (this.icon != null && ctx != null) {
            holder.picture.setImageDrawable(icon);
        }
    }

    @Override
    public SimpleActionViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SimpleActionViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    /**
     * The layout must provide title, subtitle, picture and front_view ids, because the holder
     * looks each one up.
     */
    @Override
    public int c() {
        return R.layout.recycler_dash_simple_action;
    }

    static final class SimpleActionViewHolder extends b.a.b.c_2 {
        public boolean selected = false;
        ImageView picture;
        TextView title;
        TextView subtitle;
        Context context;
        View frontView;
        View rootView;

        SimpleActionViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            context = view.getContext();
            rootView = view;
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.picture = view.findViewById(R.id.picture);
            frontView = view.findViewById(R.id.front_view);
        }

        @Override
        public View d() {
            return frontView;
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
        public void f(int position) {
            selected =  g_2 == 1;
            super.f(position);
        }

        @Override
        public float k() {
            return DensityUtil.dpToPx(itemView.getContext(), 4f);
        }

        /**
         * In grid layouts only the parity of dragDistance matters: 3 picks c and 4 picks b. Java
         * keeps the sign of %, so -3 % 2 is -1 and odd negatives also pick c. Other layout
         * managers leave the choice to d_3.r.
         */
        @Override
        public void l(@NonNull List<Animator> animators, int dragDistance, boolean isSwiping) {
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager
                    || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (dragDistance % 2 != 0)
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            } else if (d_3.r(dragDistance)) {
                b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
            } else {
                b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void p() {
            super.p();
        }
    }
}
