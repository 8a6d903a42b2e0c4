/*
 * Builds the dashboard's dataset section rows as a fresh list on each getSubItems call. The list
 * starts with a title row carrying the name given to setDatasetName, followed by action rows told
 * apart by their string ids. The change-dataset row appears only when AppSettings reports dataset
 * selection as enabled, so the list holds seven or eight rows. setDatasetName must run before
 * getSubItems for the title to show the current name, because the name is copied into the row when
 * the list is built.
 */
package com.beltevik.trekright.UseCases.TabDashboard.items;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.drawable.IconDrawable;

import java.util.ArrayList;
import java.util.List;

public class DatasetSection extends SectionHeaderItem {

    /**
     * Stays null until setDatasetName is called; if getSubItems runs first, the title row is built
     * with a null title.
     */
    private String datasetName;
    Fragment fragment;
    private Context context;

    public DatasetSection(String id, String title, String iconName, FragmentManager fragmentManager, Context context, Fragment fragment) {
        super(id, title, iconName, fragmentManager);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public List<BaseDashItem> getSubItems() {
        // New row objects are made on every call, so rows from an earlier call are not updated by
        // later changes.
        List<BaseDashItem> items = new ArrayList<>();

        //Dataset Name
        SimpleTitleItem currentDatasetTitle = new SimpleTitleItem("current-dataset-context", null);
        currentDatasetTitle.setTitle(datasetName);
        items.add(currentDatasetTitle);

        //Change Dataset
        if ((AppSettings.isDatasetSelectionEnabled(context))) {
            SimpleActionItem changeDataset = new SimpleActionItem("change-dataset", null);
            changeDataset.setTitle(context.getString(R.string.label_dash_change_dataset));
            // Only the first action row uses the section's own tint, ColDashTint_No1; the
            // remaining rows share ColNavBarBackground.
            changeDataset.setIcon(new IconDrawable(context, R.color.ColDashTint_No1, R.color.WHITE, "circle_arrow_right"));
            items.add(changeDataset);
        }

        //Check for update
        SimpleActionItem checkForUpdate = new SimpleActionItem("check-updates", null);
        checkForUpdate.setTitle(context.getString(R.string.label_check_updates));
        checkForUpdate.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "globe"));
        items.add(checkForUpdate);

        //Dataset info
        SimpleActionItem datasetInfo = new SimpleActionItem("dataset-info", null);
        datasetInfo.setTitle(context.getString(R.string.label_dash_dataset_info));
        datasetInfo.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "circle_info"));
        items.add(datasetInfo);

        //News items
        SimpleActionItem news = new SimpleActionItem("news", null);
        news.setTitle(context.getString(R.string.label_dash_latest_news));
        news.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "newspaper"));
        items.add(news);

        //Welcome screen
        SimpleActionItem welcome = new SimpleActionItem("welcome", null);
        welcome.setTitle(context.getString(R.string.label_dash_welcome_screen));
        welcome.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "tick"));
        items.add(welcome);

        //Dataset credits
        SimpleActionItem credits = new SimpleActionItem("credits", null);
        credits.setTitle(context.getString(R.string.label_dash_dataset_credits));
        credits.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "certificate"));
        items.add(credits);

        //Import user data
        SimpleActionItem userData = new SimpleActionItem("user-data", null);
        userData.setTitle(context.getString(R.string.label_import_user_data));
        userData.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "file_import"));
        items.add(userData);

        //Clear ratings
        SimpleActionItem clearRatings = new SimpleActionItem("clear-ratings", null);
        clearRatings.setTitle(context.getString(R.string.title_purge_data));
        clearRatings.setIcon(new IconDrawable(context, R.color.ColNavBarBackground, R.color.WHITE, "erase"));
        items.add(clearRatings);

        return items;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }
}
