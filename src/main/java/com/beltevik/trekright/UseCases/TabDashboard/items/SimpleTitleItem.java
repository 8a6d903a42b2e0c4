package com.beltevik.trekright.UseCases.TabDashboard.items;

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
 * Dashboard row holding a single line of text, used for the section title and the location hint.
 */
public class SimpleTitleItem extends BaseDashItem<SimpleTitleItem.SimpleTitleViewHolder>
        implements b.a.a.k.g<SimpleTitleItem.SimpleTitleViewHolder, SectionHeaderItem>, Serializable {

    String fallbackText;
    SectionHeaderItem parent;

    private SimpleTitleItem(String eventId) {
        super(eventId);
    }

    @Override
    public void l(SectionHeaderItem parent){
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "Simple Title Item[" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, SimpleTitleViewHolder holder, int position, List payloads) {

        // The plain text is only used when there is no title
        if (title != null || this.fallbackText == null) {
            // The title wins even when fallbackText is set, and it is parsed as HTML. When both
            // are null, fromHtml receives null.
            holder.titleView.setText(WebViewHelper.fromHtml(title));
        }
        else {
            // fallbackText is shown as is, with no HTML parsing.
            holder.titleView.setText(this.fallbackText);
        }

    }

    @Override
    public SimpleTitleViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        return new SimpleTitleViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public SectionHeaderItem m() {
        return parent;
    }

    /**
     * A parent given here can be replaced later through l.
     */
    public SimpleTitleItem(String eventId, SectionHeaderItem parent) {
        this(eventId);
        this.parent = parent;
    }

    @Override
    public int c() {
        return R.layout.recycle_dash_simple_title_item;
    }

    static final class SimpleTitleViewHolder extends b.a.b.c_2 {
        Context context;
        View rootView;
        boolean selected = false;

        TextView titleView;

        SimpleTitleViewHolder(View itemView, b.a.a.b_2 adapter) {
            super(itemView, adapter);
            this.context = itemView.getContext();
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.title);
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
        public void f(int gravity) {
            selected = (g_2 == 1);
            super.f(gravity);
        }

        @Override
        public float k() {
            return DensityUtil.dpToPx(itemView.getContext(), 4.0f);
        }


        @Override
        public void l(@NonNull List<Animator> list, int position, boolean payload) {
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager
                    || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Grids alternate the slide direction by position parity
                if (position % 2 != 0) {
                    b.a.a.j.b_2.c(list, itemView, d_3.l(), 0.5f);
                } else {
                    b.a.a.j.b_2.b(list, itemView, d_3.l(), 0.5f);
                }
            } else {
                if (d_3.r(position)) {
                    b.a.a.j.b_2.c(list, itemView, d_3.l(), 0.5f);
                } else {
                    b.a.a.j.b_2.b(list, itemView, d_3.l(), 0.5f);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void p() {
            super.p();
        }
    }
}
