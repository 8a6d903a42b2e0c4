/*
 * Section header for the trail overview list. It binds a title, an icon built from iconName and
 * iconColor, and a help icon, and it toggles its section's expansion when the picture, title or
 * header area is tapped. Subclasses supply the section's children by overriding getSubItems(); the
 * base version returns null, which getChildItems() turns into an empty list. bindViewHolder()
 * expects a TrailOverviewAdapter and sends help taps to its showContextHelp() with this header's
 * id. Equality and hashing use only id, so two headers with the same id count as the same item.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.trailoverview.TrailOverviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderItem extends AbstractHeaderItem<HeaderItem.HeaderViewHolder> implements IExpandable<HeaderItem.HeaderViewHolder, BaseItem>, IHeader<HeaderItem.HeaderViewHolder> {
    /**
     * Stays 0 until setIconColor() is called; it is read on every bind, so a new color shows after
     * the next bind.
     */
    private int iconColor;
    private String id;
    protected FragmentManager manager;
    protected ArrayList<String> ids = new ArrayList<>();
    protected TabLayout.OnTabSelectedListener tabListener = null;
    private String iconName;
    private String title;
    /**
     * Backing value for isExpanded(); only setExpanded() changes it.
     */
    private boolean expanded = true;

    public HeaderItem(String id, String title, String iconName, FragmentManager manager) {
        this.id = id;
        this.manager = manager;
        this.title = title;
        this.iconName = iconName;

        // Headers can't be dragged or selected, and they start visible and expanded.
        setDraggable(false);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, matching hashCode(); a null id makes both this and hashCode()
        // throw NullPointerException, so id must be set.
        if (o instanceof HeaderItem) {
            HeaderItem acc = (HeaderItem) o;
            return getId().equals(acc.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        // The cast throws ClassCastException if any adapter other than a TrailOverviewAdapter
        // binds this header.
        final TrailOverviewAdapter dashAdapter = (TrailOverviewAdapter) adapter;

        // Refreshes the hide/show label for the position now bound, because a recycled holder may
        // still show the label of another header.
        holder.updateToggleText();
        holder.title.setText(title);

        holder.picture.setImageDrawable(new IconDrawable(holder.picture.getContext(), iconName, iconColor, R.color.WHITE));

        // A new listener is set on each bind, so a recycled holder always reports the id of the
        // header it currently shows.
        holder.help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashAdapter.showContextHelp(id);
            }
        });
        // Removes the toggle listener that the holder's constructor put on the header view; after
        // a bind, only the picture and title still toggle expansion.
        holder.header.setOnClickListener(null);
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter, manager);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "HeaderItem[id=" + id + "]";
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the list from
     * getSubItems().
     */
    public List<AbstractFlexibleItem> getChildItems() {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        List<BaseItem> subItems = getSubItems();
        // A null from getSubItems() gives an empty list rather than null.
        if (subItems == null) {
            return items;
        }
        for (BaseItem item : subItems) {
            items.add(item);
        }
        return items;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public List<BaseItem> getSubItems() {
        // Base headers have no children; the subclasses below override this to build them.
        return null;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 places headers at the top of the expandable hierarchy.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.section_header_item;
    }

    /**
     * Holder that wires toggling on the picture, title and header views and hides the button,
     * while keeping the button's text in step with the expansion state.
     */
    static class HeaderViewHolder extends ExpandableViewHolder {
        RelativeLayout header;
        TextView title;
        Button button;
        ImageView picture;
        ImageView help;

        HeaderViewHolder(View view, FlexibleAdapter adapter, FragmentManager manager) {
            super(view, adapter, false);
            header = view.findViewById(R.id.header);
            button = view.findViewById(R.id.button);
            picture = view.findViewById(R.id.picture);
            title = view.findViewById(R.id.title);
            help = view.findViewById(R.id.help);

            // In a staggered grid the header spans every column, so each section starts on its own
            // full-width row.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }

            // The label is refreshed after toggleExpansion() so it reads the state toggleExpansion() leaves behind.
            View.OnClickListener toggleListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleExpansion();
                    updateToggleText();
                }
            };

            picture.setOnClickListener(toggleListener);
            title.setOnClickListener(toggleListener);
            header.setOnClickListener(toggleListener);

            // The button stays hidden, though updateToggleText() still sets its text.
            button.setVisibility(View.GONE);

            updateToggleText();
        }

        // Shows "hide" while the section is expanded (or not yet bound), "show" otherwise
        private void updateToggleText() {
            // The label follows the adapter's expansion state for this position, not the header's
            // own expanded field.
            Boolean expanded = getAdapterPosition() != RecyclerView.NO_POSITION ?
                    mAdapter.isExpanded(getAdapterPosition()) : true;
            Context ctx = button.getContext();
            button.setText(ctx.getString(expanded ? R.string.button_hide : R.string.button_show));
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            // Tells ExpandableViewHolder that a click may expand or collapse this item.
            return true;
        }

        @Override
        protected void expandView(int state) {
            super.expandView(state);
        }
    }
}
