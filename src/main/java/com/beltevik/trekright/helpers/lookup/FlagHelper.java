/*
 * Wraps the user-data Flag and ItemFlag DAOs from the StoreApplication session: flag lookups,
 * counting and bulk deletion of item flags, and turning item flags into pedia ReferenceItems. Each
 * method fetches its DAO from the singleton session, so no state is kept between calls. The
 * resolve methods take a query the caller has built, run it lazily, and load each referenced item
 * through ReferenceItemHelper, dropping flags whose item does not load.
 */
package com.beltevik.trekright.helpers.lookup;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.FlagDao;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemFlagDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlagHelper {
    public static FlagDao getFlagDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getFlagDao();
    }

    public static Flag loadFlag(long flagId) {
        return getFlagDao().load(flagId);
    }

    public static List<Flag> loadFlags() {
        return getFlagDao().loadAll();
    }

    /**
     * Returns the first flag whose Image equals the given string, or null when none match;
     * limit(1) keeps the query to one row even if several flags share an image.
     */
    public static Flag findFlagByImage(String image) {
        List<Flag> flags = getFlagDao().queryBuilder().where(FlagDao.Properties.Image.eq(image)).limit(1).list();

        if (flags.size() > 0) {
            return flags.get(0);
        }

        return null;
    }

    public static ItemFlagDao getItemFlagDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getItemFlagDao();
    }

    /**
     * Counts ItemFlag rows whose ReferenceId is in refs; an empty collection returns 0 without
     * querying.
     */
    public static long countItemFlags(Collection<Long> refs) {
        int num = refs.size();
        if (num == 0)
            return 0;

        // Large id sets are counted in chunks to stay below SQLite's bound-parameter limit
        if (num > 900) {
            List<Long> allIds = new ArrayList<Long>(refs);

            // Slices are 800 ids wide, and start begins at -800 so the first pass yields [0,800).
            // For 2000 refs the passes are [0,800), [800,1600) and [1600,2000), and the loop stops
            // once end is clamped to num. Per-slice counts add up correctly because each row has
            // one ReferenceId; an id repeated in refs across two slices would be counted twice.
            int sum = 800;
            int start = -sum;
            int end = 0;
            Long count = 0L;
            do {
                start += sum;
                end += sum;
                if (num <= end)
                    end = num;

                List<Long> subIds = allIds.subList(start, end);
                QueryBuilder<ItemFlag> qb = getItemFlagDao().queryBuilder();
                qb.where(ItemFlagDao.Properties.ReferenceId.in(subIds));
                count += qb.count();
            } while (end != num);

            return count;
        }
        else {
            QueryBuilder<ItemFlag> qb = getItemFlagDao().queryBuilder();
            qb.where(ItemFlagDao.Properties.ReferenceId.in(refs));
            return qb.count();
        }
    }

    public static List<ItemFlag> loadItemFlags() {
        return getItemFlagDao().loadAll();
    }

    /**
     * Deletes every ItemFlag row, for all items and all flags.
     */
    public static void clearItemFlags(Context context) {
        getItemFlagDao().deleteAll();
    }

    /**
     * listLazy loads ItemFlag entities on demand as the loop iterates. Each flag then costs one
     * ReferenceItem load, and flags whose item is not found are left out, so the result can be
     * shorter than the query's row count.
     */
    public static List<ReferenceItem> resolveFlaggedItems(QueryBuilder<ItemFlag> qb) {
        List<ItemFlag> itemFlags = qb.listLazy();

        List<ReferenceItem> referenceItems = new ArrayList<>();
        for (ItemFlag itemFlag : itemFlags) {
            ReferenceItem referenceItem = ReferenceItemHelper.loadItem(itemFlag.getReferenceId());
            if (referenceItem != null)
                referenceItems.add(referenceItem);
        }

        return referenceItems;
    }

    public static List<ReferenceItem> resolveFlaggedItemsByName(QueryBuilder<ItemFlag> qb, String like) {
        // An empty like string turns the name test off; a null one throws on equals.
        Boolean searchByName = !like.equals("");

        List<ItemFlag> itemFlags = qb.listLazy();

        List<ReferenceItem> referenceItems = new ArrayList<>();
        if (searchByName) {
            for (ItemFlag itemFlag : itemFlags) {
                ReferenceItem referenceItem = ReferenceItemHelper.loadItem(itemFlag.getReferenceId());

                if (referenceItem != null) {
                    String nameforsearch = referenceItem.getNameforsearch();
                    if (nameforsearch == null)
                        continue;

                    // A case-sensitive substring test on Nameforsearch; items with a null search
                    // name are skipped instead of failing.
                    if (nameforsearch.contains(like)) {
                        referenceItems.add(referenceItem);
                    }
                }
            }
        }
        else {
            for (ItemFlag itemFlag : itemFlags) {
                ReferenceItem referenceItem = ReferenceItemHelper.loadItem(itemFlag.getReferenceId());
                if (referenceItem != null)
                    referenceItems.add(referenceItem);
            }
        }

        return referenceItems;
    }
}
