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
import com.beltevik.trekright.activities.base.util.DensityUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Row showing one drawable resource. imageResource stays 0 until setImageResource is called, so
 * set it before the row is bound.
 */
public class PictureItem extends BaseDashItem<PictureItem.PictureViewHolder> implements b.a.a.k.g<PictureItem.PictureViewHolder, SectionHeaderItem>, Serializable {
    SectionHeaderItem header;
    int imageResource;

    public PictureItem(String id, SectionHeaderItem header) {
        this(id);
        this.header = header;
    }

    /**
     * Private, so outside code has to use the public constructor, which also takes the header.
     */
    private PictureItem(String id) {
        super(id);
    }

    @Override
    public void l(SectionHeaderItem header) {
        this.header = header;
    }

    @Override
    public SectionHeaderItem m() {
        return header;
    }

    public void setImageResource(int imageResource){
        this.imageResource = imageResource;
    }

    @Override
    public int c() {
        return R.layout.recycle_dash_picture_item;
    }

    /**
     * attachToRoot is false because the list attaches the row itself; passing parent still gives
     * the inflated root its layout params.
     */
    @Override
    public PictureViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PictureViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    /**
     * Only the image is rebound and payloads are ignored, so every bind resets the whole picture.
     */
    @Override
    public void o(b.a.a.b_2 adapter, final PictureViewHolder holder, int position, List payloads) {
        holder.picture.setImageResource(this.imageResource);
    }

    @Override
    public String toString() {
        return "Picture Item[" + super.toString() + "]";
    }

    static final class PictureViewHolder extends b.a.b.c_2 {
        boolean selected = false;
        Context context;
        View rootView;
        ImageView picture;

        PictureViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            this.context = view.getContext();
            this.rootView = view;
            picture = (ImageView) view.findViewById(R.id.picture);
        }

        @Override
        public void f(int position) {
            selected = g_2 == 1;
            super.f(position);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        /**
         * 4 dp converted for the current screen density, e.g. 8 px at a density of 2.0.
         */
        @Override
        public float k() {
            return DensityUtil.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void l(@NonNull List<Animator> animators, int flags, boolean isSelected) {
            // Grid layouts pick the animation from the parity of flags, while other layouts let
            // d_3.r(flags) decide. All four calls pass the same 0.50 factor.
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager
                    || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (flags % 2 != 0) { //Layout is in grid mode
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.50f);
                } else {
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.50f);
                }
            } else {
                if (d_3.r(flags)) { //Layout is in list mode
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.50f);
                } else {
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.50f);
                }
            }
        }

        @Override
        public void p() {
            super.p();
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
