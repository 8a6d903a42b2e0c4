package com.beltevik.trekright.c.c.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.AttributeAdapter;
import com.beltevik.trekright.activities.list.utils.DensityUtil;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.classes.ToastHelper;
import com.beltevik.trekright.models.pedia.AttributeReference;

import java.io.Serializable;
import java.util.List;

/**
 * A list row that shows the current section's highlighted attributes in a six-column grid. Tapping
 * an attribute shows its name in a toast.
 */
public class AttributesItem extends BaseItem<AttributesItem.AttributesViewHolder> implements b.a.a.k.g<AttributesItem.AttributesViewHolder, HeaderItem>, Serializable {

    AttributeAdapter attributesAdapter;

    AttributesItem(String id, HeaderItem owner) {
        super(id, owner);
        setSubtitle(null);
        this.owner = owner;
    }

    @Override
    public void l(HeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "BaseItem[" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, AttributesViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        holder.attributeGrid.setNumColumns(6);

        // The shared current section is read on every bind, so a rebind shows whichever section is
        // current at that moment.
        List<AttributeReference> itmes = RouteTracker.currentSection.getAttributesHighlightedInDetails();

        // Each bind makes a new adapter and stores it on the item. The click listener reads this
        // field, so it always looks items up in the latest bind's adapter.
        attributesAdapter = new AttributeAdapter(context, itmes);
        holder.attributeGrid.setAdapter(attributesAdapter);
        holder.attributeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View currentview, int position, long id) {
                if (context == null) return;
                AttributeReference item = attributesAdapter.getItem(position);
                // Taps on an empty entry, or on an entry with no attribute, show nothing.
                if (item == null) {
                    return;
                }
                if (item.getAttribute() == null) {
                    return;
                }

                ToastHelper.showToast(context, item.getAttributeNameAndSuffix(context),"ok", currentview);
            }
        });
    }

    @Override
    public AttributesViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AttributesViewHolder(inflater.inflate(c(), parent, false), adapter);
    }

    @Override
    public HeaderItem m() {
        return owner;
    }

    @Override
    public int c() {
        return R.layout.recycler_attributes_action;
    }

    /**
     * Provide a reference to the views for each data item.
     */
    static final class AttributesViewHolder extends b.a.b.c_2 {

        Context context;
        public boolean selected = false;
        GridView attributeGrid;
        View rootView;

        AttributesViewHolder(View v, b.a.a.b_2 adapter) {
            super(v, adapter);
            context = v.getContext();
            rootView = v;

            // The layout from c() must contain a GridView with id list.
            attributeGrid = (GridView) v.findViewById(R.id.list);
        }


        @Override
        public View d() {
            return attributeGrid;
        }

        @Override
        public float k() {
            // Returns 4dp in pixels, for example 8px on a screen with density 2.
            return DensityUtil.dpToPx(itemView.getContext(), 4);
        }

        @Override
        public void f(int position) {
            // selected is worked out again from g_2 on every f call, before the call goes to the
            // superclass.
            selected = g_2 == 1;
            super.f(position);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void p() {
            super.p();
        }

        @Override
        protected boolean o() {
            return false;
        }

        @Override
        protected boolean n() {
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

    }


}
