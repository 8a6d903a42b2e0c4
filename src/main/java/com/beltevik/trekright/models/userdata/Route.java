/*
 * Stores a user route as a greenDAO entity and derives display lists, statistics, bounds and a
 * resource cache from its stages and route items. Plain fields hold the scalar columns. Related
 * rows are fetched lazily through the DaoSession set by __setDaoSession: to-one links are cached
 * against the foreign key they were loaded for, and to-many lists are cached until the matching
 * reset method clears them. Sorted views of stages and items are queried afresh on each call and
 * flattened into mixed lists of stages, route items, MapItem headers and reference sections.
 * calculateTheRouteDataAndUpdate recomputes totals and bounds from the cached stages, saves the
 * route in a transaction and then rebuilds the RouteResCache rows, while the insert methods
 * renumber a stage's items in steps of 100 to open a porder slot before writing a new item.
 */
package com.beltevik.trekright.models.userdata;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.classes.MapItem;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteDataHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.Region;
import com.beltevik.trekright.models.pedia.TrekPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;

public class Route {
    private Long id;
    private Integer porder;
    private boolean isFavorite;
    private boolean isDefault;
    private boolean isActive;
    private boolean isPredefined;
    private String name;
    private String image;
    private String summary;
    private String routeDescription;

    /**
     * Foreign ids of the start and finish reference items; getStart, getFinish and getTitle look
     * these up on every call instead of caching the loaded items.
     */
    private Long startId;
    private Long finishId;
    /**
     * Bounding box over all track points, written by calculateRouteBounds; 1000.0 for the minimums
     * and -1000.0 for the maximums remain when no stage has any point.
     */
    private Double minLatitude;
    private Double minLongitude;
    private Double maxLatitude;
    private Double maxLongitude;
    /**
     * Stored totals: getAscend and getDescend overwrite ascentRoute and descentRoute on every
     * call, while getDistance fills distanceRoute only while it is null.
     */
    private Double ascentRoute;
    private Double descentRoute;
    private Double distanceRoute;
    /**
     * Per-stage distance statistics filled by calculateTheRouteDataAndUpdate; the numberOf fields
     * hold 1-based positions in getStages order, not stage ids.
     */
    private Double distanceAverageStage;
    private Double distanceMinStage;
    private Double distanceMaxStage;
    private Integer numberOfMinStage;
    private Integer numberOfMaxStage;
    /**
     * Foreign keys of the to-one relations; changing one through its plain id setter leaves the
     * cached object in place until the matching getter sees the key differ from its resolved key
     * and reloads.
     */
    private Long activeRouteItemId;
    private Long manualRouteItemId;
    private Long prevRouteItemId;
    private Long typeId;
    private Long flagId;

    /** Used to resolve relations */
    @SuppressWarnings("unused")
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @SuppressWarnings("unused")
    private transient RouteDao myDao;

    /**
     * Key each to-one object was last loaded or set for; while it stays null, every call of the
     * matching getter queries again.
     */
    private transient Long activeRouteItem__resolvedKey;
    private transient Long manualRouteItem__resolvedKey;
    private transient Long prevRouteItem__resolvedKey;
    private transient Long type__resolvedKey;
    private transient Long flag__resolvedKey;

    private RouteItem activeRouteItem;
    private RouteItem manualRouteItem;
    private RouteItem prevRouteItem;
    private UserType type;
    private Flag flag;
    /**
     * Lazily loaded to-many lists, kept until resetStages, resetNotes, resetRegions or
     * resetResourcesIds sets them back to null.
     */
    private List<RouteStage> stages;
    private List<ItemNote> notes;
    private List<RouteRegion> regions;
    private List<RouteResCache> resourcesIds;
    /**
     * Joined region names built once by getRegionsInfo; resetRegions does not clear this text, so
     * it stays as first built for this instance.
     */
    private String regionsInfo__resolvedKey;

    public Route() {
    }

    public Route(Long id) {
        this.id = id;
    }

    public Route(Long id, Integer porder, boolean isFavorite, boolean isDefault,
                 boolean isActive, boolean isPredefined, String name, String image, String summary,
                 String routeDescription, Long startId, Long finishId, Double minLatitude, Double minLongitude,
                 Double maxLatitude, Double maxLongitude, Double ascentRoute, Double descentRoute,
                 Double distanceRoute, Double distanceAverageStage, Double distanceMinStage,
                 Double distanceMaxStage, Integer numberOfMinStage, Integer numberOfMaxStage, Long activeRouteItemId,
                 Long manualRouteItemId, Long prevRouteItemId, Long typeId, Long flagId) {
        this.id = id;
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.isDefault = isDefault;
        this.isActive = isActive;
        this.isPredefined = isPredefined;
        this.name = name;
        this.image = image;
        this.summary = summary;
        this.routeDescription = routeDescription;
        this.startId = startId;
        this.finishId = finishId;
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.ascentRoute = ascentRoute;
        this.descentRoute = descentRoute;
        this.distanceRoute = distanceRoute;
        this.distanceAverageStage = distanceAverageStage;
        this.distanceMinStage = distanceMinStage;
        this.distanceMaxStage = distanceMaxStage;
        this.numberOfMinStage = numberOfMinStage;
        this.numberOfMaxStage = numberOfMaxStage;
        this.activeRouteItemId = activeRouteItemId;
        this.manualRouteItemId = manualRouteItemId;
        this.prevRouteItemId = prevRouteItemId;
        this.typeId = typeId;
        this.flagId = flagId;
    }

    /**
     * Builds an unsaved route: id is left null and isPredefined is set to false, since there is no
     * parameter for it.
     */
    public Route(Integer porder, boolean isFavorite, boolean isDefault,
                 boolean isActive, String name, String image, String summary,
                 String routeDescription, Long startId, Long finishId, Double minLatitude, Double minLongitude,
                 Double maxLatitude, Double maxLongitude, Double ascentRoute, Double descentRoute,
                 Double distanceRoute, Double distanceAverageStage, Double distanceMinStage,
                 Double distanceMaxStage, Integer numberOfMinStage, Integer numberOfMaxStage, Long activeRouteItemId,
                 Long manualRouteItemId, Long prevRouteItemId, Long typeId, Long flagId) {
        this.porder = porder;
        this.isFavorite = isFavorite;
        this.isDefault = isDefault;
        this.isActive = isActive;
        this.isPredefined = false;
        this.name = name;
        this.image = image;
        this.summary = summary;
        this.routeDescription = routeDescription;
        this.startId = startId;
        this.finishId = finishId;
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.ascentRoute = ascentRoute;
        this.descentRoute = descentRoute;
        this.distanceRoute = distanceRoute;
        this.distanceAverageStage = distanceAverageStage;
        this.distanceMinStage = distanceMinStage;
        this.distanceMaxStage = distanceMaxStage;
        this.numberOfMinStage = numberOfMinStage;
        this.numberOfMaxStage = numberOfMaxStage;
        this.activeRouteItemId = activeRouteItemId;
        this.manualRouteItemId = manualRouteItemId;
        this.prevRouteItemId = prevRouteItemId;
        this.typeId = typeId;
        this.flagId = flagId;
    }

    public String getRouteDescription() {
        return this.routeDescription;
    }

    /**
     * Converts only line breaks to br tags, so "Day 1\nDay 2" becomes "Day 1<br>Day 2"; a null
     * description yields an empty string.
     */
    public String getRouteDescriptionAsHTML() {
        if (routeDescription == null) {
            return "";
        }
        return routeDescription.replace("\n", "<br>");
    }

    /**
     * Returns the stage at the given index of getSortedStages followed by its sorted items; an
     * index outside the stage list throws from List.get, and the stages are queried afresh on each
     * call.
     */
    public List<Object> getRouteStagePlusItems(int position) {
        List<Object> result = new ArrayList<>();
        RouteStage stage = getSortedStages().get(position);
        if (stage != null) {
            result.add(stage);
            result.addAll(stage.getSortedItems());
        }
        return result;
    }

    /**
     * Flattens every stage in porder order, each one placed before its own sorted items, into one
     * mixed list.
     */
    public List<Object> getRouteStagesPlusItems() {
        List<Object> result = new ArrayList<>();
        for (RouteStage stage : getSortedStages()) {
            result.add(stage);
            result.addAll(stage.getSortedItems());
        }
        return result;
    }

    /**
     * Формируем порядок отображения.
     * Для стадии без пунктов выводим "выберите участок".
     * Для первого пункта выводим "от" стартового пункта.
     * Если пункт не продолжает предыдущий, то выводим "разрыв" и новое "от".
     * Каждый маршрутный пункт выводим с заголовком "до", стадию - после её пунктов.
     */

    public List<Object> getRouteDetailsFromTo(Context context) {
        // Walks the stages in porder order and keeps the previously emitted route item in last
        // across stage borders, so a break between one stage's last finish and the next stage's
        // first start also yields a gap. Example: items A (X to Y), B (Y to Z) and C (W to V) in
        // one stage give: from X, A, B, gap, from W, C, then the stage.
        List<Object> fulldetails = new ArrayList<>();
        // Вытаскиваем все стадии
        List<RouteStage> stages = getSortedStages();
        RouteItem last = null;
        for (RouteStage stage : stages) {
            stage.resetItems();
            List<RouteItem> items = stage.getSortedItems();

            // кладем стадию если в ней нет пунктов
            if (items.size() == 0) {
                // An empty stage gets one placeholder entry that carries the stage number as its
                // order and the stage id as its referenceId.
                MapItem stageItem = new MapItem();
                stageItem.order = stage.getNumber();
                stageItem.title = context.getString(R.string.label_select_section);
                stageItem.referenceId = stage.getId();
                fulldetails.add(stageItem);
            }
            // вытаскиваем все точки маршрута
            for (RouteItem routeItem : items) {
                // Для первого пункта - вставляем стартовый пункт.
                if (last == null) {
                    // Only the first emitted item gets an opening from-entry. An item without a
                    // start is skipped completely: it is not added and not remembered in last, so
                    // the next item is treated as the first again.
                    MapItem tnf = new MapItem();
                    ReferenceItem rs = routeItem.getStart();
                    if (rs == null) {
                        continue;
                    }
                    String name = rs.getName();
                    if (name.length() == 0) name = context.getString(R.string.label_no_name);

                    tnf.title = ResourceText.formatString(context, R.string.pattern_from_N, name);
                    tnf.description = rs.getType().getImage();

                    tnf.order = stage.getNumber();
                    tnf.reference = rs;
                    tnf.referenceId = stage.getId();
                    fulldetails.add(tnf);
                } else {
                    // Значит уже была точка
                    ReferenceItem ri = routeItem.getStart();
                    // When either endpoint is missing, the item is dropped and last keeps the
                    // earlier item, so continuity is then checked against that earlier item's
                    // finish.
                    ReferenceItem rfn = last.getFinish();
                    if (ri == null || rfn == null) {
                        continue;
                    }
                    // Если точки не совпадают

                    if (LongUtils.areNotEqual(ri.getId(), rfn.getId())) {
                        // то вставляем "разрыв"
                        MapItem mi = new MapItem();
                        // On a discontinuity, a gap label is followed by a new from-entry for this
                        // item's start; unlike the first from-entry, this one sets no reference
                        // object.
                        mi.order = stage.getNumber();
                        mi.title = context.getString(R.string.label_route_gap);
                        fulldetails.add(mi);
                        MapItem tnf = new MapItem();
                        String name = ri.getName();
                        if (name.length() == 0) name = context.getString(R.string.label_no_name);

                        tnf.title = ResourceText.formatString(context, R.string.pattern_from_N, name);
                        tnf.description = ri.getType().getImage();
                        tnf.order = stage.getNumber();
                        tnf.referenceId = stage.getId();
                        fulldetails.add(tnf);
                    }
                }
                // Заголовок пункта - его конечная точка
                ReferenceItem re = routeItem.getFinish();
                // Each route item is titled by its finish name, falling back to the no-name label
                // when the finish is missing or its name is empty; the title is set on the entity
                // itself.
                routeItem.title = ResourceText.formatString(
                        context, R.string.pattern_to_N, (re != null && re.getName().length() > 0) ? re.getName() : context.getString(R.string.label_no_name));
                fulldetails.add(routeItem);

                last = routeItem;
            }

            // The stage entry comes after its items, the reverse of getRouteStagesPlusItems.
            fulldetails.add(stage);
        }
        return fulldetails;
    }

    /**
     * Lists the route's items and stages in porder order and interleaves the type-two reference
     * sections the route does not already use, placing each by comparing its porder with the
     * section porder of neighbouring route items. With no route item at all, every unused section
     * is put in front of the stages in loaded order.
     */
    public List<Object> getRouteDetailsWithAllSections() {
        List<ReferenceItem> allTypeTwoItems = ReferenceItemHelper.loadSortedTypeTwoItems();
        List<Object> result = new ArrayList<>();

        // Вытаскиваем все стадии
        List<RouteStage> stages = getSortedStages();
        for (RouteStage stage : stages) {
            List<RouteItem> items = stage.getSortedItems();
            result.addAll(items);

            // Each stage follows its own items here, and resetItems runs only after those items
            // have been read.
            result.add(stage); // Добавляем стадию
            stage.resetItems(); // Сбрасываем пункты стадии


            for(RouteItem routeItem : items ){
                Long type2ReferenceId = routeItem.getRouteSectionId();
                // убираем участки, которые уже есть в маршруте
                ListIterator<ReferenceItem> iterator = allTypeTwoItems.listIterator();

                // Removes the first loaded section whose id matches this item's section id; index
                // tracks the iterator position so that remove(index) hits the matched element, and
                // the break stops the iteration right after the removal.
                int index = 0;
                while (iterator.hasNext()) {
                    ReferenceItem refItem = iterator.next();
                    if(type2ReferenceId.compareTo(refItem.getId()) ==0) {
                        allTypeTwoItems.remove(index);
                        break;
                    }
                    index++;
                }
            }
        }



        // Находим последний маршрутный пункт
        ListIterator<Object> listIterator = result.listIterator(result.size());
        // Scans backwards for the last RouteItem. index ends as the count of elements from the end
        // up to and including that item, so a list ending in item, stage gives 2.
        int index = 0;
        RouteItem lastElement = null;
        while (listIterator.hasPrevious())
        {
            index++;
            Object elem = listIterator.previous();

            if(elem instanceof RouteItem){
                lastElement = (RouteItem)elem;
                break;
            }
        }

        if (lastElement != null) {

            Integer previousOrderLow;
            // Sets the lower bound of the first range checked: MIN_VALUE for a reverted last item
            // accepts every porder up to the neighbour's section porder, while MAX_VALUE leaves
            // that range empty unless a porder equals MAX_VALUE.
            if (lastElement.getReverted()) {
                previousOrderLow = Integer.MIN_VALUE;
            } else {
                previousOrderLow = Integer.MAX_VALUE;
            }
            Integer reverterHigh = Integer.MAX_VALUE;

            // The cursor starts at the last RouteItem's own index, so previous() first yields the
            // element before it, and the last item itself never becomes a bound.
            listIterator = result.listIterator(result.size() - index);

            while (listIterator.hasPrevious())
            {
                Object elem = listIterator.previous();
                if(elem instanceof RouteItem) {
                    ReferenceItem refItem = ((RouteItem) elem).getRouteSection();
                    Integer orderHigh = (refItem != null)?refItem.getPorder():0;
                    // Remaining sections whose porder lies inclusively between the previous bound
                    // and this item's section porder (0 when it has none) are inserted at the
                    // cursor, just before this item. ListIterator.add places the cursor after each
                    // inserted element, so the next previous() returns that section and the
                    // instanceof check skips it.
                    for (int i= allTypeTwoItems.size() -1; i>=0; i--) {
                        ReferenceItem refItem2 = allTypeTwoItems.get(i);
                        if (refItem2.getPorder() >= previousOrderLow && refItem2.getPorder() <= orderHigh
                                ) {
                            listIterator.add(refItem2);
                            allTypeTwoItems.remove(i);
                        }
                    }
                    // The next earlier item's range starts from this item's section porder.
                    previousOrderLow = orderHigh;
                }
            }
            // After the walk the cursor sits at index 0, so sections from the last bound up to
            // MAX_VALUE are added at the front of the list; sections outside every range are left
            // out of the result.
            for (int i= allTypeTwoItems.size() -1; i>=0; i--) {
                ReferenceItem refItem2 = allTypeTwoItems.get(i);
                if (refItem2.getPorder() >= previousOrderLow && refItem2.getPorder() <= reverterHigh
                        ) {
                    listIterator.add(refItem2);
                    allTypeTwoItems.remove(i);
                }
            }
        } else {
            // Inserting at index 0 from the last element backwards keeps the loaded order: s1, s2,
            // s3 are added as s3, then s2, then s1, and end up as s1, s2, s3 before the stages.
            for (int i= allTypeTwoItems.size() -1; i>=0; i--) {
                ReferenceItem refItem2 = allTypeTwoItems.get(i);
                result.add(0, refItem2);
                allTypeTwoItems.remove(i);
            }
        }
        return result;
    }


    /**
     * Looks the reference item up on every call; a null id returns null without a query.
     */
    public ReferenceItem getFinish() {
        if (this.finishId == null) return null;
        return ReferenceItemHelper.loadItem(this.finishId);
    }

    public ReferenceItem getStart() {
        if (this.startId == null) return null;
        return ReferenceItemHelper.loadItem(this.startId);
    }

    /**
     * Joins both endpoint names with a separator character; any exception, including one from a
     * missing start or finish, falls back to the route name, which may itself be null.
     */
    public String getTitle() {
        try {
            return String.format("%s \u27a3 %s", getStart().getName(), getFinish().getName());
        } catch(Exception e) {
            // без начала или конца берём имя маршрута
            return getName();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Only null is replaced by the generic route label; an empty name is returned as it is.
     */
    public String getNameOrNoname(Context context) {
        return (this.name == null) ? context.getString(R.string.label_route) : this.name;
    }

    /**
     * Returns true for every route.
     */
    public boolean getIsNearMe(){
        return true;
    }

    /**
     * Counts notes by route id through the application's user-data session rather than this
     * entity's session; nothing is cached.
     */
    public long getNotesCount(Context context) {
        StoreApplication app = (StoreApplication) context.getApplicationContext();
        ItemNoteDao qb = app.getUserDataDaoSession().getItemNoteDao();
        return qb.queryBuilder().where(ItemNoteDao.Properties.RouteId.eq(getId())).count();
    }

    /**
     * Queries on every call, unlike the no-argument getNotes, which caches its list.
     */
    public List<ItemNote> getNotes(Context context) {
        StoreApplication app = (StoreApplication) context.getApplicationContext();
        ItemNoteDao qb = app.getUserDataDaoSession().getItemNoteDao();
        return qb.queryBuilder().where(ItemNoteDao.Properties.RouteId.eq(getId())).list();
    }

    public List<ItemNote> getNotes() {
        // Double-checked lazy load: the query runs outside the lock and only the first stored
        // result is kept if two threads race; throws DaoException when the entity is detached.
        if (notes == null) {
            __throwIfDetached();
            ItemNoteDao targetDao = daoSession.getItemNoteDao();
            List<ItemNote> notesNew = targetDao._queryRoute_Notes(id);
            synchronized (this) {
                if (notes == null) {
                    notes = notesNew;
                }
            }
        }
        return notes;
    }

    public boolean getIsNearMe5(){
        return true;
    }

    /** Sums the ascent of all stages and keeps it in ascentRoute. */
    public double getAscend() {
        // The sum is rebuilt from the cached stage list on every call, replacing whatever
        // ascentRoute held before.
        double result = 0;
        for (RouteStage stage: getStages()) {
            result += stage.getAscend();
        }
        this.ascentRoute= result;
        return result;
    }

    /**
     * Works like getAscend for descent: it is rebuilt from getStages on every call and stored in
     * descentRoute.
     */
    public double getDescend() {
        double result = 0;
        for (RouteStage stage: getStages()) {
            result += stage.getDescend();
        }
        this.descentRoute = result;
        return result;
    }

    /**
     * Computed once: while distanceRoute is non-null it is returned as stored, so
     * setDistanceRoute(null) forces a new sum. Stages of 4.0 and 6.5 give 10.5 on the first call.
     */
    public double getDistance() {
        if (distanceRoute == null) {
            double result = 0;
            for (RouteStage stage : getStages()) {
                result += stage.getDistance();
            }
            this.distanceRoute = result;
        }
        return distanceRoute;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Flag getFlag() {
        // Reloads only when the resolved key differs from flagId; the null check comes first, so
        // equals is never called on a null resolved key.
        Long __key = this.flagId;
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FlagDao targetDao = daoSession.getFlagDao();
            Flag flagNew = targetDao.load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Builds the region names once and caches them. A null context, application or pedia session
     * returns an empty string without caching, so a later call tries again. Regions whose Region
     * row or name is missing are skipped, so regions A, missing, B give "A, B"; if none resolve,
     * an empty string is cached.
     */
    public String getRegionsInfo(Context context) {
        if(context == null) return "";
        if(regionsInfo__resolvedKey == null ){
            StoreApplication app = (StoreApplication) context.getApplicationContext();
            if(app == null) return "";
            com.beltevik.trekright.models.pedia.DaoSession appDaoSession = app.getPediaDaoSession();
            if(appDaoSession == null) return "";
            // Region rows come from the pedia session, while the RouteRegion links come from this
            // entity's own session.
            AbstractDao regionDao = appDaoSession.getRegionDao();
            if (getRegions().size() == 0) {
                regionsInfo__resolvedKey = context.getString(R.string.label_regions_none);
            } else {
                StringBuilder s = new StringBuilder();
                for (RouteRegion routeRegion : getRegions()) {
                    Region region = (Region) regionDao.load(routeRegion.getRegionId());
                    if (region == null) {
                        continue;
                    }
                    String name = region.getName();
                    if (name == null || name.length() == 0) {
                        continue;
                    }
                    if (s.length() == 0) {
                        s.append(region.getName());
                    } else {
                        s.append(", ").append(region.getName());
                    }
                }
                regionsInfo__resolvedKey= s.toString();
            }
        }
        return regionsInfo__resolvedKey;
    }

    /**
     * Deletes through the attached DAO; throws DaoException when the entity is detached.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    public List<RouteRegion> getRegions() {
        if (regions == null) {
            __throwIfDetached();
            RouteRegionDao targetDao = daoSession.getRouteRegionDao();
            List<RouteRegion> regionsNew = targetDao._queryRoute_Regions(id);
            synchronized (this) {
                if (regions == null) {
                    regions = regionsNew;
                }
            }
        }
        return regions;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public Double getDistanceRoute() {
	   return this.distanceRoute;
	}

    public void setDistanceRoute(Double distanceRoute) {
        this.distanceRoute = distanceRoute;
    }

    /**
     * Resolved like getFlag: reloads whenever prevRouteItemId no longer matches the key it was
     * last resolved for.
     */
    public RouteItem getPrevRouteItem() {
        Long __key = this.prevRouteItemId;
        if (prevRouteItem__resolvedKey == null || !prevRouteItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteItemDao targetDao = daoSession.getRouteItemDao();
            RouteItem prevRouteItemNew = targetDao.load(__key);
            synchronized (this) {
                prevRouteItem = prevRouteItemNew;
            	prevRouteItem__resolvedKey = __key;
            }
        }
        return prevRouteItem;
    }

    public Double getDistanceAverageStage() {
	   return this.distanceAverageStage;
	}

    public Long getStartId() {
        return this.startId;
    }

    public void setAscentRoute(Double ascentRoute) {
        this.ascentRoute = ascentRoute;
    }

    public void setDistanceAverageStage(Double distanceAverageStage) {
        this.distanceAverageStage = distanceAverageStage;
    }

    public void setDescentRoute(Double descentRoute) {
        this.descentRoute = descentRoute;
    }

    /**
     * Changes only the id; getFlag notices the mismatch with flag__resolvedKey and reloads.
     */
    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }

    public synchronized void resetRegions() {
        regions = null;
    }

    public Long getFlagId() {
        return this.flagId;
    }

    /**
     * Collects the non-null section references of all items, stage by stage and item by item in
     * porder order; items without a section are skipped.
     */
    public List<ReferenceItem> sortedMasterRouteSection(boolean isBegining){

        List<ReferenceItem> routeSctionList = new ArrayList<>();


        List<RouteStage> stageList;
        stageList = getSortedStages();

        for(RouteStage stage :stageList){

            List<RouteItem> itemList = stage.getSortedItems();
            for(RouteItem item : itemList){
                ReferenceItem section = item.getRouteSection();
                if (section != null) {
                    routeSctionList.add(section);
                }
            }
        }



        return routeSctionList;

    }


    public void setMinLatitude(Double minLatitude) {
        this.minLatitude = minLatitude;
    }

    public Double getMinLatitude() {
        return minLatitude;
    }

    public Double getMaxLatitude() {
        return maxLatitude;
    }

    public void setMaxLatitude(Double maxLatitude) {
        this.maxLatitude = maxLatitude;
    }

    public void setMinLongitude(Double minLongitude) {
        this.minLongitude = minLongitude;
    }

    public Long getFinishId() {
        return this.finishId;
    }

    /**
     * Reloads whenever typeId differs from the key the cached type was resolved for.
     */
    public UserType getType() {
        Long __key = this.typeId;
        if (type__resolvedKey == null || !type__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserTypeDao targetDao = daoSession.getUserTypeDao();
            UserType typeNew = targetDao.load(__key);
            synchronized (this) {
                type = typeNew;
            	type__resolvedKey = __key;
            }
        }
        return type;
    }

    /**
     * Sets the object, the id and the resolved key together, so getType returns this object
     * without a query; null clears the id.
     */
    public void setType(UserType type) {
        synchronized (this) {
            this.type = type;
            typeId = type == null ? null : type.getId();
            type__resolvedKey = typeId;
        }
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Deduplicates resource ids from the cached RouteResCache rows, so rows for 7, 7 and 9 give
     * {7, 9}; the cached rows are not refreshed here.
     */
    public Collection<Long> allResourcesIds() {
        synchronized (this) {
            Set<Long> resources = new HashSet<>();
            for (RouteResCache resourcesId : getResourcesIds()) {
                resources.add(resourcesId.getResourceId());
            }
            return resources;
        }
    }

    /**
     * Stages come in whatever order the relation query returns; callers that need porder order use
     * getSortedStages.
     */
    public List<RouteStage> getStages() {
        if (stages == null) {
            __throwIfDetached();
            RouteStageDao targetDao = daoSession.getRouteStageDao();
            List<RouteStage> stagesNew = targetDao._queryRoute_Stages(id);
            synchronized (this) {
                if (stages == null) {
                    stages = stagesNew;
                }
            }
        }
        return stages;
    }

    public Double getDescentRoute() {
        return descentRoute;
    }

    public RouteItem getManualRouteItem() {
        Long __key = this.manualRouteItemId;
        if (manualRouteItem__resolvedKey == null || !manualRouteItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteItemDao targetDao = daoSession.getRouteItemDao();
            RouteItem manualRouteItemNew = targetDao.load(__key);
            synchronized (this) {
                manualRouteItem = manualRouteItemNew;
            	manualRouteItem__resolvedKey = __key;
            }
        }
        return manualRouteItem;
    }

    /**
     * Keeps the object, the id and the resolved key in step, so getManualRouteItem returns this
     * object without a query.
     */
    public void setManualRouteItem(RouteItem manualRouteItem) {
        synchronized (this) {
            this.manualRouteItem = manualRouteItem;
            manualRouteItemId = manualRouteItem == null ? null : manualRouteItem.getId();
            manualRouteItem__resolvedKey = manualRouteItemId;
        }
    }

    public Double getAscentRoute() {
        return ascentRoute;
    }

    public RouteItem getActiveRouteItem() {
        Long __key = this.activeRouteItemId;
        if (activeRouteItem__resolvedKey == null || !activeRouteItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteItemDao targetDao = daoSession.getRouteItemDao();
            RouteItem activeRouteItemNew = targetDao.load(__key);
            synchronized (this) {
                activeRouteItem = activeRouteItemNew;
            	activeRouteItem__resolvedKey = __key;
            }
        }
        return activeRouteItem;
    }

    /**
     * Same pattern as setManualRouteItem, for the active item.
     */
    public void setActiveRouteItem(RouteItem activeRouteItem) {
        synchronized (this) {
            this.activeRouteItem = activeRouteItem;
            activeRouteItemId = activeRouteItem == null ? null : activeRouteItem.getId();
            activeRouteItem__resolvedKey = activeRouteItemId;
        }
    }

    public boolean getIsPredefined() {
        return isPredefined;
    }

    public void setIsPredefined(boolean isPredefined) {
        this.isPredefined = isPredefined;
    }

    public Integer getNumberOfMinStage() {
        return numberOfMinStage;
    }

    public void setNumberOfMinStage(Integer numberOfMinStage) {
        this.numberOfMinStage = numberOfMinStage;
    }

    public Double getDistanceMinStage() {
        return distanceMinStage;
    }

    public void setDistanceMinStage(Double distanceMinStage) {
        this.distanceMinStage = distanceMinStage;
    }

    public Double getMinLongitude() {
        return minLongitude;
    }

    public Long getManualRouteItemId() {
        return manualRouteItemId;
    }

    public Integer getNumberOfMaxStage() {
        return numberOfMaxStage;
    }

    /**
     * All route items flattened in stage porder, then item porder within each stage.
     */
    public List<RouteItem> getItems() {
        List<RouteItem> result = new ArrayList<>();
        for (RouteStage stage: getSortedStages()) {
            result.addAll(stage.getSortedItems());
        }
        return result;
    }

    public void setNumberOfMaxStage(Integer numberOfMaxStage) {
        this.numberOfMaxStage = numberOfMaxStage;
    }

    public Long getTypeId() {
        return this.typeId;
    }

    public void setManualRouteItemId(Long manualRouteItemId) {
        this.manualRouteItemId = manualRouteItemId;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPorder() {
        return this.porder;
    }

    public Double getMaxLongitude() {
        return maxLongitude;
    }

    public void setMaxLongitude(Double maxLongitude) {
        this.maxLongitude = maxLongitude;
    }

    public Double getDistanceMaxStage() {
        return distanceMaxStage;
    }

    public void setDistanceMaxStage(Double distanceMaxStage) {
        this.distanceMaxStage = distanceMaxStage;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public boolean getIsFavorite() {
        return this.isFavorite;
    }

    public Long getActiveRouteItemId() {
        return this.activeRouteItemId;
    }

    public void setFinishId(Long finishId) {
        this.finishId = finishId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    /** The manually chosen item if there is one, otherwise the active one. */
    public RouteItem getActiveSectionByGeoPosition() {
        RouteItem activeRouteItem;
        activeRouteItem = null;

        // The second getManualRouteItem call returns the cached object because the key is
        // unchanged.
        if(this.getManualRouteItem() != null) {
            activeRouteItem = this.getManualRouteItem();
        } else {
            activeRouteItem = this.getActiveRouteItem();
        }
        return activeRouteItem;
    }

    /**
     * Computes a bounding box per stage and one for the whole route from every track point of
     * every item; the ±1000 starting values lie outside any valid latitude or longitude, so the
     * first real point replaces them.
     */
    private void calculateRouteBounds() {
        double maxLatitude = -1000.0;
        double maxLongitude = -1000.0;
        double minLatitude = 1000.0;
        double minLongitude = 1000.0;


        // Границы каждой стадии по точкам её пунктов
        for (RouteStage stage : getStages()) {
            // A stage without points keeps min 1000 and max -1000 and stores them; these never
            // change the route box, because 1000 is not below 1000 and -1000 is not above -1000.
            double maxLatitudeTmp = -1000.0;
            double maxLongitudeTmp = -1000.0;
            double minLatitudeTmp =  1000.0;
            double minLongitudeTmp = 1000.0;
            // Uses the stage's items in unsorted order, which does not matter for min and max.
            for (RouteItem routeItem : stage.getItems()) {
                List<TrekPoint> trekPointList;
                trekPointList = routeItem.allTrekPoints();
                for (TrekPoint point : trekPointList){
                    double pLatitude = point.getLatitude();
                    double pLongitude = point.getLongitude();

                    if (pLatitude< minLatitudeTmp){
                        minLatitudeTmp = pLatitude;
                    }
                    if (pLatitude > maxLatitudeTmp){
                        maxLatitudeTmp = pLatitude;
                    }
                    if (pLongitude < minLongitudeTmp){
                        minLongitudeTmp = pLongitude;
                    }
                    if (pLongitude > maxLongitudeTmp){
                        maxLongitudeTmp = pLongitude;
                    }
                }
            }

            stage.setMinLatitude(minLatitudeTmp);
            stage.setMinLongitude(minLongitudeTmp);

            stage.setMaxLatitude(maxLatitudeTmp);
            stage.setMaxLongitude(maxLongitudeTmp);

            // Reads the bounds back from the stage, so the route box is the extreme over the stage
            // boxes; stages spanning latitudes 40 to 41 and 42 to 43 give 40 and 43.
            if (stage.getMinLatitude() < minLatitude){
                minLatitude = stage.getMinLatitude();
            }

            if (stage.getMaxLatitude() > maxLatitude){
                maxLatitude = stage.getMaxLatitude();
            }

            if (stage.getMinLongitude() < minLongitude){
                minLongitude = stage.getMinLongitude();
            }

            if (stage.getMaxLongitude() > maxLongitude){
                maxLongitude = stage.getMaxLongitude();
            }


        }

        setMinLatitude(minLatitude);
        setMinLongitude(minLongitude);
        setMaxLatitude(maxLatitude);
        setMaxLongitude(maxLongitude);
    }

    /**
     * Queried afresh on each call, ordered by porder ascending. Unlike getStages it is not cached,
     * and it uses daoSession directly, so __setDaoSession must have been called first.
     */
    public List<RouteStage> getSortedStages() {
        return daoSession.getRouteStageDao().queryBuilder()
                .where(RouteStageDao.Properties.RouteId.eq(this.getId()))
                .orderAsc(RouteStageDao.Properties.Porder)
                .list();
    }

    /**
     * Also resets each cached stage's items before dropping the list, so the next getStages and
     * item reads query again.
     */
    public synchronized void resetStages() {
        if (stages != null) {
            for (RouteStage stage : stages) {
                stage.resetItems();
            }
        }
        stages = null;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    /**
     * Collects stage ids from the cached stage list in that list's order.
     */
    public Collection<Long> allStagesIds() {
        Collection<Long> ids = new ArrayList<>();


        for (RouteStage stage :  getStages()) {
            Long stageID = stage.getId();
            ids.add(stageID);


        }

        return ids;
    }

    public synchronized void resetResourcesIds() {
        resourcesIds = null;
    }

    public List<RouteResCache> getResourcesIds() {
        if (resourcesIds == null) {
            __throwIfDetached();
            RouteResCacheDao targetDao = daoSession.getRouteResCacheDao();
            List<RouteResCache> resCaches = targetDao._queryRoute_ResourcesIds(id);
            synchronized (this) {
                if (resourcesIds == null) {
                    resourcesIds = resCaches;
                }
            }
        }
        return resourcesIds;
    }

    /**
     * Deletes the cache rows currently held in the cached list; the list itself stays set, so
     * getResourcesIds keeps returning the deleted rows until resetResourcesIds is called.
     */
    public void clearCacheData() {
        StoreApplication app = StoreApplication.getInstance();
        RouteResCacheDao resCacheA = app.getUserDataDaoSession().getRouteResCacheDao();
        resCacheA.deleteInTx(getResourcesIds());

    }

    /**
     * Rebuilds the resource cache in three steps. It deletes the rows held in the cached list,
     * collects the union of every stage's resource ids so that a resource shared by two stages
     * gets a single row, and inserts one RouteResCache per resource for this route. The route must
     * have an id because longValue is called on it, and the cached list is not reset afterwards.
     */
    public void reCacheData() {
        Long routeId = getId();
        StoreApplication app = StoreApplication.getInstance();
        //  Сбрасываем список ресурсов маршрута
        RouteResCacheDao resCacheA = app.getUserDataDaoSession().getRouteResCacheDao();
        resCacheA.deleteInTx(getResourcesIds());
        // Фиксируем ресурсы для записи в кэш
        Set<Long> resources = new HashSet<>();
        for (RouteStage stage : getStages()) {
            resources.addAll(stage.allResourcesIds());
        }
        // И пишем ресурсы маршрута
        List<RouteResCache> marks = new ArrayList<>();
        for (Long resource : resources) {
            marks.add(new RouteResCache(resource.longValue(), routeId.longValue()));
        }
        resCacheA.insertOrReplaceInTx(marks);
    }

    /**
     * Writes the current columns through the attached DAO; throws DaoException when the entity is
     * detached.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) { this.name = name; }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    /**
     * Reports a change only when both routes already have their stage lists loaded; if either list
     * is unloaded it returns false even when the start or finish ids differ. Otherwise a different
     * stage count or a different start or finish id counts as a change.
     */
    public boolean isRouteChanged(Route r) {
        if (r != null
                && this.stages != null
                && r.stages != null
                && (
                this.stages.size() != r.stages.size()
                        || LongUtils.areNotEqual(startId, r.startId)
                        || LongUtils.areNotEqual(finishId, r.finishId)
        )) {
            return true;
        }
        return false;
    }

    /**
     * Adds one item for the section to the stage, using the section's own porder as the item's
     * porder without renumbering existing items, and builds its track points before saving.
     */
    public void insertRouteSection(Context context,
                                  ReferenceItem routeItem,
                                  RouteStage routeStage) {
        RouteItem item = new RouteItem();
        item.setPorder(routeItem.getPorder());
        item.setRouteSectionId(routeItem.getId());
        item.setRouteStage(routeStage);
        item.setRouteId(this.getId());
        item.setDistance(routeItem.getDistance());
        item.setRoute(routeStage.getRoute());
        item.setRouteNumber(routeStage.getRoute().getId());
        item.buildTrackPoints(context, this);
        StoreApplication application= (StoreApplication) context.getApplicationContext();
        RouteItemDao dao = application.getUserDataDaoSession().getRouteItemDao();
        dao.insertOrReplace(item);

    }
    /**
     * Renumbers the stage's sorted items to 200, 300 and so on and gives the new item 100 so that
     * it sorts first; three existing items become 200, 300 and 400. Each renumbered item is saved
     * separately, not in one transaction. When the stage is null, returns null and changes
     * nothing.
     */
    public RouteItem insertRouteSectionAtTop(Context context,
                                             ReferenceItem routeItem,
                                             RouteStage atRouteStage) {

        if (atRouteStage == null) {
            return null;
        }

        // обработаем свои пункты
        List<RouteItem> routeItems = atRouteStage.getSortedItems();
        // новый пункт получает 100, существующие сдвигаются на 200, 300, ...
        int p = 100;
        for (RouteItem ri : routeItems) {
            // увеличиваем с шагом 100
            p = p + 100;
            ri.setPorder(p);
            RouteDataHelper.saveRouteItem(ri);
        }

        RouteItem item = new RouteItem();
        item.setPorder(100);
        item.setRouteSectionId(routeItem.getId());
        item.setRouteStage(atRouteStage);
        item.setRouteId(this.getId());
        item.setDistance(routeItem.getDistance());
        item.setRouteNumber(atRouteStage.getRouteId());
        item.setRoute(atRouteStage.getRoute());
        item.buildTrackPoints(context, this);
        StoreApplication application= StoreApplication.getInstance();
        RouteItemDao dao = application.getUserDataDaoSession().getRouteItemDao();
        dao.insertOrReplace(item);
        return item;
    }
    /**
     * Renumbers the anchor's stage in steps of 100 and skips one step right after the anchor for
     * the new item: A, B, C with anchor B become 100, 200 and 400, and the new item gets 300. If
     * the anchor is not among the items, nextAfterAt stays 0 and the new item sorts before all of
     * them.
     */
    public RouteItem insertRouteSection(Context context,
                                   ReferenceItem routeItem,
                                   RouteItem atRouteItem) {

        RouteStage routeStage = atRouteItem.getRouteStage();
        // обработаем свои пункты
        List<RouteItem> routeItems = routeStage.getSortedItems();
        int localPorder = 0;
        int nextAfterAt = 0;
        for (RouteItem ri : routeItems) {
            localPorder = localPorder + 100;
            ri.setPorder(localPorder);
            RouteDataHelper.saveRouteItem(ri);
            // Ids are compared by value, and the extra 100 added after the anchor leaves the slot
            // open.
            if (ri.getId().compareTo(atRouteItem.getId()) == 0) {
                nextAfterAt = localPorder + 100;
                localPorder = localPorder + 100;
            }
        }

        RouteItem item = new RouteItem();
        item.setPorder(nextAfterAt);
        item.setRouteSectionId(routeItem.getId());
        item.setRouteStage(routeStage);
        item.setRouteId(this.getId());
        item.setDistance(routeItem.getDistance());
        item.setRouteNumber(atRouteItem.getRouteNumber());
        item.setRoute(atRouteItem.getRoute());
        item.buildTrackPoints(context, this);
        StoreApplication application= StoreApplication.getInstance();
        RouteItemDao dao = application.getUserDataDaoSession().getRouteItemDao();
        dao.insertOrReplace(item);
        return item;
    }

    public void setPrevRouteItemId(Long prevRouteItemId) {
        this.prevRouteItemId = prevRouteItemId;
    }

    /**
     * Keeps the object, the id and the resolved key in step, so getPrevRouteItem returns this
     * object without a query.
     */
    public void setPrevRouteItem(RouteItem prevRouteItem) {
        synchronized (this) {
            this.prevRouteItem = prevRouteItem;
            prevRouteItemId = prevRouteItem == null ? null : prevRouteItem.getId();
            prevRouteItem__resolvedKey = prevRouteItemId;
        }
    }

    public Long getPrevRouteItemId() {
        return prevRouteItemId;
    }

    /** called by internal mechanics, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, which detaches the entity so that its active
        // operations throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRouteDao() : null;
    }

    public synchronized void resetNotes() {
        notes = null;
    }

    public void setActiveRouteItemId(Long activeRouteItemId) {
        this.activeRouteItemId = activeRouteItemId;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Sets the flag, its id and the resolved key together; null clears the id.
     */
    public void setFlag(Flag flag) {
        synchronized (this) {
            this.flag = flag;
            flagId = flag == null ? null : flag.getId();
            flag__resolvedKey = flagId;
        }
    }

    /**
     * Recomputes distance statistics, totals and bounds from the cached stage list, saves the
     * route in one transaction and then rebuilds the resource cache; stage changes made since that
     * list was loaded are seen only after resetStages.
     */
    public void calculateTheRouteDataAndUpdate() {
        double actualRouteAscent = 0.0;
        double actualRouteDescent = 0.0;
        double actualRouteDistance = 0.0;
        // -1.0 marks that no minimum exists yet, so the first stage's distance always becomes the
        // minimum; positions are 1-based and default to 1, matching that first stage.
        double actualRouteMinStage = -1.0;

        int minDistanceStageItem = 1;
        int maxDistanceStageItem = 1;

        // The maximum starts at 0.0, so when every stage has zero distance the maximum position
        // stays 1.
        double actualRouteMaxStage = 0.0;
        int routeStagesNumber = 0;

        Iterator<RouteStage> sectionRouteIntorator = this.getStages().iterator();
        while (sectionRouteIntorator.hasNext()) {
            routeStagesNumber++;
            RouteStage routeStage = sectionRouteIntorator.next();
            actualRouteDistance = actualRouteDistance + routeStage.getDistance();
            if (actualRouteMinStage < 0.0) {
                actualRouteMinStage = routeStage.getDistance();
            }
            // Strict comparisons keep the earliest stage on ties: distances 5, 3, 3 and 8 give
            // minimum 3 at position 2, maximum 8 at position 4, total 19 and average 4.75.
            if (routeStage.getDistance() < actualRouteMinStage) {
                actualRouteMinStage = routeStage.getDistance();
                minDistanceStageItem = routeStagesNumber;
            }
            if (routeStage.getDistance() > actualRouteMaxStage) {
                actualRouteMaxStage = routeStage.getDistance();
                maxDistanceStageItem = routeStagesNumber;
            }
        }

        setDistanceMinStage(actualRouteMinStage);
        setDistanceMaxStage(actualRouteMaxStage);

        setNumberOfMinStage(minDistanceStageItem);
        setNumberOfMaxStage(maxDistanceStageItem);
        double numberOfStages = ((double) routeStagesNumber);

        this.setDistanceAverageStage(actualRouteDistance / numberOfStages);
        this.setDistanceRoute(actualRouteDistance);

        // A second pass over the same cached stages sums ascent and descent.
        for (RouteStage routeStage: this.getStages()) {
            actualRouteAscent = actualRouteAscent + routeStage.getAscend();
            actualRouteDescent = actualRouteDescent + routeStage.getDescend();
        }
        this.setAscentRoute(actualRouteAscent);
        this.setDescentRoute(actualRouteDescent);
        // Bounds are computed before the save, so the stored row includes them.
        calculateRouteBounds();
        /*
          Сохраняем все в одной транзакции
         */
        StoreApplication application= StoreApplication.getInstance();
        Database database = application.getUserDataDaoSession().getDatabase();
        // A failing save is swallowed: without setTransactionSuccessful, endTransaction rolls the
        // transaction back, and the method still goes on to reCacheData.
        database.beginTransaction();
        try {
            RouteManager.saveRoute(this);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // ошибка сохранения игнорируется
        } finally {
            database.endTransaction();
        }
        // Runs after the save and outside its transaction.
        reCacheData();
    }

    /**
     * Reloads this entity through the attached DAO; throws DaoException when the entity is
     * detached.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Used to throw an exception when a to-many relationship is requested, but entity is detached. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
