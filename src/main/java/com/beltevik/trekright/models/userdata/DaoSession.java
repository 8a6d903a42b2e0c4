/*
 * Gives one unit of work its own set of 17 DAOs, each built on a private copy of the master's
 * config so its identity cache stays apart from other sessions. The constructor works in three
 * phases: it clones and scopes every config, builds each DAO around its config and this session,
 * then registers each DAO under its entity class so the parent's generic entity calls can find it.
 * Entities bound to a session reach their own DAO and related DAOs through the getters, and
 * clear() empties every cache at once. Every field is final and set only in the constructor, so
 * one session hands out the same DAO instances for its whole life.
 */
package com.beltevik.trekright.models.userdata;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear() can still reach each DAO's identity scope after construction. Each
     * DAO is built on the same config object stored here.
     */
    private final DaoConfig routeDaoConfig;
    private final DaoConfig routeResCacheDaoConfig;
    private final DaoConfig routeRegionDaoConfig;
    private final DaoConfig routeStageDaoConfig;
    private final DaoConfig routeItemDaoConfig;
    private final DaoConfig userTypeDaoConfig;
    private final DaoConfig itemNoteDaoConfig;
    private final DaoConfig itemFavoriteDaoConfig;
    private final DaoConfig itemRankDaoConfig;
    private final DaoConfig flagDaoConfig;
    private final DaoConfig itemFlagDaoConfig;
    private final DaoConfig filterDaoConfig;
    private final DaoConfig filterTypeDaoConfig;
    private final DaoConfig filterRankDaoConfig;
    private final DaoConfig filterFlagDaoConfig;
    private final DaoConfig filterAttributesDaoConfig;
    private final DaoConfig filterRegionsDaoConfig;
    
    /**
     * Created once per session and returned unchanged by the getters, so two calls to
     * getRouteDao() on one session give the same object.
     */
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
     * type sets caching for every DAO alike. With IdentityScopeType.Session, loading Filter id 5
     * twice through getFilterDao() yields one shared object until clear(). With None, each load
     * builds a new object.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The parent keeps db for session-wide work such as running transactions, and holds the
        // entity-to-DAO map that registerDao fills below.
        super(db);

        // initIdentityScope(type) is applied to the clone, not to the entry in daoConfigMap,
        // which every session from the same master reads. A null entry here throws NullPointerException.
        routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
        routeDaoConfig.initIdentityScope(type);

        routeResCacheDaoConfig = daoConfigMap.get(RouteResCacheDao.class).clone();
        routeResCacheDaoConfig.initIdentityScope(type);

        routeRegionDaoConfig = daoConfigMap.get(RouteRegionDao.class).clone();
        routeRegionDaoConfig.initIdentityScope(type);

        routeStageDaoConfig = daoConfigMap.get(RouteStageDao.class).clone();
        routeStageDaoConfig.initIdentityScope(type);

        routeItemDaoConfig = daoConfigMap.get(RouteItemDao.class).clone();
        routeItemDaoConfig.initIdentityScope(type);

        userTypeDaoConfig = daoConfigMap.get(UserTypeDao.class).clone();
        userTypeDaoConfig.initIdentityScope(type);

        itemNoteDaoConfig = daoConfigMap.get(ItemNoteDao.class).clone();
        itemNoteDaoConfig.initIdentityScope(type);

        itemFavoriteDaoConfig = daoConfigMap.get(ItemFavoriteDao.class).clone();
        itemFavoriteDaoConfig.initIdentityScope(type);

        itemRankDaoConfig = daoConfigMap.get(ItemRankDao.class).clone();
        itemRankDaoConfig.initIdentityScope(type);

        flagDaoConfig = daoConfigMap.get(FlagDao.class).clone();
        flagDaoConfig.initIdentityScope(type);

        itemFlagDaoConfig = daoConfigMap.get(ItemFlagDao.class).clone();
        itemFlagDaoConfig.initIdentityScope(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        filterTypeDaoConfig = daoConfigMap.get(FilterTypeDao.class).clone();
        filterTypeDaoConfig.initIdentityScope(type);

        filterRankDaoConfig = daoConfigMap.get(FilterRankDao.class).clone();
        filterRankDaoConfig.initIdentityScope(type);

        filterFlagDaoConfig = daoConfigMap.get(FilterFlagDao.class).clone();
        filterFlagDaoConfig.initIdentityScope(type);

        filterAttributesDaoConfig = daoConfigMap.get(FilterAttributesDao.class).clone();
        filterAttributesDaoConfig.initIdentityScope(type);

        filterRegionsDaoConfig = daoConfigMap.get(FilterRegionsDao.class).clone();
        filterRegionsDaoConfig.initIdentityScope(type);

        // Each DAO needs its config already scoped, so this block must follow the cloning above.
        // Passing this lets entities such as Filter be bound to the session and use its getters to
        // resolve their relations.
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

        // Maps each entity class to its DAO so the parent's generic calls, such as insert(entity)
        // or load(Class, key), pick the DAO by the entity's class. An entity class missing here
        // makes those calls fail for it.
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
     * Calls clearIdentityScope() on all 17 configs of this session. A DAO added to the session
     * must also be listed here or it is skipped.
     */
    public void clear() {
        // Only cached objects are dropped, and rows in the database stay as they are. Entities
        // already held by callers are left alone, so a later load of the same key reads the row
        // again and returns a new object.
        routeDaoConfig.clearIdentityScope();
        routeResCacheDaoConfig.clearIdentityScope();
        routeRegionDaoConfig.clearIdentityScope();
        routeStageDaoConfig.clearIdentityScope();
        routeItemDaoConfig.clearIdentityScope();
        userTypeDaoConfig.clearIdentityScope();
        itemNoteDaoConfig.clearIdentityScope();
        itemFavoriteDaoConfig.clearIdentityScope();
        itemRankDaoConfig.clearIdentityScope();
        flagDaoConfig.clearIdentityScope();
        itemFlagDaoConfig.clearIdentityScope();
        filterDaoConfig.clearIdentityScope();
        filterTypeDaoConfig.clearIdentityScope();
        filterRankDaoConfig.clearIdentityScope();
        filterFlagDaoConfig.clearIdentityScope();
        filterAttributesDaoConfig.clearIdentityScope();
        filterRegionsDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor. Entity classes such as Filter
     * call these getters to reach their own DAO and the DAOs of related tables.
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

    /**
     * Filter.__setDaoSession stores this as the entity's own DAO, which its delete, update and
     * refresh calls then use.
     */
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

    /**
     * FilterAttributes binds to this DAO, and Filter.getFilterAttributesList() queries it for a
     * filter's attribute rows.
     */
    public FilterAttributesDao getFilterAttributesDao() {
        return filterAttributesDao;
    }

    /**
     * Filter.getFilterRegionsList() runs its query for a filter's region rows through this DAO.
     */
    public FilterRegionsDao getFilterRegionsDao() {
        return filterRegionsDao;
    }

}
