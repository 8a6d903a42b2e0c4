package com.beltevik.trekright.c.c.items;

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

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.utils.DensityUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A row showing a drawable resource together with its title text.
 */
public class PictureItem extends BaseItem<PictureItem.PictureViewHolder> implements b.a.a.k.g<PictureItem.PictureViewHolder, HeaderItem>, Serializable {

    /**
     * This stays 0 until setImageResId is called, and binding with 0 leaves the view with no
     * image.
     */
    int imageResId;

    public PictureItem(String id, HeaderItem owner) {
        super(id, owner);

        this.owner = owner;
    }

    @Override
    public void l(HeaderItem owner) {
        this.owner = owner;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    public String toString() {
        return "Picture Item[" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, PictureViewHolder holder, int position, List payloads) {
        // This is rebound every time, so a recycled holder never keeps another item's picture or
        // title.
        holder.pictureView.setImageResource(imageResId);
        // The title is set by TrailSummaryItem.refreshTrailName and is cleared when no section is
        // current.
        holder.titleView.setText(title);
    }


    @Override
    public PictureViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PictureViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    @Override
    public int c() {
        return R.layout.recycle_trail_picture_item;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class PictureViewHolder extends b.a.b.c_2 {

        Context context;
        public boolean selected = false;
        ImageView pictureView;
        TextView titleView;
        View rootView;

        PictureViewHolder(View v, b.a.a.b_2 adapter) {
            super(v, adapter);
            context = v.getContext();
            rootView = v;

            pictureView = (ImageView) v.findViewById(R.id.picture);

            titleView = (TextView) v.findViewById(R.id.title);
        }


        @Override
        public void f(int position) {
            // selected is worked out again from g_2 on every f call, before the call goes to the
            // superclass.
            selected = g_2 == 1;
            super.f(position);
        }


        @Override
        protected boolean n() {
            return false;
        }

        @Override
        protected boolean o() {
            return false;
        }


        // grid layouts alternate the slide direction by position, linear layouts by selection state
        @Override
        public void l(@NonNull List<Animator> animators, int position, boolean isSelected) {
            if (d_3.l().getLayoutManager() instanceof GridLayoutManager || d_3.l().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position % 2 != 0)
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            } else {
                if (d_3.r(position))
                    b.a.a.j.b_2.c(animators, itemView, d_3.l(), 0.5f);
                else
                    b.a.a.j.b_2.b(animators, itemView, d_3.l(), 0.5f);
            }
        }

        @Override
        public float k() {
            // Returns 4dp in pixels, for example 8px on a screen with density 2.
            return DensityUtil.dpToPx(itemView.getContext(), 4);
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
