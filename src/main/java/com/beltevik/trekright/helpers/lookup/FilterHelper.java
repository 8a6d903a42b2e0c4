/*
 * Stores user filters and maintains the link rows that tie a filter to attributes, flags, ranks,
 * regions and types in the user-data greenDAO database held by StoreApplication. Each link kind
 * has a has and a set method of the same shape: query the rows matching both the filter id and the
 * other id, then report whether any exist, or insert or delete one. Without an application or
 * session, the has methods return false and the set methods do nothing, whereas deleteFilter and
 * saveFilter call straight on the DAO. Filters themselves are looked up by category and item id.
 */
package com.beltevik.trekright.helpers.lookup;

import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.userdata.DaoSession;
import com.beltevik.trekright.models.userdata.Filter;
import com.beltevik.trekright.models.userdata.FilterAttributes;
import com.beltevik.trekright.models.userdata.FilterAttributesDao;
import com.beltevik.trekright.models.userdata.FilterDao;
import com.beltevik.trekright.models.userdata.FilterFlag;
import com.beltevik.trekright.models.userdata.FilterFlagDao;
import com.beltevik.trekright.models.userdata.FilterRank;
import com.beltevik.trekright.models.userdata.FilterRankDao;
import com.beltevik.trekright.models.userdata.FilterRegions;
import com.beltevik.trekright.models.userdata.FilterRegionsDao;
import com.beltevik.trekright.models.userdata.FilterType;
import com.beltevik.trekright.models.userdata.FilterTypeDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class FilterHelper {

    /**
     * Removes the row whose key matches filter.
     */
    public static void deleteFilter(Filter filter) {
        FilterDao dao = getFilterDao();
        dao.delete(filter);
    }

    /**
     * Get the Filter dao
     * @return dao or null
     */
    private static FilterDao getFilterDao() {
        StoreApplication app = StoreApplication.getInstance();
        if (app == null) return null;
        com.beltevik.trekright.models.userdata.DaoSession session = app.getUserDataDaoSession();
        if (session == null) return null;
        return session.getFilterDao();
    }

    /**
     * Check if a filter has a specific attribute
     * @param filterId filter id
     * @param attrId attribute id
     * @return true if the filter has the attribute
     */
    public static boolean hasFilterAttribute(long filterId, long attrId) {
        // Any number of matching rows counts as true; the rows are loaded only to test for
        // emptiness.
        DaoSession session = getDaoSession();
        if (session == null) return false;
        AbstractDao dao = session.getFilterAttributesDao();
        if (dao == null) return false;

        // The conditions passed to one where call are joined with AND.
        List<FilterAttributes> attrs = dao.queryBuilder()
                .where(FilterAttributesDao.Properties.FilterId.eq(filterId),
                        FilterAttributesDao.Properties.AttributeId.eq(attrId))
                .list();

        return !attrs.isEmpty();
    }

    /**
     * Find a filter with an itemId and category
     * @param cat Category ID
     * @param itemId to look for
     * @return Filter found
     */
    public static Filter findFilter(long cat, long itemId) {
        // Several filters can match one category and item pair; only the first in query order is
        // returned. The result is null when none match or the DAO is unavailable.
        if (getFilterDao() == null) return null;
        List<Filter> filters = getFilterDao().queryBuilder()
                .where(FilterDao.Properties.CategoryId.eq(cat), FilterDao.Properties.ItemId.eq(itemId))
                .list();
        if (filters.isEmpty()) return null;
        return filters.get(0);
    }

    /**
     * Check if a filter has a specific flag
     * @param filterId filter id
     * @param flagId flag id
     * @return true if the filter has the flag
     */
    @SuppressWarnings("unused")
    public static boolean hasFilterFlag(long filterId, long flagId) {
        // Same pattern as hasFilterAttribute, against the FilterFlag link rows.
        DaoSession session = getDaoSession();
        if (session == null) return false;
        AbstractDao dao = session.getFilterFlagDao();
        if (dao == null) return false;

        List<FilterFlag> flags = dao.queryBuilder()
                .where(FilterFlagDao.Properties.FilterId.eq(filterId),
                        FilterFlagDao.Properties.FlagId.eq(flagId))
                .list();

        return !flags.isEmpty();
    }

    /**
     * Reports whether a FilterRank row links this filter to rankId.
     */
    public static boolean hasFilterRank(long filterId, long rankId) {
        DaoSession session = getDaoSession();
        if (session == null) return false;
        AbstractDao dao = session.getFilterRankDao();
        if (dao == null) return false;

        List<FilterRank> ranks = dao.queryBuilder()
                .where(FilterRankDao.Properties.FilterId.eq(filterId),
                        FilterRankDao.Properties.RankId.eq(rankId))
                .list();

        return !ranks.isEmpty();
    }

    /**
     * Reports whether a FilterRegions row links this filter to regionId.
     */
    public static boolean hasFilterRegion(long filterId, long regionId) {
        DaoSession session = getDaoSession();
        if (session == null) return false;
        AbstractDao dao = session.getFilterRegionsDao();
        if (dao == null) return false;

        List<FilterRegions> regions = dao.queryBuilder()
                .where(FilterRegionsDao.Properties.FilterId.eq(filterId),
                        FilterRegionsDao.Properties.RegionId.eq(regionId))
                .list();

        return !regions.isEmpty();
    }

    /**
     * Reports whether a FilterType row links this filter to typId.
     */
    public static boolean hasFilterType(long filterId, long typId) {
        DaoSession session = getDaoSession();
        if (session == null) return false;
        AbstractDao dao = session.getFilterTypeDao();
        if (dao == null) return false;

        List<FilterType> types = dao.queryBuilder()
                .where(FilterTypeDao.Properties.FilterId.eq(filterId),
                        FilterTypeDao.Properties.TypeId.eq(typId))
                .list();

        return !types.isEmpty();
    }

    /**
     * Get the daoSession obhect
     * @return session or null
     */
    private static DaoSession getDaoSession() {
        StoreApplication app = StoreApplication.getInstance();
        if (app == null) return null;
        DaoSession session = app.getUserDataDaoSession();
        return session;
    }

    /**
     * insertOrReplace writes a new row or overwrites the one with the same key, so saving an
     * edited filter updates it in place.
     */
    public static void saveFilter(Filter filter) {
        FilterDao dao = getFilterDao();
        dao.insertOrReplace(filter);
    }

    /**
     * Makes the link match setAttr: true adds one row only if none exists, and false removes one.
     * Example: calling with true twice stores a single row. If duplicates already exist, false
     * removes only the first, so hasFilterAttribute can still return true.
     */
    public static void setFilterAttribute(long filterId, long attrId, boolean setAttr) {
        DaoSession session = getDaoSession();
        if (session == null) return;
        AbstractDao dao = session.getFilterAttributesDao();
        if (dao == null) return;

        List<FilterAttributes> attrs = dao.queryBuilder()
                .where(FilterAttributesDao.Properties.FilterId.eq(filterId),
                        FilterAttributesDao.Properties.AttributeId.eq(attrId))
                .list();
        if (setAttr && attrs.isEmpty()) {
            FilterAttributes attr = new FilterAttributes();
            attr.setFilterId(filterId);
            attr.setAttributeId(attrId);
            dao.insertOrReplace(attr);
        } else if (!setAttr && !attrs.isEmpty()) {
            dao.delete(attrs.get(0));
        }
    }

    @SuppressWarnings("unused")
    public static void setFilterFlag(long filterId, long flagId, boolean setFlag) {
        DaoSession session = getDaoSession();
        if (session == null) return;
        AbstractDao dao = session.getFilterFlagDao();
        if (dao == null) return;

        List<FilterFlag> flags = dao.queryBuilder()
                .where(FilterFlagDao.Properties.FilterId.eq(filterId),
                        FilterFlagDao.Properties.FlagId.eq(flagId))
                .list();
        if (setFlag && flags.isEmpty()) {
            FilterFlag flag = new FilterFlag();
            flag.setFilterId(filterId);
            flag.setFlagId(flagId);
            dao.insertOrReplace(flag);
        } else if (!setFlag && !flags.isEmpty()) {
            dao.delete(flags.get(0));
        }
    }

    /**
     * Same toggle for FilterRank rows keyed by rankId.
     */
    public static void setFilterRank(long filterId, long rankId, boolean setRank) {
        DaoSession session = getDaoSession();
        if (session == null) return;
        AbstractDao dao = session.getFilterRankDao();
        if (dao == null) return;

        List<FilterRank> rank = dao.queryBuilder()
                .where(FilterRankDao.Properties.FilterId.eq(filterId),
                        FilterRankDao.Properties.RankId.eq(rankId))
                .list();
        if (setRank && rank.isEmpty()) {
            FilterRank fr = new FilterRank();
            fr.setFilterId(filterId);
            fr.setRankId(rankId);
            dao.insertOrReplace(fr);
        } else if (!setRank && !rank.isEmpty()) {
            dao.delete(rank.get(0));
        }
    }

    /**
     * Same toggle for FilterRegions rows keyed by regionId.
     */
    public static void setFilterRegion(long filterId, long regionId, boolean setRegion) {
        DaoSession session = getDaoSession();
        if (session == null) return;
        AbstractDao dao = session.getFilterRegionsDao();
        if (dao == null) return;

        List<FilterRegions> regions = dao.queryBuilder()
                .where(FilterRegionsDao.Properties.FilterId.eq(filterId),
                        FilterRegionsDao.Properties.RegionId.eq(regionId))
                .list();
        if (setRegion && regions.isEmpty()) {
            FilterRegions rgn = new FilterRegions();
            rgn.setFilterId(filterId);
            rgn.setRegionId(regionId);
            dao.insertOrReplace(rgn);
        } else if (!setRegion && !regions.isEmpty()) {
            dao.delete(regions.get(0));
        }
    }

    /**
     * Same toggle for FilterType rows keyed by typId.
     */
    public static void setFilterType(long filterId, long typId, boolean setType) {
        DaoSession session = getDaoSession();
        if (session == null) return;
        AbstractDao dao = session.getFilterTypeDao();
        if (dao == null) return;

        List<FilterType> types = dao.queryBuilder()
                .where(FilterTypeDao.Properties.FilterId.eq(filterId),
                        FilterTypeDao.Properties.TypeId.eq(typId))
                .list();
        if (setType && types.isEmpty()) {
            FilterType type = new FilterType();
            type.setFilterId(filterId);
            type.setTypeId(typId);
            dao.insertOrReplace(type);
        } else if (!setType && !types.isEmpty()) {
            dao.delete(types.get(0));
        }
    }

}
