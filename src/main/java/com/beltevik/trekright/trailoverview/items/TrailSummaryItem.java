/*
 * Builds the trail summary section: a header whose picture is replaced by a star icon and whose
 * sub-items are rebuilt on every getSubItems call. The list holds a cached picture row named after
 * the current section, an about title, four numbered quick-link actions and a tip row.
 * refreshTrailName copies the current section's name into the cached picture row, so calling it
 * after the section changes updates the title without building a new list.
 */
package com.beltevik.trekright.trailoverview.items;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.drawable.IconDrawable;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.ArrayList;
import java.util.List;

public class TrailSummaryItem extends HeaderItem {

    /**
     * Created on the first getSubItems call and reused afterwards, so its title survives later
     * rebuilds.
     */
    PictureItem pictureItem;
    private Context context;


    public TrailSummaryItem(String id, String title, String icon, FragmentManager fragmentManager, Context context) {
        super(id, title, icon, fragmentManager);
        this.context = context;
    }

    @Override
    public List<BaseItem> getSubItems() {
        // A raw list lets title, action and picture items share one list, which is returned as
        // List<BaseItem>.
        List items = new ArrayList<>();
        // add picture header
        if (pictureItem == null) {
            pictureItem = new PictureItem("picture", this);
            pictureItem.setImageResId(R.drawable.ic_trail);
            // Naming the row right after creating it gives it a title on the first build; later
            // builds keep whatever title it has.
            refreshTrailName();

        }
        items.add(pictureItem);

        // Apart from the picture row, every item is a new object on each call, with fixed ids.
        SimpleTitleItem2 section = new SimpleTitleItem2("title-let-start", this);
        section.setTitle(ResourceText.getText(context, R.string.label_trail_quick_links_about));
        items.add(section);

        SimpleActionItem essentialsAction = new SimpleActionItem("manage-essential", this);
        essentialsAction.setTitle(ResourceText.getText(context, R.string.label_trail_quick_links_essentials));
        // The four actions pass "1" to "4" and the colour resources ColTrailTint_No1 to No4, in
        // list order.
        essentialsAction.setIcon(new IconDrawable(context, "1", R.color.ColTrailTint_No1, R.color.WHITE));
        items.add(essentialsAction);


        SimpleActionItem trailAction = new SimpleActionItem("trail-description", this);
        trailAction.setTitle(ResourceText.getText(context, R.string.label_trail_quick_links_trail));
        trailAction.setIcon(new IconDrawable(context, "2", R.color.ColTrailTint_No2, R.color.WHITE));
        items.add(trailAction);


        SimpleActionItem wayAction = new SimpleActionItem("waypoints", this);
        wayAction.setTitle(context.getString(R.string.label_waypoints_and_highlights));
        wayAction.setIcon(new IconDrawable(context, "3", R.color.ColTrailTint_No3, R.color.WHITE));
        items.add(wayAction);

        SimpleActionItem resourceAction = new SimpleActionItem("resources", this);
        resourceAction.setTitle(ResourceText.getText(context, R.string.label_contextual_resources));
        resourceAction.setIcon(new IconDrawable(context, "4", R.color.ColTrailTint_No4, R.color.WHITE));
        items.add(resourceAction);


        ListItem infoItem = new SimpleTitleItem2("temp", this);
                // The tip label and message are joined with no separator between them.
                infoItem.setTitle(ResourceText.getText(context, R.string.lable_tip) + ResourceText.getText(context, R.string.message_trail_tip));
        items.add(infoItem);

        return items;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // Runs after super.bindViewHolder so that this star icon is the one the header image ends up with.
        holder.picture.setImageDrawable(new IconDrawable(holder.picture.getContext(), R.color.colorDarkBackground, R.color.WHITE, "star"));

    }

    /**
     * Does nothing until getSubItems() has made the picture item. When no section is current, the title is
     * cleared.
     */
    public void refreshTrailName() {
        if (pictureItem != null) {
            ReferenceItem section = RouteTracker.currentSection;
            String sectionName = "";

            if (section != null)
                sectionName = section.getName();
            pictureItem.setTitle(sectionName);
        }

    }

}
