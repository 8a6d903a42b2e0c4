/*
 * Draws a plain text row, which the purge list uses for its prompt, with one of two layouts picked
 * by isHeader. Its view holder finds only the title view, and binding sets just the title text, so
 * the row has no check state.
 */
package com.beltevik.trekright.UseCases.PurgeData.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import java.util.List;

public class PurgeTextItem extends ListItem<PurgeTextItem.TextItemViewHolder> {

    /**
     * Stays false for the prompt row built by PurgeAdapter, so that row uses
     * recycle_udwiz_text_item.
     */
    public boolean isHeader = false;

    public PurgeTextItem(String id) {
        super(id);
        // Same drag and swipe flags as PurgeCheckedItem.
        this.setDraggable(true);
        this.setSwipeable(true);
    }

    @Override
    public int getLayoutRes() {
        // isHeader has to be set before the view holder is created, because the layout is picked
        // when the adapter inflates getLayoutRes().
        return this.isHeader ? R.layout.recycle_udwiz_text_header_item : R.layout.recycle_udwiz_text_item;
    }

    @Override
    public String toString() {
        return "Text Item [" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextItemViewHolder holder, int position, List payloads) {
        // Only the title is bound; no other view state is reset when a recycled holder is bound
        // again.
        holder.title.setText(getTitle());
    }

    @Override
    public TextItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextItemViewHolder(view, adapter);
    }

    static final class TextItemViewHolder extends FlexibleViewHolder {

        Context context;
        TextView title;
        View view;

        TextItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.view = view;
            this.context = view.getContext();
            this.title = view.findViewById(R.id.title);
        }

        @Override
        public View getFrontView() {
            return view;
        }

        @Override
        public float getActivationElevation() {
            // Raises the row by 4 dp, converted to pixels for the current screen density, while it
            // is activated.
            return FlexibleUtils.dpToPx(itemView.getContext(), 4.0F);
        }

        @Override
        public void onClick(View view) {
            // Hands the tap to FlexibleViewHolder, which forwards it to the adapter's listener;
            // for the prompt at position 0, PurgeAdapter returns false.
            super.onClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @Override
        protected boolean shouldActivateViewWhileSwiping() {
            return false;
        }

        @Override
        protected boolean shouldAddSelectionInActionMode() {
            return false;
        }
    }
}
