/*
 * Stores one entry of a user route as a database row. The row points at a route section (a
 * ReferenceItem loaded through ReferenceItemHelper), at the stage it belongs to and at the route,
 * and holds its position porder within the stage and a reverted flag. Display and measurement
 * methods all read through getRouteSection(). When reverted is set they swap start with finish,
 * ascent with descent and the two halves of the name. Stage and route are resolved lazily through
 * the DaoSession that RouteItemDao attaches, so getRouteStage, getRoute, delete, update and
 * refresh throw DaoException until the entity has been loaded or saved through that DAO.
 */
package com.beltevik.trekright.models.userdata;

import android.content.Context;

import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.TrekPointQueries;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.ResourceReference;
import com.beltevik.trekright.models.pedia.TrekPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class RouteItem {

    public RouteItem() { }

    public RouteItem(Long id) {
        this.id = id;
    }

    /**
     * Full constructor used by RouteItemDao.readEntity, which passes every column in table order;
     * routeStageId is a primitive because its column is NOT NULL.
     */
    public RouteItem(Long id, Integer porder, boolean isFavorite, boolean reverted, Double distance, Long routeNumber,
            Long routeSectionId, long routeStageId, Long routeId) {
        this.id = id;
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.reverted = reverted;
        this.distance = distance;
        this.routeNumber = routeNumber;
        this.routeSectionId = routeSectionId;
        this.routeStageId = routeStageId;
        this.routeId = routeId;
    }

    /**
     * Same as the full constructor minus the id, for new rows: the id stays null so the DAO
     * inserts a new row and sets it through updateKeyAfterInsert.
     */
    public RouteItem(Integer porder, boolean isFavorite, boolean reverted, Double distance, Long routeNumber,
            Long routeSectionId, long routeStageId, Long routeId) {
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.reverted = reverted;
        this.distance = distance;
        this.routeNumber = routeNumber;
        this.routeSectionId = routeSectionId;
        this.routeStageId = routeStageId;
        this.routeId = routeId;
    }

    /**
     * Inside one stage the items' porder values decide; across stages the stages' porder values
     * decide. Both comparisons unbox Integers, so the relevant porder values must be non-null, and
     * this item must be attached because getRouteStage() loads its stage.
     */
    public boolean isThisItemFurtherOnTheRouteThan(RouteItem another) {

        RouteStage myStage = this.getRouteStage();
        // is in the same stage
        if (myStage.getId().compareTo(another.getRouteStageId()) == 0){
            return this.getPorder() > another.getPorder();
        } else {
            // Different stages: another must also be attached, since its stage is loaded here too.
            return myStage.getPorder() > another.getRouteStage().getPorder();
        }

    }

    /**
     * Collects the section id, the id of each referenced resource that ReferenceItemHelper can
     * load, and, for loaded resources whose category type is not 2, their own referenced resource
     * ids. Nesting stops at that second level, and the HashSet drops ids reached by more than one
     * path.
     */
    public Collection<Long> allResourcesIds() {

        HashSet<Long> retVal = new HashSet<Long>();
        // if no section is present bail out
        if (this.getRouteSection() == null){
            // Returns the immutable empty set, so callers must not add to the result in this case.
            return Collections.emptySet();
        }

        // add our section
        retVal.add(this.getRouteSectionId());

        // add the referenced resources and, except for category type 2, their own resources
        for (ResourceReference ref : this.getRouteSection().getResources()) {
            ReferenceItem child = ReferenceItemHelper.loadItem(ref.getReferenceId());
            // References whose item cannot be loaded are skipped entirely, so their id is not
            // added either.
            if (child != null) {
                retVal.add(ref.getReferenceId());
                if (child.getCatType() != 2) {
                    for (ResourceReference childRef : child.getResources()) {
                        retVal.add(childRef.getReferenceId());
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Moves this item into the slot item currently holds in the stage's sorted list, then
     * renumbers every item of the stage in steps of 100 and saves each one. Example: with A(100),
     * B(200), C(300), calling A.moveRouteItemAfterItem(C) finds C at index 2. Removing A leaves B,
     * C, and inserting A at index 2 gives B=100, C=200, A=300.
     */
    public void moveRouteItemAfterItem(RouteItem item) {

        // bail out if the same
        if (this.getPorder() == null ? item.getPorder() == null : this.getPorder().equals(item.getPorder())){
            return;
        }

        AbstractDao routeItemDao2 = RouteDataHelper.getRouteItemDao();
        List<RouteItem> allItems = this.getRouteStage().getSortedItems();

        // The index is taken before this item is removed. If item is not in the list, indexOf
        // gives -1 and add throws IndexOutOfBoundsException.
        Integer insertIndex = allItems.indexOf(item);
        allItems.remove(this);
        allItems.add(insertIndex.intValue(), this);

        int nextRouteOrderId = 0;
        // re-assign the orders
        for (RouteItem routeItem : allItems) {
            // Gaps of 100 keep the values strictly increasing, which matches the PORDER ASC
            // ordering in RouteItemDao._queryRouteStage_Items.
            nextRouteOrderId += 100;
            routeItem.setPorder(nextRouteOrderId);
            // Each renumbered item is written by its own insertOrReplace call, not in one
            // transaction.
            routeItemDao2.insertOrReplace(routeItem);
        }

    }

    /**
     * Returns the section's sorted points, reversed in place when reverted so they run from this
     * item's start to its finish, or a new empty list when there is no section.
     */
    public List<TrekPoint> allTrekPoints() {
        ReferenceItem section = this.getRouteSection();
        if (section == null){
            return new ArrayList<TrekPoint>();
        } else {
            List<TrekPoint> sortedPoits = section.getSortedPoints();
            if (this.getReverted()) {
                Collections.reverse(sortedPoits);
            }
            return sortedPoits;
        }
    }

    /**
     * Stores the route's id as routeNumber on this object only (it is not saved here). It then
     * resets the route field of every section point to 0 and writes all the points in one
     * transaction. A null getRouteSection() makes the loop throw NullPointerException.
     */
    public void buildTrackPoints(Context context, Route route) {

        this.setRouteNumber(route.getId());

        LinkedList<TrekPoint> points = new LinkedList<TrekPoint>();
        for (TrekPoint point : this.getRouteSection().getPoints()) {
            point.setRoute(0L); // clear it out
            // push adds at the head, so the points are saved in the reverse of getPoints() order.
            points.push(point);
        }

        TrekPointQueries.getTrekPointDao().insertOrReplaceInTx(points);
    }

    /**
     * When reverted, the section is travelled backwards, so its ascent becomes this item's
     * descent; returns 0 when there is no section.
     */
    public double getDescend(){

        ReferenceItem section = this.getRouteSection();
        if (section == null){
            return 0;
        }else{
            return this.getReverted() ? section.getAscent(): section.getDescent();
        }

    }

    /**
     * Mirror of getDescend: the section's descent counts as ascent when reverted.
     */
    public double getAscend(){

        ReferenceItem section = this.getRouteSection();
        if (section == null){
            return 0;
        }else{
            return this.getReverted() ? section.getDescent(): section.getAscent();
        }

    }

    public String getSummary() {
        ReferenceItem routeSection = this.getRouteSection();
        if (routeSection == null) {
            return "";
        } else {
            return routeSection.getSummary();
        }
    }

    /**
     * Start and finish swap when reverted. Without a section this returns null, which getStartName
     * and getFinishName turn into empty strings.
     */
    public ReferenceItem getStart() {
        ReferenceItem section = this.getRouteSection();
        if (section == null){
            return null;
        } else {
            return this.getReverted() ? section.getFinish() : section.getStart();
        }
    }

    public ReferenceItem getFinish() {
        ReferenceItem section = this.getRouteSection();
        if (section == null) {
            return null;
        } else {
            return this.getReverted() ? section.getStart() : section.getFinish();
        }
    }

    public String getStartName(){
        ReferenceItem start = this.getStart();
        return start != null ? start.getName(): "";
    }

    public String getFinishName() {
        ReferenceItem finish = this.getFinish();
        return finish != null ? finish.getName(): "";
    }

    public String getName() {

        ReferenceItem section = this.getRouteSection();
        if (section == null) {
            return "";
        } else {
            String name = section.getName();
            if (this.getReverted()) {

                String delim = " - ";
                String[] split = name.split(Pattern.quote(delim));

                if (split.length < 2){
                    delim =  " \u27A3 ";
                    split = name.split(Pattern.quote(delim));
                }

                if (split.length == 2){
                    // The parts are trimmed and rejoined with whichever separator produced the
                    // split.
                    name = split[1].trim() + delim + split[0].trim();
                }

            }

            return name;
        }

    }

    /**
     * Uses the possibly swapped start and finish names, so missing ones show as empty strings
     * around the separator.
     */
    public String getTitle() {
        return String.format("%s \u27A3 %s", this.getStartName(), this.getFinishName());
    }

    public String getSimpleTitle() {
        return String.format("%s - %s", this.getStartName(), this.getFinishName());
    }

    public boolean canMoveRouteItemAfterItem(Context context, RouteItem item) {
        // A move is allowed only within one stage, because moveRouteItemAfterItem reorders just
        // this item's stage list.
        return this.getRouteStageId() == item.getRouteStageId();
    }


/** Used for active entity operations. */
    private transient RouteItemDao myDao;

    private Long id;
    /**
     * Position within the stage; moveRouteItemAfterItem keeps it at multiples of 100.
     */
    private Integer porder;
    private boolean isFavorite;
    /**
     * When true, the section is travelled from finish to start; the swapping getters above depend
     * on it.
     */
    private boolean reverted;
    private Double distance;
    private Long routeNumber;
    private Long routeSectionId;
    /**
     * Primitive because ROUTE_STAGE_ID is NOT NULL; defaults to 0 until set.
     */
    private long routeStageId;
    private Long routeId;

    // KEEP FIELDS - put your custom fields here
    public String title;

    /**
     * Stage id that the cached routeStage was loaded for; getRouteStage reloads when it differs
     * from routeStageId.
     */
    private transient Long routeStage__resolvedKey;

    /** To-one relationship, resolved on first access. */
    private ReferenceItem routeSection__resolvedKey;

    // KEEP FIELDS END

    /** To-one relationship, resolved on first access. */
    private RouteStage routeStage;

    /**
     * Route id that the cached route was loaded for.
     */
    private transient Long route__resolvedKey;

    /** To-one relationship, resolved on first access. */
    private Route route;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Called from RouteItemDao.attachEntity. A null session leaves myDao null, so the entity
        // counts as detached.
        myDao = daoSession != null ? daoSession.getRouteItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getReverted() {
        return reverted;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(Long routeNumber) {
        this.routeNumber = routeNumber;
    }

    public Long getRouteSectionId() {
        return routeSectionId;
    }

    public void setRouteSectionId(Long routeSectionId) {
        this.routeSectionId = routeSectionId;
    }

    public long getRouteStageId() {
        return routeStageId;
    }

    public void setRouteStageId(long routeStageId) {
        this.routeStageId = routeStageId;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    // KEEP METHODS - put your custom methods here

    public ReferenceItem getRouteSection() {
        // Loads through ReferenceItemHelper, so it needs no DAO session. A null result is not
        // cached, so the load is retried on every call.
        if (this.routeSection__resolvedKey == null){
            this.routeSection__resolvedKey = ReferenceItemHelper.loadItem(
                    this.getRouteSectionId());
        }
        return this.routeSection__resolvedKey;
    }

    // KEEP METHODS END

    /** To-one relationship, resolved on first access. */
    public RouteStage getRouteStage() {
        long __key = this.routeStageId;
        // Reloads when the stage was never resolved or routeStageId changed since the last load;
        // the load may return null when no stage has that id.
        if (routeStage__resolvedKey == null || !routeStage__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteStageDao targetDao = daoSession.getRouteStageDao();
            RouteStage routeStageNew = targetDao.load(__key);
            // The value and its key are set together under this object's lock.
            synchronized (this) {
                routeStage = routeStageNew;
            	routeStage__resolvedKey = __key;
            }
        }
        return routeStage;
    }

    public void setRouteStage(RouteStage routeStage) {
        // Null is rejected because routeStageId is a primitive backed by a NOT NULL column.
        if (routeStage == null) {
            throw new DaoException("To-one property 'routeStageId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.routeStage = routeStage;
            routeStageId = routeStage.getId();
            routeStage__resolvedKey = routeStageId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Route getRoute() {
        Long __key = this.routeId;
        // Same lazy pattern as getRouteStage. With routeId null, route__resolvedKey stays null, so
        // the load repeats on each call.
        if (route__resolvedKey == null || !route__resolvedKey.equals(__key)) {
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
        synchronized (this) {
            this.route = route;
            // A null route clears routeId, which the nullable ROUTE_ID column allows.
            routeId = route == null ? null : route.getId();
            route__resolvedKey = routeId;
        }
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is set only by __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
