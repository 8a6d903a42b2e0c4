package com.beltevik.trekright.models.userdata;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.h.d;
import org.greenrobot.greendao.i.a_2;

/**
 * One instance per newSession call. The DAOs and their configs are final and fixed at
 * construction.
 */
public class DaoSession extends c_2 {

    private final a_2 routeDaoConfig;
    private final a_2 routeResCacheDaoConfig;
    private final a_2 routeRegionDaoConfig;
    private final a_2 routeStageDaoConfig;
    private final a_2 routeItemDaoConfig;
    private final a_2 userTypeDaoConfig;
    private final a_2 itemNoteDaoConfig;
    private final a_2 itemFavoriteDaoConfig;
    private final a_2 itemRankDaoConfig;
    private final a_2 flagDaoConfig;
    private final a_2 itemFlagDaoConfig;
    private final a_2 filterDaoConfig;
    private final a_2 filterTypeDaoConfig;
    private final a_2 filterRankDaoConfig;
    private final a_2 filterFlagDaoConfig;
    private final a_2 filterAttributesDaoConfig;
    private final a_2 filterRegionsDaoConfig;
    
    private final RouteDao routeDao;
    private final RouteResCacheDao routeResCacheDao;
    private final RouteRegionDao routeRegionDao;
    private final RouteStageDao routeStageDao;
    private final RouteItemDao routeItemDao;
    private final UserTypeDao userTypeDao;
    private final ItemNoteDao itemNoteDao;
    private final ItemFavoriteDao itemFavoriteDao;
    private final ItemRankDao itemRankDao;
    private final FlagDao flagDao;
    private final ItemFlagDao itemFlagDao;
    private final FilterDao filterDao;
    private final FilterTypeDao filterTypeDao;
    private final FilterRankDao filterRankDao;
    private final FilterFlagDao filterFlagDao;
    private final FilterAttributesDao filterAttributesDao;
    private final FilterRegionsDao filterRegionsDao;

    /**
     * daoConfigMap must hold an entry for each of the 17 DAO classes below, or construction fails
     * at the first missing one. type is applied to every config, so all DAOs in one session share
     * it.
     */
    public DaoSession(org.greenrobot.greendao.g.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // d(type) is applied to the clone, not to the entry in daoConfigMap, which every session
        // from the same master reads. A null entry here throws NullPointerException.
        routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
        routeDaoConfig.d(type);

        routeResCacheDaoConfig = daoConfigMap.get(RouteResCacheDao.class).clone();
        routeResCacheDaoConfig.d(type);

        routeRegionDaoConfig = daoConfigMap.get(RouteRegionDao.class).clone();
        routeRegionDaoConfig.d(type);

        routeStageDaoConfig = daoConfigMap.get(RouteStageDao.class).clone();
        routeStageDaoConfig.d(type);

        routeItemDaoConfig = daoConfigMap.get(RouteItemDao.class).clone();
        routeItemDaoConfig.d(type);

        userTypeDaoConfig = daoConfigMap.get(UserTypeDao.class).clone();
        userTypeDaoConfig.d(type);

        itemNoteDaoConfig = daoConfigMap.get(ItemNoteDao.class).clone();
        itemNoteDaoConfig.d(type);

        itemFavoriteDaoConfig = daoConfigMap.get(ItemFavoriteDao.class).clone();
        itemFavoriteDaoConfig.d(type);

        itemRankDaoConfig = daoConfigMap.get(ItemRankDao.class).clone();
        itemRankDaoConfig.d(type);

        flagDaoConfig = daoConfigMap.get(FlagDao.class).clone();
        flagDaoConfig.d(type);

        itemFlagDaoConfig = daoConfigMap.get(ItemFlagDao.class).clone();
        itemFlagDaoConfig.d(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.d(type);

        filterTypeDaoConfig = daoConfigMap.get(FilterTypeDao.class).clone();
        filterTypeDaoConfig.d(type);

        filterRankDaoConfig = daoConfigMap.get(FilterRankDao.class).clone();
        filterRankDaoConfig.d(type);

        filterFlagDaoConfig = daoConfigMap.get(FilterFlagDao.class).clone();
        filterFlagDaoConfig.d(type);

        filterAttributesDaoConfig = daoConfigMap.get(FilterAttributesDao.class).clone();
        filterAttributesDaoConfig.d(type);

        filterRegionsDaoConfig = daoConfigMap.get(FilterRegionsDao.class).clone();
        filterRegionsDaoConfig.d(type);

        // DAOs are built only after all configs are prepared. Each one receives this session.
        routeDao = new RouteDao(routeDaoConfig, this);
        routeResCacheDao = new RouteResCacheDao(routeResCacheDaoConfig, this);
        routeRegionDao = new RouteRegionDao(routeRegionDaoConfig, this);
        routeStageDao = new RouteStageDao(routeStageDaoConfig, this);
        routeItemDao = new RouteItemDao(routeItemDaoConfig, this);
        userTypeDao = new UserTypeDao(userTypeDaoConfig, this);
        itemNoteDao = new ItemNoteDao(itemNoteDaoConfig, this);
        itemFavoriteDao = new ItemFavoriteDao(itemFavoriteDaoConfig, this);
        itemRankDao = new ItemRankDao(itemRankDaoConfig, this);
        flagDao = new FlagDao(flagDaoConfig, this);
        itemFlagDao = new ItemFlagDao(itemFlagDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);
        filterTypeDao = new FilterTypeDao(filterTypeDaoConfig, this);
        filterRankDao = new FilterRankDao(filterRankDaoConfig, this);
        filterFlagDao = new FilterFlagDao(filterFlagDaoConfig, this);
        filterAttributesDao = new FilterAttributesDao(filterAttributesDaoConfig, this);
        filterRegionsDao = new FilterRegionsDao(filterRegionsDaoConfig, this);

        // Maps each entity class to its DAO. An entity class added to the schema needs a line here
        // as well as a field, a config and a DAO above.
        registerDao(Route.class, routeDao);
        registerDao(RouteResCache.class, routeResCacheDao);
        registerDao(RouteRegion.class, routeRegionDao);
        registerDao(RouteStage.class, routeStageDao);
        registerDao(RouteItem.class, routeItemDao);
        registerDao(UserType.class, userTypeDao);
        registerDao(ItemNote.class, itemNoteDao);
        registerDao(ItemFavorite.class, itemFavoriteDao);
        registerDao(ItemRank.class, itemRankDao);
        registerDao(Flag.class, flagDao);
        registerDao(ItemFlag.class, itemFlagDao);
        registerDao(Filter.class, filterDao);
        registerDao(FilterType.class, filterTypeDao);
        registerDao(FilterRank.class, filterRankDao);
        registerDao(FilterFlag.class, filterFlagDao);
        registerDao(FilterAttributes.class, filterAttributesDao);
        registerDao(FilterRegions.class, filterRegionsDao);
    }
    
    /**
     * Calls a() on all 17 configs of this session. A DAO added to the session must also be listed
     * here or it is skipped.
     */
    public void clear() {
        routeDaoConfig.a();
        routeResCacheDaoConfig.a();
        routeRegionDaoConfig.a();
        routeStageDaoConfig.a();
        routeItemDaoConfig.a();
        userTypeDaoConfig.a();
        itemNoteDaoConfig.a();
        itemFavoriteDaoConfig.a();
        itemRankDaoConfig.a();
        flagDaoConfig.a();
        itemFlagDaoConfig.a();
        filterDaoConfig.a();
        filterTypeDaoConfig.a();
        filterRankDaoConfig.a();
        filterFlagDaoConfig.a();
        filterAttributesDaoConfig.a();
        filterRegionsDaoConfig.a();
    }

    /**
     * The getters return the same instance on every call for the life of the session.
     */
    public RouteDao getRouteDao() {
        return routeDao;
    }

    public RouteResCacheDao getRouteResCacheDao() {
        return routeResCacheDao;
    }

    public RouteRegionDao getRouteRegionDao() {
        return routeRegionDao;
    }

    public RouteStageDao getRouteStageDao() {
        return routeStageDao;
    }

    public RouteItemDao getRouteItemDao() {
        return routeItemDao;
    }

    public UserTypeDao getUserTypeDao() {
        return userTypeDao;
    }

    public ItemNoteDao getItemNoteDao() {
        return itemNoteDao;
    }

    public ItemFavoriteDao getItemFavoriteDao() {
        return itemFavoriteDao;
    }

    public ItemRankDao getItemRankDao() {
        return itemRankDao;
    }

    public FlagDao getFlagDao() {
        return flagDao;
    }

    public ItemFlagDao getItemFlagDao() {
        return itemFlagDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

    public FilterTypeDao getFilterTypeDao() {
        return filterTypeDao;
    }

    public FilterRankDao getFilterRankDao() {
        return filterRankDao;
    }

    public FilterFlagDao getFilterFlagDao() {
        return filterFlagDao;
    }

    public FilterAttributesDao getFilterAttributesDao() {
        return filterAttributesDao;
    }

    public FilterRegionsDao getFilterRegionsDao() {
        return filterRegionsDao;
    }

}
