/*
 * Builds the feedback section's rows fresh on each getSubItems call: one title row holding a
 * help-wanted message, then contact-us and rate-us action rows. The stored Context supplies the
 * strings and icons.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSection extends SectionHeaderItem {

    Fragment fragment;
    private Context context;

    public FeedbackSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context, Fragment fragment) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        List<BaseDashItem> items = new ArrayList<>();

        //Help wanted
        String listItemTitle = "<strong>" + context.getString(R.string.label_dash_help_make_better) + "</strong>";
        String listItem1 = "<br>" + context.getString(R.string.label_dash_help_list_1);
        String listItem2 = "<br>" + context.getString(R.string.label_dash_help_list_2);
        String listItem3 = "<br>" + context.getString(R.string.label_dash_help_list_3);
        String listItem4 = "<br>" + context.getString(R.string.label_dash_help_list_4);
        String listItem5 = "<br>" + context.getString(R.string.label_dash_help_list_5);


        // The id feedback-context names this text-only row, which gets no icon or action.
        SimpleTitleItem simpleTitleItemAnyTip = new SimpleTitleItem("feedback-context", null);
        simpleTitleItemAnyTip.setTitle(listItemTitle + listItem1 + listItem2 + listItem3 + listItem4 + listItem5);
        items.add(simpleTitleItemAnyTip);

        //Contact Us
        SimpleActionItem contactUs = new SimpleActionItem("send-feedback", null);
        contactUs.setTitle(context.getString(R.string.label_contact_us));
        // ColDashTint_No5 marks the section's first action row; rate-us uses the shared
        // ColNavBarBackground tint.
        contactUs.setIcon(new IconDrawable(context, R.color.ColDashTint_No5, R.color.WHITE, "circle_arrow_right"));
        items.add(contactUs);

        //Rate Us
        SimpleActionItem rateUs = new SimpleActionItem("rate-us", null);
        rateUs.setTitle(context.getString(R.string.label_rate_us));
        rateUs.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "star_empty"));
        items.add(rateUs);

        return items;
    }
}
