/*
 * Builds the quick-links section: a picture row, a getting-started title, four numbered action
 * rows, an "and" title, two more numbered rows and a tip row, ten rows in all. getSubItems calls
 * buildItems, which makes a new list, assigns it to the inherited items field and then returns
 * that field, so the list is rebuilt on every call. The header icon is always a star, set after
 * the superclass binds.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickLinksSection extends SectionHeaderItem {
    private Context context;

    public QuickLinksSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        // buildItems replaces the items field rather than appending to it, so repeated calls never
        // duplicate rows.
        buildItems();
        return items;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SectionHeaderViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // Runs after super.bindViewHolder, so this star drawable replaces the icon built from
        // iconName.
        holder.picture.setImageDrawable(new IconDrawable(holder.picture.getContext(),R.color.colorDarkBackground, R.color.WHITE, "star"));
    }

    public void buildItems() {

        // This local list shadows the inherited items field until it is assigned at the end of the
        // method.
        List<BaseDashItem> items = new ArrayList<>();

        //Picture Item
        PictureItem pictureItem = new PictureItem("picture", null);
        pictureItem.setImageResource(R.drawable.ic_landscape);
        items.add(pictureItem);

        //Let's Start title item
        SimpleTitleItem itemTitleLetStart = new SimpleTitleItem("title-let-start", null);
        // Titles in this section come from ResourceText.getText, not context.getString as in the
        // other sections.
        itemTitleLetStart.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_get_started));
        items.add(itemTitleLetStart);

        SimpleActionItem itemQuickLinkManageDataset = new SimpleActionItem("manage-datasets", null);
        itemQuickLinkManageDataset.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_datasets));
        // The numbered icons 1 to 6 use the tints ColDashTint_No1 to No6, the same tints the
        // dataset, route, map, feedback and help sections give their first action row; No4 goes
        // with settings.
        itemQuickLinkManageDataset.setIcon(new IconDrawable(context, "1", R.color.ColDashTint_No1, R.color.WHITE));
        items.add(itemQuickLinkManageDataset);

        //Routes item
        SimpleActionItem itemQuickLinkManageRoutes = new SimpleActionItem("manage-routes", null);
        itemQuickLinkManageRoutes.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_routes));
        itemQuickLinkManageRoutes.setIcon(new IconDrawable(context, "2", R.color.ColDashTint_No2, R.color.WHITE));
        items.add(itemQuickLinkManageRoutes);

        //Maps item
        SimpleActionItem itemQuickLinkManageMaps = new SimpleActionItem("manage-maps", null);
        itemQuickLinkManageMaps.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_maps));
        itemQuickLinkManageMaps.setIcon(new IconDrawable(context, "3", R.color.ColDashTint_No3, R.color.WHITE));
        items.add(itemQuickLinkManageMaps);

        //Setting item
        SimpleActionItem itemQuickLinkManageSettings = new SimpleActionItem("manage-settings", null);
        itemQuickLinkManageSettings.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_settings));
        itemQuickLinkManageSettings.setIcon(new IconDrawable(context, "4", R.color.ColDashTint_No4, R.color.WHITE));
        items.add(itemQuickLinkManageSettings);

        //AND title item
        SimpleTitleItem itemTitleAnd = new SimpleTitleItem("title-and", null);
        itemTitleAnd.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_and));
        items.add(itemTitleAnd);

        //Feedback item
        SimpleActionItem itemQuickLinkManageFeedback = new SimpleActionItem("manage-feedback", null);
        itemQuickLinkManageFeedback.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_feedback));
        itemQuickLinkManageFeedback.setIcon(new IconDrawable(context, "5", R.color.ColDashTint_No5, R.color.WHITE));
        items.add(itemQuickLinkManageFeedback);

        //Help item
        SimpleActionItem itemQuickLinkManageHelp = new SimpleActionItem("manage-help", null);
        itemQuickLinkManageHelp.setTitle(ResourceText.getText(context, R.string.label_dash_quick_links_help));
        itemQuickLinkManageHelp.setIcon(new IconDrawable(context, "6", R.color.ColDashTint_No6, R.color.WHITE));
        items.add(itemQuickLinkManageHelp);

        //Tip item
        SimpleTitleItem simpleTitleItem = new SimpleTitleItem("temp", null);
        // The tip label and message are joined directly with no separator, so any spacing must
        // come from the string resources.
        simpleTitleItem.setTitle(ResourceText.getText(context, R.string.lable_tip) + ResourceText.getText(context, R.string.message_dash_quick_links_top_info));
        items.add(simpleTitleItem);

        // Because the assignment happens last, items still holds the previous list while this one
        // is being built.
        this.items = items;
    }
}
