/*
 * Builds the help section's rows fresh on each getSubItems call: a title row with a bold heading
 * and one message line, then four action rows. The first two action rows carry only a title and an
 * icon. The website and email rows also get a tint color and a URL, read from AppSettings under
 * the keys Project_URL and Feedback_URL.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

public class HelpSection extends SectionHeaderItem {

    Fragment fragment;
    private Context context;

    public HelpSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context, Fragment fragment) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        List<BaseDashItem> items = new ArrayList<>();

        //Help available
        String listItemTitle = "<strong>" + context.getString(R.string.label_dash_help_available) + "</strong>";
        String listItem1 = "<br>" + context.getString(R.string.message_any_issue_options);

        SimpleTitleItem understandTip = new SimpleTitleItem("help-context", null);
        understandTip.setTitle(listItemTitle + listItem1);
        items.add(understandTip);

        SimpleActionItem itemTipChecksums = new SimpleActionItem("getting-started", null);
        itemTipChecksums.setTitle(context.getString(R.string.label_check_getting_started));
        // ColDashTint_No6 is this section's tint for its first action row; the later rows use
        // ColNavBarBackground.
        itemTipChecksums.setIcon(new IconDrawable(context, R.color.ColDashTint_No6, R.color.WHITE, "circle_arrow_right"));
        items.add(itemTipChecksums);

        //Action Button info
        SimpleActionItem itemContextualButtons = new SimpleActionItem("contextual-buttons", null);
        itemContextualButtons.setTitle(context.getString(R.string.label_context_help_button));
        itemContextualButtons.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "circle_question_mark"));
        items.add(itemContextualButtons);

        //Mobile website item
        SimpleActionItem itemWebsite = new SimpleActionItem("website", null);
        itemWebsite.setTitle(context.getString(R.string.label_website));
        // getColor resolves the resource id to an actual color value here, whereas IconDrawable
        // receives the resource ids themselves.
        itemWebsite.setTintColor(context.getResources().getColor(R.color.ColNavBarBackground));
        itemWebsite.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "globe"));
        itemWebsite.setUrl(AppSettings.getString(context, "Project_URL"));
        items.add(itemWebsite);

        //Email item
        SimpleActionItem itemEmail = new SimpleActionItem("email", null);
        // This title goes through ResourceText.label, not context.getString like the other rows.
        itemEmail.setTitle(ResourceText.label(context, R.string.label_email_us));
        itemEmail.setTintColor(context.getResources().getColor(R.color.ColNavBarBackground));
        itemEmail.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "email"));
        // The URL is whatever AppSettings returns for Feedback_URL when the list is built, so
        // rebuilding the list picks up a changed setting.
        itemEmail.setUrl(AppSettings.getString(context, "Feedback_URL"));
        items.add(itemEmail);

        return items;
    }
}
