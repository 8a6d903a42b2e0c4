package com.beltevik.trekright.c.c.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Child row that shows only an HTML title. It belongs to a HeaderItem, which m() returns and l()
 * replaces.
 */
public class SimpleTitleItem2 extends BaseItem<SimpleTitleItem2.SimpleTitleViewHolder> implements
        b.a.a.k.g<SimpleTitleItem2.SimpleTitleViewHolder, HeaderItem>, Serializable {

    public SimpleTitleItem2(String id, HeaderItem owner) {
        super(id, owner);
        this.owner = owner;
    }

    @Override
    public void l(HeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, SimpleTitleViewHolder holder, int position, List payloads) {
        // The title is parsed as HTML on each bind; nothing else in the row changes.
        holder.title.setText(WebViewHelper.fromHtml(title));
    }

    @Override
    public SimpleTitleViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SimpleTitleViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    /**
     * The layout must contain a title id, because the holder looks the TextView up by it.
     */
    @Override
    public int c() {
        return R.layout.recycle_dash_simple_title_item;
    }

    static final class SimpleTitleViewHolder extends b.a.b.c_2 {
        boolean selected = false;
        TextView title;
        Context context;
        View rootView;

        SimpleTitleViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            context = view.getContext();
            rootView = view;
            this.title = view.findViewById(R.id.title);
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
         * In grid layouts an odd dragDistance picks c and an even one picks b. Negatives such as
         * -3 count as odd, since -3 % 2 is -1. Any other layout manager defers to d_3.r.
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
