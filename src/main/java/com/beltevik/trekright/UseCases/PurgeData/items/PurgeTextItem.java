package com.beltevik.trekright.UseCases.PurgeData.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.a.b.c_2;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.adapters.items.ListItem;
import com.beltevik.trekright.activities.adapters.utils.DensityUtil;

import java.util.List;

/**
 * Text row whose only bound content is its title; PurgeAdapter uses it for the prompt at the top
 * of the list.
 */
public class PurgeTextItem extends ListItem<PurgeTextItem.TextItemViewHolder> {

    public boolean isHeader = false;

    public PurgeTextItem(String id) {
        super(id);
        this.g(true);
        this.p(true);
    }

    @Override
    public int c() {
        // isHeader has to be set before the view holder is created, because the layout is picked
        // when k inflates c().
        return this.isHeader ? R.layout.recycle_udwiz_text_header_item : R.layout.recycle_udwiz_text_item;
    }

    @Override
    public String toString() {
        return "Text Item [" + super.toString() + "]";
    }

    @Override
    public void o(b.a.a.b_2 adapter, TextItemViewHolder holder, int position, List payloads) {
        holder.title.setText(getTitle());
    }

    @Override
    public TextItemViewHolder k(b.a.a.b_2 adapter, LayoutInflater inflater, ViewGroup viewGroup) {
        return new TextItemViewHolder(inflater.inflate(this.c(), viewGroup, false), adapter);
    }

    static final class TextItemViewHolder extends c_2 {

        Context context;
        TextView title;
        View view;

        TextItemViewHolder(View view, b.a.a.b_2 adapter) {
            super(view, adapter);
            this.view = view;
            this.context = view.getContext();
            this.title = view.findViewById(R.id.title);
        }

        @Override
        public View d() {
            return view;
        }

        @Override
        public float k() {
            // 4 dp converted to pixels for the screen density, e.g. 8 px at a density factor of 2.
            return DensityUtil.dpToPx(itemView.getContext(), 4.0F);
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
