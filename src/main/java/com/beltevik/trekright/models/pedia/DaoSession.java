/*
 * Holds one DAO instance per entity type of this schema, all bound to the same database and built
 * from a DaoMaster's config map. The constructor copies each shared DaoConfig, gives the copy its
 * own identity scope of the requested type, builds the DAO on that copy with this session as
 * owner, and registers it under its entity class. Entities loaded through these DAOs are attached
 * to this session, which is how their delete, refresh and update calls find their DAO. clear
 * empties every per-session cache without touching the database.
 */
package com.beltevik.trekright.models.pedia;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope,
     * which clear empties.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig typeDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig attributeDaoConfig;
    private final DaoConfig attributeCategoryDaoConfig;
    private final DaoConfig regionDaoConfig;
    private final DaoConfig trekPointDaoConfig;
    private final DaoConfig referenceItemDaoConfig;
    private final DaoConfig attributeReferenceDaoConfig;
    private final DaoConfig resourceReferenceDaoConfig;
    private final DaoConfig regionReferenceDaoConfig;
    private final DaoConfig rankDaoConfig;
    private final DaoConfig difficultyDaoConfig;
    private final DaoConfig terrainDaoConfig;
    private final DaoConfig themeDaoConfig;
    private final DaoConfig metaDaoConfig;
    private final DaoConfig defaultRouteDaoConfig;
    private final DaoConfig defaultRouteItemDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so every caller of a getter
     * shares the same DAO and cache for the session's lifetime.
     */
    private final CategoryDao categoryDao;
    private final TypeDao typeDao;
    private final ContactDao contactDao;
    private final AttributeDao attributeDao;
    private final AttributeCategoryDao attributeCategoryDao;
    private final RegionDao regionDao;
    private final TrekPointDao trekPointDao;
    private final ReferenceItemDao referenceItemDao;
    private final AttributeReferenceDao attributeReferenceDao;
    private final ResourceReferenceDao resourceReferenceDao;
    private final RegionReferenceDao regionReferenceDao;
    private final RankDao rankDao;
    private final DifficultyDao difficultyDao;
    private final TerrainDao terrainDao;
    private final ThemeDao themeDao;
    private final MetaDao metaDao;
    private final DefaultRouteDao defaultRouteDao;
    private final DefaultRouteItemDao defaultRouteItemDao;

    /**
     * daoConfigMap must contain every DAO class listed below, as DaoMaster's constructor registers
     * them; a missing entry makes get return null and the clone that follows throw
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands db to the base session, which uses it for the transaction helpers it offers; each
        // DAO reaches the database through its config copy.
        super(db);

        // Cloning keeps the identity scope created here private to this session, so two sessions
        // from the same DaoMaster do not share cached entities; the scope type chosen by the
        // caller, e.g. Session from DaoMaster.newSession(), decides whether entities are cached at
        // all.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(identityScopeType);

        typeDaoConfig = daoConfigMap.get(TypeDao.class).clone();
        typeDaoConfig.initIdentityScope(identityScopeType);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(identityScopeType);

        attributeDaoConfig = daoConfigMap.get(AttributeDao.class).clone();
        attributeDaoConfig.initIdentityScope(identityScopeType);

        attributeCategoryDaoConfig = daoConfigMap.get(AttributeCategoryDao.class).clone();
        attributeCategoryDaoConfig.initIdentityScope(identityScopeType);

        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(identityScopeType);

        trekPointDaoConfig = daoConfigMap.get(TrekPointDao.class).clone();
        trekPointDaoConfig.initIdentityScope(identityScopeType);

        referenceItemDaoConfig = daoConfigMap.get(ReferenceItemDao.class).clone();
        referenceItemDaoConfig.initIdentityScope(identityScopeType);

        attributeReferenceDaoConfig = daoConfigMap.get(AttributeReferenceDao.class).clone();
        attributeReferenceDaoConfig.initIdentityScope(identityScopeType);

        resourceReferenceDaoConfig = daoConfigMap.get(ResourceReferenceDao.class).clone();
        resourceReferenceDaoConfig.initIdentityScope(identityScopeType);

        regionReferenceDaoConfig = daoConfigMap.get(RegionReferenceDao.class).clone();
        regionReferenceDaoConfig.initIdentityScope(identityScopeType);

        rankDaoConfig = daoConfigMap.get(RankDao.class).clone();
        rankDaoConfig.initIdentityScope(identityScopeType);

        difficultyDaoConfig = daoConfigMap.get(DifficultyDao.class).clone();
        difficultyDaoConfig.initIdentityScope(identityScopeType);

        terrainDaoConfig = daoConfigMap.get(TerrainDao.class).clone();
        terrainDaoConfig.initIdentityScope(identityScopeType);

        themeDaoConfig = daoConfigMap.get(ThemeDao.class).clone();
        themeDaoConfig.initIdentityScope(identityScopeType);

        metaDaoConfig = daoConfigMap.get(MetaDao.class).clone();
        metaDaoConfig.initIdentityScope(identityScopeType);

        defaultRouteDaoConfig = daoConfigMap.get(DefaultRouteDao.class).clone();
        defaultRouteDaoConfig.initIdentityScope(identityScopeType);

        defaultRouteItemDaoConfig = daoConfigMap.get(DefaultRouteItemDao.class).clone();
        defaultRouteItemDaoConfig.initIdentityScope(identityScopeType);

        // All configs are prepared before any DAO is built, and each DAO receives this session so
        // it can attach the entities it loads.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        typeDao = new TypeDao(typeDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        attributeDao = new AttributeDao(attributeDaoConfig, this);
        attributeCategoryDao = new AttributeCategoryDao(attributeCategoryDaoConfig, this);
        regionDao = new RegionDao(regionDaoConfig, this);
        trekPointDao = new TrekPointDao(trekPointDaoConfig, this);
        referenceItemDao = new ReferenceItemDao(referenceItemDaoConfig, this);
        attributeReferenceDao = new AttributeReferenceDao(attributeReferenceDaoConfig, this);
        resourceReferenceDao = new ResourceReferenceDao(resourceReferenceDaoConfig, this);
        regionReferenceDao = new RegionReferenceDao(regionReferenceDaoConfig, this);
        rankDao = new RankDao(rankDaoConfig, this);
        difficultyDao = new DifficultyDao(difficultyDaoConfig, this);
        terrainDao = new TerrainDao(terrainDaoConfig, this);
        themeDao = new ThemeDao(themeDaoConfig, this);
        metaDao = new MetaDao(metaDaoConfig, this);
        defaultRouteDao = new DefaultRouteDao(defaultRouteDaoConfig, this);
        defaultRouteItemDao = new DefaultRouteItemDao(defaultRouteItemDaoConfig, this);

        // Maps each entity class to its DAO; the inherited session methods that take an entity or
        // an entity class look up their DAO in this mapping.
        registerDao(Category.class, categoryDao);
        registerDao(Type.class, typeDao);
        registerDao(Contact.class, contactDao);
        registerDao(Attribute.class, attributeDao);
        registerDao(AttributeCategory.class, attributeCategoryDao);
        registerDao(Region.class, regionDao);
        registerDao(TrekPoint.class, trekPointDao);
        registerDao(ReferenceItem.class, referenceItemDao);
        registerDao(AttributeReference.class, attributeReferenceDao);
        registerDao(ResourceReference.class, resourceReferenceDao);
        registerDao(RegionReference.class, regionReferenceDao);
        registerDao(Rank.class, rankDao);
        registerDao(Difficulty.class, difficultyDao);
        registerDao(Terrain.class, terrainDao);
        registerDao(Theme.class, themeDao);
        registerDao(Meta.class, metaDao);
        registerDao(DefaultRoute.class, defaultRouteDao);
        registerDao(DefaultRouteItem.class, defaultRouteItemDao);
    }

    /**
     * Only in-memory caches are emptied and no rows change; later loads read fresh objects from
     * the database, so objects held from before are no longer the ones a new load returns.
     */
    public void clear() {
        categoryDaoConfig.clearIdentityScope();
        typeDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        attributeDaoConfig.clearIdentityScope();
        attributeCategoryDaoConfig.clearIdentityScope();
        regionDaoConfig.clearIdentityScope();
        trekPointDaoConfig.clearIdentityScope();
        referenceItemDaoConfig.clearIdentityScope();
        attributeReferenceDaoConfig.clearIdentityScope();
        resourceReferenceDaoConfig.clearIdentityScope();
        regionReferenceDaoConfig.clearIdentityScope();
        rankDaoConfig.clearIdentityScope();
        difficultyDaoConfig.clearIdentityScope();
        terrainDaoConfig.clearIdentityScope();
        themeDaoConfig.clearIdentityScope();
        metaDaoConfig.clearIdentityScope();
        defaultRouteDaoConfig.clearIdentityScope();
        defaultRouteItemDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; the same instance comes back on every call.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public TypeDao getTypeDao() {
        return typeDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public AttributeDao getAttributeDao() {
        return attributeDao;
    }

    public AttributeCategoryDao getAttributeCategoryDao() {
        return attributeCategoryDao;
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public TrekPointDao getTrekPointDao() {
        return trekPointDao;
    }

    public ReferenceItemDao getReferenceItemDao() {
        return referenceItemDao;
    }

    public AttributeReferenceDao getAttributeReferenceDao() {
        return attributeReferenceDao;
    }

    public ResourceReferenceDao getResourceReferenceDao() {
        return resourceReferenceDao;
    }

    public RegionReferenceDao getRegionReferenceDao() {
        return regionReferenceDao;
    }

    public RankDao getRankDao() {
        return rankDao;
    }

    public DifficultyDao getDifficultyDao() {
        return difficultyDao;
    }

    public TerrainDao getTerrainDao() {
        return terrainDao;
    }

    public ThemeDao getThemeDao() {
        return themeDao;
    }

    public MetaDao getMetaDao() {
        return metaDao;
    }

    public DefaultRouteDao getDefaultRouteDao() {
        return defaultRouteDao;
    }

    public DefaultRouteItemDao getDefaultRouteItemDao() {
        return defaultRouteItemDao;
    }

}
