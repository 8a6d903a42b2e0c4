/*
 * Builds the dashboard's settings list as a new list of rows on each getSubItems call: a title
 * row, a unit toggle, an auto-update toggle, a location service row with an optional hint, and
 * three info rows. Subtitles come from UnitFormatter's locale type, the DB_AUTO_UPDATE flag in a
 * private preference file, and LocationHelper. The context given to the constructor is used for
 * every string, color, preference and location lookup, so it must stay usable for as long as the
 * list can be rebuilt.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.list.items.ListItem;
import com.beltevik.trekright.helpers.LocationHelper;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the settings rows of the dashboard. Each subtitle reflects state read when getSubItems runs,
 * so the list must be rebuilt to show a changed setting.
 */
public class SettingsDashboardSection extends SectionHeaderItem {

    /**
     * Text for the first row, kept apart from the title passed to the superclass; it stays null
     * until setTitle is called.
     */
    private String title2;
    private Context context;
    Fragment fragment;

    public SettingsDashboardSection(String identifier, String title, String symName, FragmentManager fm, Context context, Fragment fragment) {
        super(identifier, title, symName, fm);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        // The raw list type lets the ListItem-typed title rows sit beside SimpleActionItem rows;
        // the return is an unchecked conversion to List<BaseDashItem>.
        List items = new ArrayList<>();

        // Rows are created with a null parent; no header is attached here.
        ListItem<SimpleTitleItem.SimpleTitleViewHolder> settingsContext  = new SimpleTitleItem("settings-context", null);
        // title2 stays null until setTitle is called, so call setTitle before getSubItems or the
        // first row has no title.
        settingsContext.setTitle(this.title2);
        items.add(settingsContext);

        SimpleActionItem toggleMetricAction  = new SimpleActionItem("toggle-metric", null);

        // 0 is metric, 1 and 2 are imperial; any other value leaves the subtitle unset
        switch (UnitFormatter.getLocaleType()) {
            case 1:
            case 2:
                toggleMetricAction.setSubtitle(context.getString(R.string.label_units_imperial));
                break;
            case 0:
                toggleMetricAction.setSubtitle(context.getString(R.string.label_units_metric));
                break;
        }

        toggleMetricAction.setTitle(context.getString(R.string.label_toggle_metric_imperial));
        // Resources.getColor turns the color resource into an ARGB int, which SimpleActionItem
        // later applies as the subtitle text color.
        toggleMetricAction.setTintColor(context.getResources().getColor(R.color.ColDashTint_No4));
        // The icon is drawn from two color resources and an icon name.
        toggleMetricAction.setIcon(new IconDrawable(
                context,
                R.color.ColDashTint_No4,
                R.color.WHITE,
                "circle_arrow_right"
        ));
        items.add(toggleMetricAction);

        // A missing key defaults to true, so on a fresh install the row reads as enabled.
        SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        boolean auto = prefs.getBoolean("DB_AUTO_UPDATE", true);

        String stateStr = auto?context.getString(R.string.label_enabled):context.getString(R.string.label_disabled);
        SimpleActionItem autoUpdateListAction  = new SimpleActionItem("auto-updates", null);
        autoUpdateListAction.setTitle(context.getString(R.string.label_check_updates_auto));
        autoUpdateListAction.setTintColor(context.getResources().getColor(R.color.ColDashTint_No4));
        autoUpdateListAction.setIcon(new IconDrawable(
                context,
                R.color.ColNavBarBackground,
                R.color.WHITE,
                "globe"
        ));
        autoUpdateListAction.setSubtitle(stateStr);
        items.add(autoUpdateListAction);

        // The boxed Boolean is unboxed both in the ternary below and in the hint check.
        Boolean enabled = LocationHelper.isLocationAvailable(context);
        String serviceStateString = enabled ? context.getString(R.string.label_enabled) : context.getString(R.string.label_disabled);

        SimpleActionItem locationServiceAction  = new SimpleActionItem("location-service", null);
        locationServiceAction.setTitle(context.getString(R.string.label_dash_location_service));
        locationServiceAction.setTintColor(context.getResources().getColor(R.color.ColDashTint_No4));
        locationServiceAction.setIcon(new IconDrawable(
                context,
                R.color.ColNavBarBackground,
                R.color.WHITE,
                "direction"
        ));
        locationServiceAction.setSubtitle(serviceStateString);
        items.add(locationServiceAction);

        // The hint row only appears when location is unavailable, so the list holds 8 rows in that
        // case and 7 otherwise.
        if (!enabled) {
            String hintText = context.getString(R.string.message_location_premission);
            ListItem<SimpleTitleItem.SimpleTitleViewHolder> hint  = new SimpleTitleItem("location-service-tip", null);
            hint.setTitle(hintText);
            items.add(hint);
        }

        // The last three rows get no tint color, so tintColor stays 0; this has no effect because
        // their subtitle stays null and the subtitle view is hidden when bound.
        SimpleActionItem aboutAction  = new SimpleActionItem("about-app", null);
        aboutAction.setTitle(context.getString(R.string.label_app_about));
        aboutAction.setIcon(new IconDrawable(
                context,
                R.color.ColNavBarBackground,
                R.color.WHITE,
                "circle_info"
        ));
        items.add(aboutAction);

        SimpleActionItem credits  = new SimpleActionItem("app-credits", null);
        credits.setTitle(context.getString(R.string.label_dash_app_credits));
        credits.setIcon(new IconDrawable(
                context,
                R.color.ColNavBarBackground,
                R.color.WHITE,
                "certificate"
        ));
        items.add(credits);

        SimpleActionItem legalese  = new SimpleActionItem("app-legalese", null);
        legalese.setTitle(context.getString(R.string.label_dash_legalese));
        legalese.setIcon(new IconDrawable(
                context,
                R.color.ColNavBarBackground,
                R.color.WHITE,
                "sadface"
        ));
        items.add(legalese);

        // Each call returns a new list, so changing it does not touch rows from earlier calls.
        return items;
    }

    /**
     * Sets the text of the first row. It is read on each getSubItems call, not at the time it is set.
     */
    public void setTitle(String title2) {
        this.title2 = title2;
    }

}
