/*
 * Queries pedia ReferenceItems through the ReferenceItemDao of the StoreApplication pedia session:
 * by map viewport, name, category, id sets, route and Porder ordering. filterItems then narrows an
 * already loaded list against the saved Filter for a category and type, reading the filter's
 * selections from user-data session tables. The id-set loaders split large collections into 800-id
 * slices. The raw SQL queries use greenDAO's T alias for the item table. All methods are static
 * and keep no state.
 */
package com.beltevik.trekright.helpers.lookup;

import com.google.android.gms.maps.model.VisibleRegion;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.CategoryDao;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.ReferenceItemDao;
import com.beltevik.trekright.models.pedia.RegionReference;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.Filter;
import com.beltevik.trekright.models.userdata.FilterAttributes;
import com.beltevik.trekright.models.userdata.FilterAttributesDao;
import com.beltevik.trekright.models.userdata.FilterFlagDao;
import com.beltevik.trekright.models.userdata.FilterRankDao;
import com.beltevik.trekright.models.userdata.FilterRegionsDao;
import com.beltevik.trekright.models.userdata.FilterTypeDao;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.Route;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReferenceItemHelper {
    public static ReferenceItemDao getReferenceItemDao() {
        return StoreApplication.getInstance().getPediaDaoSession().getReferenceItemDao();
    }

    /**
     * Keeps items whose CatType is not 2, whose zoom scope holds the current zoom, and whose
     * coordinates lie inside the viewport. An item's own SCOPE_MIN and SCOPE_MAX decide when set;
     * otherwise the joined type's values do. At zoom 12, an item with null SCOPE_MIN whose type
     * has SCOPE_MIN 10 passes, while SCOPE_MIN 14 on the item itself excludes it. An item with no
     * scope of its own and no matching type row drops out, since a comparison with NULL is not
     * true.
     */
    public static List<ReferenceItem> getItemsInBounds(VisibleRegion bounds, int zoom, int maxItems) {
        String query = "LEFT JOIN TYPE TY ON (TYPE_ID = TY._ID) WHERE " +
                " (T.CAT_TYPE != ?) AND " +
                " (((T.SCOPE_MIN IS NOT NULL) AND (T.SCOPE_MIN <= ?)) OR ((T.SCOPE_MIN IS NULL) AND (TY.SCOPE_MIN <= ?)) ) AND" +
                "(((T.SCOPE_MAX IS NOT NULL) AND (T.SCOPE_MAX >= ?)) OR ((T.SCOPE_MAX IS NULL) AND (TY.SCOPE_MAX >= ?)))" +
                " AND(LATITUDE <= ?) AND (LATITUDE >= ?) AND (LONGITUDE <= ?) AND (LONGITUDE >= ?)";

        // Bind order follows the placeholders: the CatType value, zoom four times, then north and
        // south latitude, then east and west longitude.
        return getReferenceItemDao().queryRawCreate(query,
                2,
                zoom, zoom, zoom, zoom,
                bounds.latLngBounds.northeast.latitude, bounds.latLngBounds.southwest.latitude,
                bounds.latLngBounds.northeast.longitude, bounds.latLngBounds.southwest.longitude).list();
    }

    public static ReferenceItem loadItem(long id) {
        return getReferenceItemDao().load(id);
    }

    public static List<ReferenceItem> loadAllItems() {
        return getReferenceItemDao().queryBuilder().list();
    }

    /**
     * Matches the term anywhere in Nameforsearch and excludes CatType 2 items. The term is not
     * lower-cased here, and any % or _ in it acts as a LIKE wildcard.
     */
    public static List<ReferenceItem> findItemsByName(String query) {
        QueryBuilder<ReferenceItem> queryBuilder = getReferenceItemDao().queryBuilder();
        queryBuilder.where(ReferenceItemDao.Properties.CatType.notEq(2), ReferenceItemDao.Properties.Nameforsearch.like("%" + query + "%"));
        return queryBuilder.list();
    }

    /**
     * An empty term lists the whole category, while a non-empty term is lower-cased and matched
     * anywhere in Nameforsearch. A null term goes to the else branch and throws on toLowerCase.
     * Results run from highest Porder down, with ties ordered by name.
     */
    public static List<ReferenceItem> getItemsByCategory(long categoryId, String searchTerm) {
        if ("".equals(searchTerm)) {
            return getReferenceItemDao().queryBuilder().where(ReferenceItemDao.Properties.CategoryId.eq(categoryId)).orderDesc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch).list();
        }
        else {
            String like = "%" + searchTerm.toLowerCase() + "%";
            return getReferenceItemDao().queryBuilder().where(ReferenceItemDao.Properties.CategoryId.eq(categoryId)).where(ReferenceItemDao.Properties.Nameforsearch.like(like)).orderDesc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch).list();
        }
    }

    /**
     * Returns the input list itself when no filter exists for the category and type. Otherwise an
     * item is kept only if it passes every enabled test in turn: favourite, near me, near me 5,
     * has notes, type, rank, flag, regions and attributes. Each selection-table test first counts
     * the filter's rows there, and a count of zero means that test is off. These counts run per
     * item, so each item costs several queries.
     */
    public static List<ReferenceItem> filterItems(List<ReferenceItem> referenceItems, long categoryId, long poiTypeId) {
        Filter filter = FilterHelper.findFilter(categoryId, poiTypeId);

        if (filter == null)
            return referenceItems;

        List<ReferenceItem> items = new ArrayList<ReferenceItem>();

        for (ReferenceItem item : referenceItems) {
            // A boolean test applies only when it is set on the filter; then the item must have
            // the same value true, so an unset filter flag never excludes anything.
            if (filter.getIsFavorite() && filter.getIsFavorite() != item.getFavorited())
                continue;

            if (filter.getIsNearMe() && filter.getIsNearMe() != item.getIsNearMe())
                continue;

            if (filter.getIsNearMe5() && filter.getIsNearMe5() != item.getIsNearMe5())
                continue;

            // An item with 3 notes passes the has-notes test and one with 0 is dropped.
            if (filter.getHasNotes() && filter.getHasNotes() != (item.getNotesCount() > 0))
                continue;

            Type type = item.getType();
            AbstractDao filterTypeDao = StoreApplication.getInstance().getUserDataDaoSession().getFilterTypeDao();
            // When the filter lists any types, an item with no type is dropped, as is one whose
            // type id is not among the listed rows.
            if (Long.valueOf(filterTypeDao.queryBuilder().where(FilterTypeDao.Properties.FilterId.eq(filter.getId())).count()) > 0 &&
                (type == null ||
                Long.valueOf(filterTypeDao.queryBuilder().where(FilterTypeDao.Properties.FilterId.eq(filter.getId()),
                        FilterTypeDao.Properties.TypeId.eq(type.getId())).count()) == 0))
                continue;

            // A rank of 0 fails whenever rank selections exist: a filter selecting ranks 4 and 5
            // drops items ranked 0 or 3.
            int rating = item.getRank();

            AbstractDao filterRankDao = StoreApplication.getInstance().getUserDataDaoSession().getFilterRankDao();
            if (Long.valueOf(filterRankDao.queryBuilder().where(FilterRankDao.Properties.FilterId.eq(filter.getId())).count()) > 0 &&
                (rating == 0 ||
                 Long.valueOf(filterRankDao.queryBuilder().where(FilterRankDao.Properties.FilterId.eq(filter.getId()),
                         FilterRankDao.Properties.RankId.eq(rating)).count()) == 0))
                continue;

            // An unflagged item fails as soon as the filter selects any flag.
            Flag flag = item.getFlag();
            AbstractDao filterFlagDao = StoreApplication.getInstance().getUserDataDaoSession().getFilterFlagDao();
            if (Long.valueOf(filterFlagDao.queryBuilder().where(FilterFlagDao.Properties.FilterId.eq(filter.getId())).count()) > 0 &&
                (flag == null ||
                 Long.valueOf(filterFlagDao.queryBuilder().where(FilterFlagDao.Properties.FilterId.eq(filter.getId()),
                         FilterFlagDao.Properties.FlagId.eq(flag.getId())).count()) == 0))
                continue;

            AbstractDao filterRegionsDao = StoreApplication.getInstance().getUserDataDaoSession().getFilterRegionsDao();
            if (Long.valueOf(filterRegionsDao.queryBuilder().where(FilterRegionsDao.Properties.FilterId.eq(filter.getId())).count()) > 0) {
                // An item with no regions passes this test, because the loop below finds nothing
                // to reject.
                Boolean skip = false;

                // Every region of the item has to be selected in the filter
                for (RegionReference region : item.getRegions()) {
                    if (Long.valueOf(filterRegionsDao.queryBuilder().where(
                            FilterRegionsDao.Properties.FilterId.eq(filter.getId()),
                            FilterRegionsDao.Properties.RegionId.eq(region.getRegionId())).count()) == 0) {
                        skip = true;
                        break;
                    }
                }

                if (skip)
                    continue;
            }

            AbstractDao filterAttributesDao = StoreApplication.getInstance().getUserDataDaoSession().getFilterAttributesDao();
            if (Long.valueOf(filterAttributesDao.queryBuilder().where(FilterAttributesDao.Properties.FilterId.eq(filter.getId())).count()) > 0) {
                Boolean skip = false;

                // Every attribute selected in the filter has to be present on the item; the session
                // hands back the same Filter, so its cached list may predate the last change
                filter.resetFilterAttributesList();
                // For each selected attribute the item's attribute list is searched linearly, so
                // an item with no attributes fails as soon as any attribute is selected.
                for (FilterAttributes filterAttributes : filter.getFilterAttributesList()) {
                    Boolean found = false;
                    for (AttributeReference attributeReference : item.getAttributes()) {
                        if (filterAttributes.getAttributeId() == attributeReference.getAttributeId()) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        skip = true;
                        break;
                    }
                }

                if (skip)
                    continue;
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Loads items whose Id is in refs; ids with no row are simply absent. Above 100 ids the sliced
     * path is taken, and for 150 ids that is a single [0,150) slice. Results are appended slice by
     * slice in the iteration order of refs.
     */
    public static List<ReferenceItem> loadItemsByIds(Collection<Long> refs) {
        int num = refs.size();
        if (num == 0)
            return new ArrayList<ReferenceItem>();

        if (num > 100) {
            List<Long> allIds = new ArrayList<Long>(refs);
            List<ReferenceItem> referenceItems = new ArrayList<ReferenceItem>();

            // For 1700 ids the slices are [0,800), [800,1600) and [1600,1700), and the loop ends
            // once end is clamped to num.
            int sum = 800;
            int start = -sum;
            int end = 0;
            do {
                start += sum;
                end += sum;
                if (num <= end)
                    end = num;

                List<Long> subIds = allIds.subList(start, end);

                QueryBuilder<ReferenceItem> qb = getReferenceItemDao().queryBuilder();
                qb.where(ReferenceItemDao.Properties.Id.in(subIds));
                referenceItems.addAll(qb.list());
            } while (end != num);

            return referenceItems;
        }
        else {
            QueryBuilder<ReferenceItem> qb = getReferenceItemDao().queryBuilder();
            qb.where(ReferenceItemDao.Properties.Id.in(refs));
            return qb.list();
        }
    }

    /**
     * Same slicing as loadItemsByIds but with a 900-id threshold and an extra CategoryId match.
     * Ordering by descending Porder and then name holds within each slice, and slices are appended
     * one after another.
     */
    public static List<ReferenceItem> loadItemsByIdsAndCategory(Collection<Long> refs, Long catId) {
        int num = refs.size();
        if (num == 0)
            return new ArrayList<ReferenceItem>();

        if (num > 900) {
            List<Long> allIds = new ArrayList<Long>(refs);
            List<ReferenceItem> referenceItems = new ArrayList<ReferenceItem>();

            int sum = 800;
            int start = -sum;
            int end = 0;
            do {
                start += sum;
                end += sum;
                if (num <= end)
                    end = num;

                List<Long> subIds = allIds.subList(start, end);

                QueryBuilder<ReferenceItem> qb = getReferenceItemDao().queryBuilder();
                qb.where(ReferenceItemDao.Properties.Id.in(subIds), ReferenceItemDao.Properties.CategoryId.eq(catId));
                qb.orderDesc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch);

                referenceItems.addAll(qb.list());
            } while (end != num);

            return referenceItems;
        }
        else {
            QueryBuilder<ReferenceItem> qb = getReferenceItemDao().queryBuilder();
            qb.where(ReferenceItemDao.Properties.Id.in(refs), ReferenceItemDao.Properties.CategoryId.eq(catId));
            qb.orderDesc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch);
            return qb.list();
        }
    }

    /**
     * The item list comes from the viewport alone in both branches; a non-null route additionally
     * has sortedMasterRouteSection(false) called on it.
     */
    public static List<ReferenceItem> getItemsForRoute(Route route, VisibleRegion bounds) {
        if (route == null)
            return getItemsNearTrekPoints(bounds);

        List<ReferenceItem> referenceItems = getItemsNearTrekPoints(bounds);

        route.sortedMasterRouteSection(false);
        return referenceItems;
    }

    /**
     * Joins each item to its category and keeps those whose category Type is 2, ordered by Porder.
     * Column names come from the DAO Properties, so they follow the generated schema. Items
     * without a category drop out because C.TYPE is NULL for them.
     */
    public static List<ReferenceItem> loadItemsOrderedByCategoryType() {
        String query = " LEFT JOIN CATEGORY C ON T." + ReferenceItemDao.Properties.CategoryId.columnName + "=C." +
                CategoryDao.Properties.Id.columnName + " WHERE C." + CategoryDao.Properties.Type.columnName + "=2" +
                " ORDER BY T." + ReferenceItemDao.Properties.Porder.columnName;

        return getReferenceItemDao().queryRawCreate(query).list();
    }

    /**
     * Each trek point in the viewport costs one item load by its ReferenceId, and points whose
     * item is missing are skipped. A null point list gives an empty result, and points sharing an
     * item add it more than once.
     */
    public static List<ReferenceItem> getItemsNearTrekPoints(VisibleRegion bounds) {
        List<ReferenceItem> referenceItems = new ArrayList<ReferenceItem>();

        List<TrekPoint> trekPoints = TrekPointQueries.queryPointsInBounds(bounds);
        if (trekPoints != null) {
            for (TrekPoint trekPoint : trekPoints) {
                ReferenceItem referenceItem = loadItem(trekPoint.getReferenceId());
                if (referenceItem != null)
                    referenceItems.add(referenceItem);
            }
        }

        return referenceItems;
    }

    /**
     * Filters on CatType 2 and CategoryId other than 10, then applies limit(1) after the ordering
     * to pick the lowest Porder; null is returned when nothing matches.
     */
    public static ReferenceItem findFirstByPorder() {
        QueryBuilder<ReferenceItem> queryBuilder = getReferenceItemDao().queryBuilder();
        queryBuilder.where(ReferenceItemDao.Properties.CatType.eq(2), ReferenceItemDao.Properties.CategoryId.notEq(10)).
            orderAsc(ReferenceItemDao.Properties.Porder).limit(1);
        List<ReferenceItem> referenceItems = queryBuilder.list();
        if (referenceItems.size() == 0)
            return null;

        return referenceItems.get(0);
    }

    /**
     * Same filter as findFirstByPorder with descending order, giving the highest Porder.
     */
    public static ReferenceItem findLastByPorder() {
        QueryBuilder<ReferenceItem> queryBuilder = getReferenceItemDao().queryBuilder();
        queryBuilder.where(ReferenceItemDao.Properties.CatType.eq(2), ReferenceItemDao.Properties.CategoryId.notEq(10)).
                orderDesc(ReferenceItemDao.Properties.Porder).limit(1);
        List<ReferenceItem> referenceItems = queryBuilder.list();
        if (referenceItems.size() == 0)
            return null;

        return referenceItems.get(0);
    }

    /**
     * Full list under that same filter in ascending Porder; when Porder values are distinct, its
     * ends are the rows findFirstByPorder and findLastByPorder return.
     */
    public static List<ReferenceItem> loadSortedTypeTwoItems() {
        QueryBuilder<ReferenceItem> queryBuilder = getReferenceItemDao().queryBuilder();
        queryBuilder.where(ReferenceItemDao.Properties.CatType.eq(2), ReferenceItemDao.Properties.CategoryId.notEq(10)).orderAsc(ReferenceItemDao.Properties.Porder);
        return queryBuilder.list();
    }

    public static List<ReferenceItem> searchItems(String query) {
        // The literal's equals runs first and returns false for null, so a null query reaches the
        // null test without throwing and gets the same list as loadSortedTypeTwoItems. A non-empty
        // term is lower-cased and adds a LIKE condition, and ordering switches from Porder to
        // name.
        if ("".equals(query) || query == null) {
            return getReferenceItemDao().queryBuilder().
                    where(ReferenceItemDao.Properties.CatType.eq(2),
                            ReferenceItemDao.Properties.CategoryId.notEq(10)).
                    orderAsc(ReferenceItemDao.Properties.Porder).
                    list();
        }
        else {
            String like = "%" + query.toLowerCase() + "%";
            return getReferenceItemDao().queryBuilder().
                    where(ReferenceItemDao.Properties.CatType.eq(2),
                            ReferenceItemDao.Properties.CategoryId.notEq(10)).
                    where(ReferenceItemDao.Properties.Nameforsearch.like(like)).
                    orderAsc(ReferenceItemDao.Properties.Nameforsearch).
                    list();
        }
    }

    /**
     * Returns items whose StartId and FinishId both lie among the two ids, so A-to-B, B-to-A,
     * A-to-A and B-to-B all match. When startId equals finishId the id appears twice in the list,
     * which does not change the IN match.
     */
    public static List<ReferenceItem> loadItemsByStartAndFinish(long startId, long finishId) {
        ArrayList<Long> itemIds = new ArrayList<>();
        itemIds.add(startId);
        itemIds.add(finishId);

        QueryBuilder<ReferenceItem> queryBuilder = getReferenceItemDao().queryBuilder();
        queryBuilder.where(ReferenceItemDao.Properties.StartId.in(itemIds), ReferenceItemDao.Properties.FinishId.in(itemIds));
        return queryBuilder.list();
    }

    /**
     * Same queries as getItemsByCategory but ordered by ascending Porder, then name. An empty term
     * skips the name filter, and a null term throws on toLowerCase.
     */
    public static List<ReferenceItem> loadItemsByCategoryAndSearch(long categoryId, String searchTerm) {
        if ("".equals(searchTerm)) {
            return getReferenceItemDao().queryBuilder().where(ReferenceItemDao.Properties.CategoryId.eq(categoryId)).orderAsc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch).list();
        }
        else {
            String like = "%" + searchTerm.toLowerCase() + "%";
            return getReferenceItemDao().queryBuilder().where(ReferenceItemDao.Properties.CategoryId.eq(categoryId)).where(ReferenceItemDao.Properties.Nameforsearch.like(like)).orderAsc(ReferenceItemDao.Properties.Porder).orderAsc(ReferenceItemDao.Properties.Nameforsearch).list();
        }
    }

    /**
     * Writes through the pedia session, overwriting any row with the same key.
     */
    public static void saveItem(ReferenceItem item) {
        getReferenceItemDao().insertOrReplace(item);
    }
}
