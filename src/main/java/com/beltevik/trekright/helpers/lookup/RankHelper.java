/*
 * Loads and clears user item ranks through the ItemRankDao from the StoreApplication session.
 * After clearing, a MainActivity host is asked to reload its fragment so the screen reflects the
 * emptied ranks.
 */
package com.beltevik.trekright.helpers.lookup;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.models.userdata.ItemRank;
import com.beltevik.trekright.models.userdata.ItemRankDao;

import java.util.List;

public class RankHelper {
    public static ItemRankDao getItemRankDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getItemRankDao();
    }

    public static List<ItemRank> loadRanks() {
        return getItemRankDao().loadAll();
    }

    public static void clearRanks(Context context) {
        getItemRankDao().deleteAll();
        if (context instanceof MainActivity)
            ((MainActivity)context).reloadFragment();
    }
}
