/*
 * A persisted route stage (a greenDAO entity) that groups route items, ordered by a fractional
 * porder value within its route. Relations to the route, items and notes are loaded lazily through
 * an attached DaoSession and cached until reset, while the sorted-item and neighbour-stage lookups
 * query the database on every call. Splitting works in a fixed order: newStageAfterItem saves a
 * stage, and prepareData then reassigns items between adjacent stages and rewrites their porder in
 * steps of 100. prepareForDeletion hands items to the next stage before removal. Distance, ascent
 * and descent are totals over the stage's items.
 */
package com.beltevik.trekright.models.userdata;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.models.pedia.ReferenceItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RouteStage {

    //region State Vars
    private Long id;
    /**
     * Sort key within the route; neighbour stages are found by comparing this value, and a new
     * stage takes the midpoint between two neighbours.
     */
    private Double porder;
    private boolean isFavorite;
    private boolean isDefault;
    private String name;
    private Integer number;
    private Double minLatitude;
    private Double minLongitude;
    private Double maxLatitude;
    private Double maxLongitude;
    private long routeId;
    //endregion

    //region State Refs
    private transient DaoSession daoSession;
    /**
     * Null while detached; every method that guards with __throwIfDetached needs it set by
     * __setDaoSession.
     */
    private transient RouteStageDao myDao;
    private Route route;
    /**
     * The routeId value the cached route was loaded for; getRoute reloads whenever routeId no
     * longer matches it.
     */
    private transient Long route__resolvedKey;
    private List<RouteItem> items;
    private List<ItemNote> notes;
    //endregion

    // Working state for moving stage boundaries
    private RouteItem item = null;
    private RouteStage prevStage = null;
    private RouteStage nextStage = null;

    public RouteStage() {
    }

    public RouteStage(Long id) {
        this.id = id;
    }

    public RouteStage(Long id, Double porder, boolean isFavorite, boolean isDefault, String name, Integer number,
            Double minLatitude, Double minLongitude, Double maxLatitude, Double maxLongitude, long routeId) {
        this.id = id;
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.isDefault = isDefault;
        this.name = name;
        this.number = number;
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.routeId = routeId;
    }

    public RouteStage(Double porder, boolean isFavorite, boolean isDefault, String name, Integer number,
            Double minLatitude, Double minLongitude, Double maxLatitude, Double maxLongitude, long routeId) {
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.isDefault = isDefault;
        this.name = name;
        this.number = number;
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.routeId = routeId;
    }

    public void calculateAndUpdateRouteBounds() {
    }

    public Long getId() {
        return id;
    }

    public Double getPorder() {
        return porder;
    }

    public void setPorder(Double porder) {
        this.porder = porder;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Double getMinLatitude() {
        return minLatitude;
    }

    public void setMinLatitude(Double minLatitude) {
        this.minLatitude = minLatitude;
    }

    public Double getMinLongitude() {
        return minLongitude;
    }

    public void setMinLongitude(Double minLongitude) {
        this.minLongitude = minLongitude;
    }

    public Double getMaxLatitude() {
        return maxLatitude;
    }

    public void setMaxLatitude(Double maxLatitude) {
        this.maxLatitude = maxLatitude;
    }

    public Double getMaxLongitude() {
        return maxLongitude;
    }

    public void setMaxLongitude(Double maxLongitude) {
        this.maxLongitude = maxLongitude;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    /**
     * Loaded once and cached; the null check is repeated under the lock so concurrent first
     * callers all keep a single list. The order is whatever the DAO query returns, and the list is
     * cleared only by resetItems.
     */
    public List<RouteItem> getItems() {
        if (items == null) {
            __throwIfDetached();
            RouteItemDao targetDao = daoSession.getRouteItemDao();
            List<RouteItem> itemsNew = targetDao._queryRouteStage_Items(id);
            synchronized (this) {
                if (items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    /**
     * Queries on every call, ordered by porder ascending, and bypasses the cache in getItems, so
     * it reflects writes made after the cache was filled.
     */
    public List<RouteItem> getSortedItems() {
        QueryBuilder<RouteItem> builder = daoSession.getRouteItemDao().queryBuilder();
        builder.where(RouteItemDao.Properties.RouteStageId.eq(getId()));
        builder.orderAsc(RouteItemDao.Properties.Porder);
        List<RouteItem> routeItems = builder.list();
        return routeItems;
    }

    public List<RouteItem> getSortedDescItems() {
        QueryBuilder<RouteItem> builder = daoSession.getRouteItemDao().queryBuilder();
        builder.where(RouteItemDao.Properties.RouteStageId.eq(getId()));
        builder.orderDesc(RouteItemDao.Properties.Porder);
        List<RouteItem> routeItems = builder.list();
        return routeItems;
    }

    /**
     * Same lazy, double-checked caching as getItems; cleared by resetNotes.
     */
    public List<ItemNote> getNotes() {
        if (notes == null) {
            __throwIfDetached();
            ItemNoteDao targetDao = daoSession.getItemNoteDao();
            List<ItemNote> notesNew = targetDao._queryRouteStage_Notes(id);
            synchronized (this) {
                if (notes == null) {
                    notes = notesNew;
                }
            }
        }
        return notes;
    }

    public long getNotesCount() {
        // Uses the application's user-data session rather than this entity's own, so the count
        // works even when this stage is detached.
        DaoSession daoSession = StoreApplication.getInstance().getUserDataDaoSession();
        QueryBuilder<ItemNote> queryBuilder = daoSession.getItemNoteDao().queryBuilder();
        queryBuilder.where(ItemNoteDao.Properties.StageId.eq(getId()));
        return queryBuilder.count();
    }

    /** Used to resolve relations */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRouteStageDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public Route getRoute() {
        long __key = this.routeId;
        // A null key means nothing was resolved yet; a differing key means routeId changed after
        // the last load.
        if (route__resolvedKey == null  ||  !route__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteDao targetDao = daoSession.getRouteDao();
            Route routeNew = targetDao.load(__key);
            synchronized (this) {
                route = routeNew;
            	route__resolvedKey = __key;
            }
        }
        return route;
    }

    public void setRoute(Route route) {
        if (route == null) {
            throw new DaoException("To-one property 'routeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.route = route;
            // Keeps routeId and the resolved key in step so the next getRoute call returns this
            // object without a query.
            routeId = route.getId();
            route__resolvedKey = routeId;
        }
    }

    // KEEP METHODS - put your custom methods here
    public Collection<Long> allResourcesIds() {
        // A set, so identifiers shared by several items appear once.
        Set<Long> collection = new HashSet<>();
        for (RouteItem item : getItems()) {
            collection.addAll(item.allResourcesIds());
        }
        return collection;
    }

    /**
     * Null when the stage has no items; otherwise the start of the lowest-porder item.
     */
    public ReferenceItem getStart() {
        List<RouteItem> sortedItems = getSortedItems();
        if (sortedItems.size() == 0) {
            return null;
        }
        return sortedItems.get(0).getStart();
    }

    /**
     * Null when the stage has no items; otherwise the finish of the highest-porder item.
     */
    public ReferenceItem getFinish() {
        List<RouteItem> sortedItems = getSortedItems();
        if (sortedItems.size() == 0) {
            return null;
        }
        return sortedItems.get(sortedItems.size() - 1).getFinish();
    }

    /**
     * Builds a display list that mixes MapItem headers with the stage's RouteItems in porder
     * order. A "from" header precedes the first usable item and any item whose start differs from
     * the previous item's finish; a gap marker comes before such a break. Each RouteItem's title
     * is overwritten with a "to" label for its finish.
     */
    public List<Object> getRouteDetailsFromTo(Context context) {
        List<Object> itemList = new ArrayList<>();

        RouteItem prevItem;
        MapItem mapItem;

        List<RouteItem> routeItems = getSortedItems();
        // With no items the list holds just one entry prompting selection; the loop below then
        // adds nothing.
        if (routeItems.size() == 0) {
            MapItem selectMapItem = new MapItem();
            selectMapItem.order = getNumber();
            selectMapItem.title = context.getString(R.string.label_select_section);
            selectMapItem.referenceId = getId();
            itemList.add(selectMapItem);
        }
        prevItem = null;
        for (RouteItem item : routeItems) {
            mapItem = null;
            if (prevItem == null) {
                mapItem = new MapItem();
                ReferenceItem start = item.getStart();

                if (start == null) {
                    // Skipping here leaves prevItem null, so the next item is again treated as the
                    // first and gets the "from" header.
                    continue;
                }
                String startTitle = start.getName();
                if (startTitle.length() == 0) {
                    startTitle = context.getString(R.string.label_no_name);
                }
                mapItem.title = ResourceText.formatString(context, R.string.pattern_from_N, startTitle);
                mapItem.description = start.getType().getImage();
                mapItem.order = getNumber();
                mapItem.referenceId = getId();
            }
            else {
                ReferenceItem start = item.getStart();
                ReferenceItem prevFinish = prevItem.getFinish();
                if (start == null || prevFinish == null) {
                    // The item is dropped and prevItem is left unchanged, so the following item is
                    // compared with the last item actually added.
                    continue;
                }
                // Items are treated as connected only when both refer to the same reference item
                // id; e.g. a finish id of 7 followed by a start id of 9 yields a gap marker plus a
                // new "from" header.
                if (!start.getId().equals(prevFinish.getId())) {
                    MapItem gapMapItem = new MapItem();
                    gapMapItem.order = getNumber();
                    gapMapItem.title = context.getString(R.string.label_route_gap);
                    itemList.add(gapMapItem);
                    mapItem = new MapItem();
                    String startTitle = start.getName();
                    if (startTitle.length() == 0) {
                        startTitle = context.getString(R.string.label_no_name);
                    }
                    mapItem.title = ResourceText.formatString(context, R.string.pattern_from_N, startTitle);
                    mapItem.description = start.getType().getImage();
                    mapItem.order = getNumber();
                    mapItem.referenceId = getId();
                }
            }
            if (mapItem != null) {
                itemList.add(mapItem);
            }
            ReferenceItem finish = item.getFinish();
            // Falls back to the "no name" label when the finish is missing or its name is empty.
            String finishTitle = context.getString(R.string.label_no_name);
            if (finish != null) {
                if (finish.getName().length() > 0) {
                    finishTitle = finish.getName();
                }
            }
            item.title = ResourceText.formatString(context, R.string.pattern_to_N, finishTitle);
            itemList.add(item);
            prevItem = item;
        }
        return itemList;
    }

    /**
     * Uses the stored name if it is non-empty; otherwise builds a "stage N" label from the number
     * formatted with UnitFormatter.formatTwoDigits.
     */
    public String getTitle(Context context) {
        String title = getName();
        if (title == null || title.length() == 0) {
            title = ResourceText.formatString(context, R.string.pattern_stage_N, UnitFormatter.formatTwoDigits(getNumber()));
        }
        return title;
    }

    /**
     * The previous stage is the one in the same route with the highest porder below this one, or
     * null if none exists.
     */
    public RouteStage getPrevStage() {
        prevStage = null;
        QueryBuilder<RouteStage> routeStageQueryBuilder = RouteDataHelper.getRouteStageDao().queryBuilder();
        List<RouteStage> prevStages = routeStageQueryBuilder
                                .where(RouteStageDao.Properties.RouteId.eq(getRouteId()),
                                        RouteStageDao.Properties.Porder.lt(getPorder()))
                                .orderDesc(RouteStageDao.Properties.Porder)
                                .list();
        return prevStages.size() > 0 ? prevStages.get(0) : null;
    }

    /**
     * The next stage is the one in the same route with the lowest porder above this one, or null
     * if none exists.
     */
    public RouteStage getNextStage() {
        RouteStage result = null;
        nextStage = null;
        QueryBuilder<RouteStage> routeStageQueryBuilder = RouteDataHelper.getRouteStageDao().queryBuilder();
        if (routeStageQueryBuilder != null) {

            List<RouteStage> nextStages = routeStageQueryBuilder
                    .where(RouteStageDao.Properties.RouteId.eq(getRouteId()),
                            RouteStageDao.Properties.Porder.gt(getPorder()))
                    .orderAsc(RouteStageDao.Properties.Porder)
                    .list();
            if (nextStages.size() > 0) {
                result = nextStages.get(0);
            }
        }
        return result;
    }

    /**
     * True only when a next stage exists and the item's stage has the same porder as this stage or
     * as the next stage. The item is remembered for a later prepareData call.
     */
    public boolean canMoveStageAfterItem(RouteItem item) {
        this.item = item;
        RouteStage nextStage = getNextStage();
        if (nextStage == null) {
            return false;
        }
        return getPorder().equals(this.item.getRouteStage().getPorder()) ||
                getNextStage().getPorder().equals(this.item.getRouteStage().getPorder());
    }

    /**
     * Creates a stage that takes over the target stage's items up to and including the given item.
     * Returns null if the item's stage cannot be loaded; in that case the new stage has its route
     * set but has not been saved.
     */
    static public RouteStage newStageAfterItem(Route route, RouteItem item) {
        RouteStage stage = new RouteStage();
        stage.item = item;
        // The route must be set before saving, since routeId is a not-null column.
        stage.setRoute(route);

        RouteItem routeItem = RouteDataHelper.loadRouteItem(item.getId());
        RouteStage targetStage = RouteDataHelper.loadRouteStage(routeItem.getRouteStageId());
        if (targetStage == null) {
            return null;
        }

        RouteStage prevTargetStage = targetStage.getPrevStage();
        double prevPorder = 0;
        if (prevTargetStage != null) {
            prevPorder = prevTargetStage.getPorder();
        }

        // Midpoint ordering keeps the new stage between its neighbours: previous porder 2.0 and
        // target porder 4.0 give 3.0; with no previous stage 4.0 gives 2.0.
        stage.setPorder((prevPorder + targetStage.getPorder()) / 2);

        // Saved first so the stage has an id; prepareData compares ids and assigns items to this
        // stage.
        RouteDataHelper.saveRouteStage(stage);

        // Here this stage's id differs from the item's stage, so prepareData takes the else
        // branch. The next stage is the target stage, and its items with porder at or below the
        // item's porder move into this stage.
        stage.prepareData(true);

        AbstractDao<RouteStage, Long> routeStageDao = RouteDataHelper.getRouteStageDao();
        routeStageDao.insertOrReplace(stage);
        int i = 0;
        // Stage numbers are rewritten 1..n in porder order, so numbering stays consecutive after
        // the insert.
        for (RouteStage stage1 : route.getSortedStages()) {
            i++;
            stage1.setNumber(i);
            routeStageDao.insertOrReplace(stage1);
        }
        // Clears the route's cached stage list so later reads see the new stage and numbers.
        route.resetStages();
        return stage;
    }

    /**
     * Moves items across the boundary between this stage and the next. When this stage holds the
     * remembered item, items from that item onward (porder >= it) move to the next stage.
     * Otherwise the next stage's items up to and including it move into this stage. The flag only
     * controls whether the moves are written; the item cache is cleared either way.
     */
    private void prepareData(boolean flag) {
        AbstractDao<RouteItem, Long> routeItemDao = RouteDataHelper.getRouteItemDao();
        QueryBuilder<RouteItem> qb = RouteDataHelper.getRouteItemDao().queryBuilder();
        WhereCondition stageProp, posProp;
        boolean inFirstHalf = getId().equals(item.getRouteStage().getId());

        RouteStage secondStage;
        if (inFirstHalf) {
            secondStage = getNextStage();
            stageProp = RouteItemDao.Properties.RouteStageId.eq(getId());
            posProp = RouteItemDao.Properties.Porder.ge(item.getPorder());
        } else {
            secondStage = this;
            stageProp = RouteItemDao.Properties.RouteStageId.eq(getNextStage().getId());
            posProp = RouteItemDao.Properties.Porder.le(item.getPorder());
        }

        qb.where(stageProp, posProp);
        List<RouteItem> movingItems = qb.orderAsc(RouteItemDao.Properties.Porder).list();

        if (flag) {
            int i = 0;
            if (inFirstHalf) {
                // existing items of the target stage are shifted behind the moved ones
                int shifted = 100 * movingItems.size();
                // Example: two moving items give shifted = 200, so the next stage's three existing
                // items become 300, 400 and 500, and the moved items then take 100 and 200 ahead
                // of them.
                for (RouteItem item : secondStage.getSortedItems()) {
                    shifted += 100;
                    item.setPorder(shifted);
                    routeItemDao.insertOrReplace(item);
                }
            } else {
                List<RouteItem> s = getSortedItems();
                // Moved items are appended after this stage's current last porder; e.g. a last
                // value of 300 makes them 400, 500 and so on. An empty stage starts them at 100.
                i = s.size() > 0 ? s.get(s.size() - 1).getPorder() : 0;
            }
            for (RouteItem item : movingItems) {
                item.setRouteStage(secondStage);
                i += 100;
                item.setPorder(i);
                routeItemDao.insertOrReplace(item);
            }
        }
        resetItems();
        return;
    }

    /**
     * Remembers the item and applies the boundary move immediately.
     */
    public void moveStageAfterItem(RouteItem item) {
        this.item = item;
        prepareData(true);
    }

    /**
     * Moves every item of this stage to the front of the next stage so none are left behind when
     * this stage is removed. If the stage has no items, it returns without touching the next
     * stage.
     */
    public void prepareForDeletion() {
        RouteStage nextStage = getNextStage();
        AbstractDao<RouteItem, Long> routeItemDao = RouteDataHelper.getRouteItemDao();

        List<RouteItem> movingItems = getSortedDescItems();
        if (movingItems.size() == 0) {
            return;
        }

        int i = 0;
        // Walking in descending order with decreasing values keeps the original order: A, B, C are
        // visited as C, B, A and get -100, -200 and -300, so A sorts first and all three sort
        // before the next stage's positive values.
        for (RouteItem item : movingItems) {
            i -= 100;
            item.setPorder(i);
            item.setRouteStageId(nextStage.getId());
            routeItemDao.insertOrReplace(item);
        }
        i = 0;
        // Renumbers the merged list 100, 200, …; e.g. A, B, C followed by existing X, Y become 100
        // to 500.
        for (RouteItem item : nextStage.getSortedItems()) {
            i += 100;
            item.setPorder(i);
            routeItemDao.insertOrReplace(item);
        }
        return;
    }

    /**
     * Items whose distance is null are skipped; the result is 0 for a stage with no items.
     */
    public double getDistance() {
        double sum = 0;
        for (RouteItem item : getItems()) {
            Double distance = item.getDistance();
            if (distance != null) {
                sum += distance.doubleValue();
            }
        }
        return sum;
    }

    public double getAscend() {
        double sum = 0;
        for (RouteItem item : getItems()) {
            sum += item.getAscend();
        }
        return sum;
    }

    public double getDescend() {
        double sum = 0;
        for (RouteItem item : getItems()) {
            sum += item.getDescend();
        }
        return sum;
    }
    // KEEP METHODS END

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * myDao is null until __setDaoSession is called with a non-null session, or after it is called
     * with null.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public synchronized void resetItems() {
        // Forces the next getItems call to query again; prepareData calls it after rewriting item
        // stages and porder values.
        items = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public synchronized void resetNotes() {
        notes = null;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
