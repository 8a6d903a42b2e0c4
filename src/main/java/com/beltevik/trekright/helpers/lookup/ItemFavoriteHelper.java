/*
 * Reads item favourites from the user-data greenDAO session and turns them into pedia
 * ReferenceItems through ReferenceItemHelper.loadItem, skipping favourites whose item does not
 * load. The query methods take a prepared QueryBuilder and differ in how they narrow it: by
 * separate conditions, by a text match, or by counting the favourites for a set of reference ids.
 */
package com.beltevik.trekright.helpers.lookup;

import android.content.Context;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFavoriteDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemFavoriteHelper {

    /**
     * The context is not used; every favourite row is deleted.
     */
    public static void clearFavorites(Context context) {
        getFavoriteDao().deleteAll();
    }

    /**
     * Get all item favorites
     *
     * @return a list of all item favorites
     */
    public static List<ItemFavorite> getAllFavorites() {
        ItemFavoriteDao favoriteDao = getFavoriteDao();
        return favoriteDao.loadAll();
    }

    /**
     * Get the dao for item favorites
     *
     * @return the favorite dao
     */
    public static ItemFavoriteDao getFavoriteDao() {
        // There are no null checks, so a missing application or session throws
        // NullPointerException here.
        return StoreApplication.getInstance().getUserDataDaoSession().getItemFavoriteDao();
    }

    /**
     * Gather the reference items of the favorites matched by the query, or by each of the criteria
     *
     * @param query    query to execute
     * @param criteria additional criteria
     * @param dao      favoriteDao to query
     * @return list of items
     */
    public static List<ReferenceItem> collectReferenceItems(QueryBuilder<ItemFavorite> query, List<WhereCondition> criteria, ItemFavoriteDao dao) {
        if (query == null)
            return new ArrayList<>();

        List<ReferenceItem> items = new ArrayList<>();

        // Without both criteria and a DAO, the prepared query is run as given.
        if (criteria == null || dao == null) {
            for (ItemFavorite fav : query.list()) {
                ReferenceItem item = ReferenceItemHelper.loadItem(fav.getReferenceId());
                //noinspection ConstantConditions
                if (item != null)
                    items.add(item);
            }
        } else {
            // Otherwise the query argument is ignored and each condition runs as its own query,
            // with results appended in order; a favourite matching two conditions appears twice.
            for (WhereCondition condition : criteria) {
                QueryBuilder<ItemFavorite> item;
                item = dao.queryBuilder();
                item.where(condition);
                for (ItemFavorite fav : item.list()) {
                    ReferenceItem refItem = ReferenceItemHelper.loadItem(fav.getReferenceId());
                    if (refItem != null) items.add(refItem);
                }
            }
        }

        return items;
    }

    /**
     * An empty search returns every item the query finds. Otherwise only items whose nameforsearch
     * contains search, compared case-sensitively, are kept, and items without nameforsearch are
     * skipped. search must not be null.
     */
    public static List<ReferenceItem> searchFavorites(QueryBuilder<ItemFavorite> query, String search) {

        boolean textFilter = !search.equals("");
        // listLazy loads each entity when it is accessed rather than all at once.
        List<ItemFavorite> itemList = query.listLazy();
        List<ReferenceItem> items = new ArrayList<>();

        if (textFilter) {
            for (ItemFavorite itemFav : itemList) {
                ReferenceItem refItem = ReferenceItemHelper.loadItem(itemFav.getReferenceId());
                if (refItem == null)
                    continue;
                if (refItem.getNameforsearch() == null)
                    continue;


                if (refItem.getNameforsearch().contains(search)) {
                    items.add(refItem);
                }
            }
        } else {
            for (ItemFavorite itemFav : itemList) {
                ReferenceItem refItem = ReferenceItemHelper.loadItem(itemFav.getReferenceId());
                if (refItem == null)
                    continue;
                items.add(refItem);
            }
        }

        return items;
    }

    // More than 900 ids are counted in chunks of 800 to keep the number of query parameters small
    public static long countFavorites(Collection<Long> refIds) {
        int size = refIds.size();
        if (size == 0) return 0;
        if (size > 900) {
            List<Long> refList = new ArrayList<>(refIds);
            List<Long> subList;
            // Starting from at -800 makes the first pass cover 0 to 800. Example: 1000 ids give
            // the chunks 0 to 800 and 800 to 1000, the loop stops once to reaches size, and the
            // two counts are summed.
            int from = -800, to = 0;
            Long count = (long) 0;

            do {
                from = from + 800;
                to = to + 800;
                if (size <= to) to = size;
                subList = refList.subList(from, to);
                QueryBuilder<ItemFavorite> builder = getFavoriteDao().queryBuilder();
                builder.where(ItemFavoriteDao.Properties.ReferenceId.in(subList));
                count += builder.count();
            } while (to != size);
            return count;
        } else {
            // Up to 900 ids go into a single IN query.
            QueryBuilder<ItemFavorite> builder = getFavoriteDao().queryBuilder();
            builder.where(ItemFavoriteDao.Properties.ReferenceId.in(refIds));
            return builder.count();
        }
    }
}
