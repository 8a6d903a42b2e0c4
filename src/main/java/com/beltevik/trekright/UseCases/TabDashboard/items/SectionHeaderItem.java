/*
 * The header row for each dashboard section, which the FlexibleAdapter can expand and collapse.
 * getChildItems copies the subclass rows into a list of the wider element type. bindViewHolder
 * sets the title and icon, wires the help icon to TabDashboardAdapter.openContextHelp with the
 * section id, and refreshes the hide or show label. The view holder installs the expand-toggle
 * listeners once, when it is created.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.TabDashboard.adapter.TabDashboardAdapter;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable section header. Identity is by id alone, and subclasses supply their rows by
 * overriding getSubItems().
 */
public class SectionHeaderItem extends AbstractHeaderItem<SectionHeaderItem.SectionHeaderViewHolder> implements IExpandable<SectionHeaderItem.SectionHeaderViewHolder, BaseDashItem>, IHeader<SectionHeaderItem.SectionHeaderViewHolder> {

    protected ArrayList<String> tags = new ArrayList<>();
    protected FragmentManager fragmentManager;
    protected TabLayout.OnTabSelectedListener tabListener = null;
    /**
     * The constructor sets this to an empty list, and the base getSubItems does not return it, so
     * each subclass decides whether to use it.
     */
    protected List<BaseDashItem> items;

    /**
     * Sections start expanded, matching the true default that updateButtonText uses when the
     * holder has no adapter position.
     */
    private boolean expanded = true;
    private String id;
    private String title;
    private String iconName;
    /**
     * Stays 0 until setIconColor is called, and is passed straight to IconDrawable in
     * bindViewHolder.
     */
    private int iconColor;

    public SectionHeaderItem(String id, String title, String iconName, FragmentManager fragmentManager) {
        this.id = id;
        this.fragmentManager = fragmentManager;
        this.title = title;
        this.iconName = iconName;
        this.items = new ArrayList<>();
        // Headers are fixed in place, visible and not selectable from construction.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    @Override
    public boolean equals(Object o) {
        // Any two SectionHeaderItem instances, even of different subclasses, compare equal when
        // their ids match; a null id throws from getId().equals.
        if (o instanceof SectionHeaderItem) {
            SectionHeaderItem inItem = (SectionHeaderItem) o;
            return this.getId().equals(inItem.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals; a null id throws here too.
        return id.hashCode();
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SectionHeaderViewHolder holder, int position, List payloads) {
        // The cast assumes the header is shown by a TabDashboardAdapter; any other adapter type
        // fails with ClassCastException.
        final TabDashboardAdapter tabAdapter = (TabDashboardAdapter) adapter;

        holder.updateButtonText();
        holder.title.setText(title);
        holder.picture.setImageDrawable(new IconDrawable(holder.picture.getContext(), iconName, iconColor, R.color.WHITE));

        holder.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section id is the only argument openContextHelp receives.
                tabAdapter.openContextHelp(id);
            }
        });

        // Clears the header listener installed by the holder constructor, so after binding only
        // the picture and the title toggle expansion.
        holder.header.setOnClickListener(null);
    }

    @Override
    public SectionHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SectionHeaderViewHolder(view, adapter, fragmentManager);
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
     * Returns a new list on each call, holding the rows from getSubItems() under the wider element type.
     */
    public List<AbstractFlexibleItem> getChildItems() {
        List<AbstractFlexibleItem> subItems = new ArrayList<>();
        for (BaseDashItem item : getSubItems()) {
            subItems.add(item);
        }
        return subItems;
    }

    @Override
    public List<BaseDashItem> getSubItems() {

        // Base sections have no rows; getChildItems throws a NullPointerException for any section
        // that reaches it without overriding this method.
        return null;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.section_header_item;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 places these headers at the top of the expandable hierarchy.
        return 0;
    }

    static class SectionHeaderViewHolder extends ExpandableViewHolder {
        RelativeLayout header;
        Button button;
        TextView title;
        ImageView picture;
        ImageView helpIcon;

        SectionHeaderViewHolder(View view, FlexibleAdapter adapter, final FragmentManager fragmentManager) {
            super(view, adapter, false);

            header = (RelativeLayout) view.findViewById(R.id.header);
            button = (Button) view.findViewById(R.id.button);
            picture = (ImageView) view.findViewById(R.id.picture);
            title = (TextView) view.findViewById(R.id.title);
            helpIcon = (ImageView) view.findViewById(R.id.help);

            //Make the section header full span, so it always takes the entire width in the grid
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                lp.setFullSpan(true);
            }

            // One listener shared by picture, title and header; the button text is read after toggleExpansion()
            // runs, so the label reflects the state that follows it.
            View.OnClickListener itemViewOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpansion();
                    updateButtonText();
                }
            };

            picture.setOnClickListener(itemViewOnClickListener);
            title.setOnClickListener(itemViewOnClickListener);
            header.setOnClickListener(itemViewOnClickListener);

            // The button stays hidden, yet its text is still kept in step with the expansion
            // state.
            button.setVisibility(View.GONE);

            updateButtonText();
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        private void updateButtonText() {
            // With no adapter position (-1, as inside the constructor) the label assumes the
            // section is expanded; otherwise it asks the adapter, so a collapsed header at
            // position 3 gets button_show.
            Boolean expanded = getAdapterPosition() != -1 ? mAdapter.isExpanded(getAdapterPosition()) : true;

            Context context = button.getContext();
            button.setText(context.getString(expanded ? R.string.button_hide : R.string.button_show));
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }
    }
}
