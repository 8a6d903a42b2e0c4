/*
 * Holds one reference item row stored through greenDAO and builds display text and per-user state
 * from it. Plain fields carry the columns. Linked rows (category, type, start, finish, terrain,
 * difficulty, and lists of regions, points, attributes, resources, references and contacts) load
 * lazily through the DaoSession passed to __setDaoSession, and any lazy load, delete, update or
 * refresh before that call throws DaoException. Favorites, ranks, flags and notes live in a
 * separate user-data session reached through StoreApplication, keyed by this item's id. The HTML
 * helpers wrap text in a span styled from Theme and a color resource, and the near-me checks
 * compare coordinates with the last location NavigationLocator holds.
 */
package com.beltevik.trekright.models.pedia;

import android.content.Context;
import android.location.Location;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.LongUtils;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.lookup.TrekPointQueries;
import com.beltevik.trekright.models.userdata.Flag;
import com.beltevik.trekright.models.userdata.ItemFavorite;
import com.beltevik.trekright.models.userdata.ItemFavoriteDao;
import com.beltevik.trekright.models.userdata.ItemFlag;
import com.beltevik.trekright.models.userdata.ItemFlagDao;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.ItemRank;
import com.beltevik.trekright.models.userdata.ItemRankDao;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class ReferenceItem {

    /**
     * Two items are equal when their ids compare as zero; no other field is looked at. Both ids
     * must be non-null, because compareTo is called on this id and the other id is unboxed as its
     * argument.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReferenceItem)) {
            return false;
        }
        return this.getId().compareTo(((ReferenceItem) o).getId()) == 0;
    }

    /**
     * catType is a column of its own. getUsefulInfo, getIsNearMe and getIsNearMe5 read the type
     * from the loaded Category instead, so the two values are not tied together by this class.
     */
    public int getCatType() {


        return catType;
    }

    public void setCatType(int catType) {
        this.catType = catType;
    }

    /**
     * Returns the item of the given route whose route section id equals this id, or null when none
     * matches. LongUtils.areEqual does the id comparison, so a RouteItem with no section id is
     * handled there rather than by unboxing here.
     */
    public RouteItem routeItemOfRoute(Route route) {

        List<RouteItem> routeItems = new ArrayList<>();
        for (RouteItem ri : route.getItems()) {
            if (LongUtils.areEqual(ri.getRouteSectionId(), this.getId())) {
                routeItems.add(ri);
            }
        }

        // With exactly one match there is nothing to choose; the position check below is only
        // needed when the same section occurs more than once in the route.
        if (routeItems.size() == 1) {

            return routeItems.get(0);

        } else if (routeItems.size() > 0) {

            // Picks the first match, in route item order, for which the route's previous item
            // reports that it is not further along than that match. If the route has no previous
            // item, or every match is behind it, the last match is returned. For example, with
            // matches A then B and a previous item that is further than A but not than B, the
            // result is B.
            for (RouteItem ri : routeItems) {
                if ((route.getPrevRouteItem() != null) && (!route.getPrevRouteItem().isThisItemFurtherOnTheRouteThan(ri))) {

                    return ri;
                }
            }
            return routeItems.get(routeItems.size() - 1);
        }

        return null;
    }

    /**
     * Tells whether this item belongs to any master section of the route. It matches if it is a
     * section itself, the start or finish of a section, or the target of any resource reference on
     * a section or on that section's start or finish item. The first hit returns true; false means
     * every section was scanned.
     */
    public boolean getOnRoute(Route route) {
        List<ReferenceItem> sections = route.sortedMasterRouteSection(false);
        Long id = this.getId();
        for (ReferenceItem section : sections) {
            // id.equals is used for the start and finish ids, so a section whose startId or
            // finishId is null just fails to match instead of throwing. This item's own id must be
            // non-null.
            if (id.equals(section.getStartId()) || id.equals(section.getFinishId()) || (id.compareTo(section.getId()) == 0)) {
                return true;
            }
            for (ResourceReference rr : section.getResources()) {
                if (this.getId().compareTo(rr.getReferenceId()) == 0) {
                    return true;
                }
            }
            // getStart and getFinish load lazily through the section's own session and return null
            // when the id has no row, so these checks skip sections with no start or finish.
            if (section.getStart() != null) {
                for (ResourceReference rr : section.getStart().getResources()) {
                    if (this.getId().compareTo(rr.getReferenceId()) == 0) {
                        return true;
                    }
                }
            }
            if (section.getFinish() != null) {
                for (ResourceReference rr : section.getFinish().getResources()) {
                    if (this.getId().compareTo(rr.getReferenceId()) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps only the items behind this item's resource references whose categoryId equals the
     * given category's id. References whose target item does not load are skipped, and the list
     * order follows getResources().
     */
    public List<ReferenceItem> getResources(Category cat) {
        Long catId = cat.getId();
        List<ReferenceItem> resourcesOfCat = new ArrayList<ReferenceItem>();
        for (ResourceReference resRef : this.getResources()) {
            ReferenceItem res = resRef.getReferenceItem();
            if (res != null) {
                // The primitive categoryId is compared with catId.longValue(), so the test is
                // numeric and does not depend on Long object identity.
                if (res.categoryId == catId.longValue())
                    resourcesOfCat.add(res);
            }
        }
        return resourcesOfCat;

    }

    /**
     * Returns the research text as a styled HTML span headed "Admin Notes:". When there is no
     * research text, or no Context to resolve the color resource, it returns an empty string
     * instead.
     */
    public String getAdminInfo(Context context) {
        if (this.getResearch() == null) {
            return "";
        }
        if (context != null) {
            int defaultFontSize = Theme.getDefaultFontSize();
            // Locale.ENGLISH makes the %d font size come out as plain ASCII digits whatever the
            // device locale is, so the CSS stays valid.
            String formatPlace = String.format(Locale.ENGLISH, "<span style=\"color:%s;font-family: %s; font-size: %d\">Admin Notes:<br>%s</span>",
                    context.getResources().getColor(R.color.ColNarrativeText), Theme.getDefaultFontName(), defaultFontSize, this.getResearch());
            return formatPlace;
        }
        return "";

    }

    /**
     * Wraps the summary in the same styled span that the other HTML helpers use. It returns an
     * empty string when the Context is null or the item has no summary.
     */
    public String descriptionFormated(Context context, boolean full) {
        if (context == null) {
            return "";
        }
        String result = "";
        String text = this.getSummary();
        if (text != null) {
            int defaultFontSize = Theme.getDefaultFontSize();
            String details = String.format(Locale.ENGLISH, "<span style=\"color:%s;font-family: %s; font-size: %d\">%s</span>",
                    context.getResources().getColor(R.color.ColNarrativeText), Theme.getDefaultFontName(), defaultFontSize, text);
            result = result + details;
        }
        return result;
    }

    /**
     * Reads the type field directly and does not go through getType(). The result is therefore an
     * empty string until getType() or setType() has filled that field, even when typeId is set.
     */
    public String getTypeName() {
        if (type != null) {
            return type.getName();
        } else {
            return "";
        }
    }


    /**
     * Builds an HTML fragment from the JSON in params, chosen by the category type. Type 0 gives a
     * population line. Type 1 gives an elevation line (only when altitude is non-zero) followed by
     * the seasonality, hours and rates entries that are not empty, each preceded by <hr>. Any
     * other type yields an empty string. A non-empty result is then wrapped in the shared styled
     * span.
     */
    public String getUsefulInfo(Context context) {
        String info = "";
        Category cat = this.getCategory();
        JSONObject json = null;
        try {
            // A null or malformed params string, a null category, or a missing key all throw
            // inside this try. The catch below only prints the trace, so whatever text was built
            // before the failure is kept.
            json = new JSONObject(this.getParams());

            int catType = cat.getType();
            if (catType == 0) {
                info = ResourceText.formatString(context, R.string.pattern_population_N, json.getString("population"));
            } else if (catType == 1) {
                if (this.getAltitude() != 0) {
                    info = ResourceText.formatString(context, R.string.pattern_elevation_N, UnitFormatter.formatDistance(context, this.getAltitude()));
                }

                String seasinality = json.getString("seasonality");
                if (!seasinality.isEmpty()) {
                    info = info + "<hr>" + ResourceText.formatString(context, R.string.pattern_seasonality_N, seasinality);

                }

                String hours = json.getString("hours");
                if (!hours.isEmpty()) {
                    info = info + "<hr> " + hours;

                }

                String rates = json.getString("rates");
                if (!rates.isEmpty()) {
                    info = info + "<hr> " + rates;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The span is only added when there is text and a Context to resolve the color, so callers
        // get either an empty string, bare text (when context is null) or a styled span.
        if (info.length() > 0) {
            if (context != null) {
                int defaultFontSize = Theme.getDefaultFontSize();
                String formatPlace = String.format(Locale.ENGLISH, "<span style=\"color:%s;font-family: %s; font-size: %d\">%s</span>",
                        context.getResources().getColor(R.color.ColNarrativeText), Theme.getDefaultFontName(), defaultFontSize, info);
                info = formatPlace;
            }

        }


        return info;
    }

    /**
     * True when the last known location lies within a square of NEAR_ME_DISTANCE degrees around
     * this item, compared separately on latitude and longitude. Items whose category type is 2 are
     * instead tested through their track points in the database. With no last location, the result
     * is false.
     */
    public boolean getIsNearMe() {

        // The half-width comes from the "Near Me Distance 1" meta parameter, defaulting to "2".
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number,
        // and nothing here catches it.
        int NEAR_ME_DISTANCE = Integer.parseInt(Meta.data().paramByName("Near Me Distance 1", "2"));

        boolean isNearMe = false;
        Location location = NavigationLocator.getInstance().lastLocation;
        if (location != null) {
            if (this.getCategory().getType() != 2) {

                // The box is in degrees, because Location reports degrees. Example: at latitude
                // 10.0 and longitude 20.0 with distance 2, an item at 11.5, 21.9 is near, and one
                // at 12.1, 20.0 is not. getLatitude and getLongitude are unboxed here, so both
                // must be set.
                isNearMe = (this.getLatitude() >= (location.getLatitude() - NEAR_ME_DISTANCE)) &&
                        (this.getLatitude() <= (location.getLatitude() + NEAR_ME_DISTANCE)) &&
                        (this.getLongitude() <= (location.getLongitude() + NEAR_ME_DISTANCE)) &&
                        (this.getLongitude() >= (location.getLongitude() - NEAR_ME_DISTANCE));
            } else {
                // sections are near when any of their track points is inside the box
                QueryBuilder<TrekPoint> tp = TrekPointQueries.getTrekPointDao().queryBuilder();
                // Counts only this item's track points inside the same box. A single matching
                // point is enough, and the points are never loaded into memory.
                tp.where(TrekPointDao.Properties.ReferenceId.eq(this.getId()),
                        TrekPointDao.Properties.Latitude.ge(location.getLatitude() - NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Latitude.le(location.getLatitude() + NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Longitude.le(location.getLongitude() + NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Longitude.ge(location.getLongitude() - NEAR_ME_DISTANCE)
                );
                isNearMe = tp.count() != 0;
            }
        }

        return isNearMe;
    }

    /**
     * Same test as getIsNearMe, but the half-width comes from "Near Me Distance 2" with default
     * "5", giving the wider of the two boxes for the same last location.
     */
    public boolean getIsNearMe5() {


        int NEAR_ME_DISTANCE = Integer.parseInt(Meta.data().paramByName("Near Me Distance 2", "5"));

        boolean isNearMe5 = false;
        Location location = NavigationLocator.getInstance().lastLocation;
        if (location != null) {
            if (this.getCategory().getType() != 2) {


                isNearMe5 = (this.getLatitude() >= (location.getLatitude() - NEAR_ME_DISTANCE)) &&
                        (this.getLatitude() <= (location.getLatitude() + NEAR_ME_DISTANCE)) &&
                        (this.getLongitude() <= (location.getLongitude() + NEAR_ME_DISTANCE)) &&
                        (this.getLongitude() >= (location.getLongitude() - NEAR_ME_DISTANCE));
            } else {
                QueryBuilder<TrekPoint> tp = TrekPointQueries.getTrekPointDao().queryBuilder();
                tp.where(TrekPointDao.Properties.ReferenceId.eq(this.getId()),
                        TrekPointDao.Properties.Latitude.ge(location.getLatitude() - NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Latitude.le(location.getLatitude() + NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Longitude.le(location.getLongitude() + NEAR_ME_DISTANCE),
                        TrekPointDao.Properties.Longitude.ge(location.getLongitude() - NEAR_ME_DISTANCE)
                );
                isNearMe5 = tp.count() != 0;
            }
        }


        return isNearMe5;
    }

    /**
     * Queries the user-data session for at most one favorite row with this item's id. When one is
     * found it also stores that row in fav_resolved, so a call has a side effect as well as a
     * result.
     */
    public boolean getFavorited() {
        List<ItemFavorite> fav = StoreApplication.getInstance().getUserDataDaoSession().getItemFavoriteDao().queryBuilder()
                .where(ItemFavoriteDao.Properties.ReferenceId.eq(this.getId()))
                .limit(1)
                .list();
        if ((long) fav.size() > 0) {
            fav_resolved = fav.get(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears fav_resolved first, then re-checks storage through getFavorited. That way a new
     * favorite is inserted only when none exists, and a delete happens only when one does. Only
     * the first matching row is deleted, so the item stays favorited if storage holds more than
     * one row for it.
     */
    public void setFavorited(boolean favorite) {
        fav_resolved = null;
        if (favorite) {
            if (!this.getFavorited()) {
                StoreApplication.getInstance().getUserDataDaoSession().getItemFavoriteDao().insertOrReplace(new ItemFavorite(this.getId()));
            }
        } else {
            if (this.getFavorited()) {
                AbstractDao<ItemFavorite, Long> f = StoreApplication.getInstance().getUserDataDaoSession().getItemFavoriteDao();
                List<ItemFavorite> favs = f.queryBuilder()
                        .where(ItemFavoriteDao.Properties.ReferenceId.eq(this.getId()))
                        .limit(1)
                        .list();
                if ((long) favs.size() > 0) {
                    f.delete(favs.get(0));
                }
            }
        }


    }

    /**
     * Returns the stored rank of the first rank row for this item, or 0 when there is none. Stored
     * values above 5 are reported as 0. Example: a stored 3 returns 3, and a stored 7 returns 0.
     */
    public int getRank() {
        List<ItemRank> rnk = StoreApplication.getInstance().getUserDataDaoSession().getItemRankDao().queryBuilder()
                .where(ItemRankDao.Properties.ReferenceId.eq(this.getId()))
                .limit(1)
                .list();
        if ((long) rnk.size() > 0) {
            Long result = rnk.get(0).getRankId();
            if (result > 5L) {
                return 0;
            }
            return result.intValue();
        } else {
            return 0;
        }
    }

    /**
     * Writes the rank through the application context, which must be a StoreApplication or the
     * cast throws ClassCastException. A rank of 0 deletes the existing row. Any other value
     * updates the first existing row or creates one for this id, and insertOrReplace then saves it
     * either way.
     */
    public void setRank(Context context, int rank) {
        AbstractDao<ItemRank, Long> f = ((StoreApplication) context.getApplicationContext()).getUserDataDaoSession().getItemRankDao();
        List<ItemRank> rnks = f.queryBuilder()
                .where(ItemRankDao.Properties.ReferenceId.eq(this.getId()))
                .limit(1)
                .list();

        // 0 is the "no rank" value, consistent with getRank returning 0 when no row exists, so
        // clearing a rank removes the row instead of storing 0.
        if (rank == 0) {
            if ((long) rnks.size() > 0) {
                rnks.get(0).delete();
            }
        } else {
            ItemRank mRnk;
            if ((long) rnks.size() > 0) {
                mRnk = rnks.get(0);
                mRnk.setRankId((long) rank);
            } else {
                mRnk = new ItemRank();
                mRnk.setReferenceId(this.getId());
                mRnk.setRankId((long) rank);
            }
            f.insertOrReplace(mRnk);
        }


    }

    /**
     * Returns flag_resolved when it is set; otherwise it returns the Flag of the first flag row
     * for this item, or null when there is none.
     */
    public Flag getFlag() {
        if (this.flag_resolved != null) {
            return flag_resolved;
        }
        List<ItemFlag> flgs = StoreApplication.getInstance().getUserDataDaoSession().getItemFlagDao().queryBuilder()
                .where(ItemFlagDao.Properties.ReferenceId.eq(this.getId()))
                .limit(1)
                .list();
        if ((long) flgs.size() > 0) {
            return flgs.get(0).getFlag();
        } else {
            return null;
        }
    }

    /**
     * Mirrors setRank for flags. A flagId of 0 removes the first flag row for this item; any other
     * id updates that row or creates one and saves it with insertOrReplace. flagId is unboxed for
     * the comparison, so it must not be null.
     */
    public void setFlag(Long flagId) {
        AbstractDao<ItemFlag, Long> f = StoreApplication.getInstance().getUserDataDaoSession().getItemFlagDao();
        List<ItemFlag> flgs = f.queryBuilder()
                .where(ItemFlagDao.Properties.ReferenceId.eq(this.getId()))
                .limit(1)
                .list();
        if (flagId == 0) {
            if ((long) flgs.size() > 0) {
                flgs.get(0).delete();
            }
        } else {
            ItemFlag mFlg;
            if ((long) flgs.size() > 0) {
                mFlg = flgs.get(0);

                mFlg.setFlagId(flagId);

            } else {
                mFlg = new ItemFlag();
                mFlg.setFlagId(flagId);
                mFlg.setReferenceId(this.getId());

            }
            f.insertOrReplace(mFlg);
        }
    }

    /**
     * Each call runs a new query over the user-data session and returns every note row for this
     * item id; nothing is cached.
     */
    public List<ItemNote> getNotes() {
        return StoreApplication.getInstance().getUserDataDaoSession().getItemNoteDao().queryBuilder().where(ItemNoteDao.Properties.ReferenceId.eq(this.getId())).list();
    }

    /**
     * Counts the same rows getNotes would return, without loading them.
     */
    public long getNotesCount() {
        return StoreApplication.getInstance().getUserDataDaoSession().getItemNoteDao().queryBuilder().where(ItemNoteDao.Properties.ReferenceId.eq(this.getId())).count();
    }

    public Boolean getIsPublic() {
        return this.isPublic;
    }

    /**
     * Chooses the map zoom for focusing on this item: the item's own zoom if it is positive,
     * otherwise its type's zoom if it is positive, otherwise 14. Example: item zoom 0 and type
     * zoom 11 gives 11; both null gives 14.
     */
    public int focusZoom() {
        int mZoom = this.getZoom() != null ? this.getZoom() : 0;
        if (mZoom > 0) {
            return mZoom;
        } else {
            if (this.getType() != null) {
                mZoom = this.getType().getZoom() != null ? this.getType().getZoom() : 0;
                if (mZoom > 0) {
                    return mZoom;
                }
            }
        }

        return 14;
    }

    /**
     * A null altitude reads as 0.0, so callers can compare and format it without null checks.
     * getUsefulInfo relies on this and treats 0.0 as "no elevation".
     */
    public Double getAltitude() {
        if (this.altitude == null) {
            return 0.0;
        }
        return this.altitude;
    }

    /**
     * A null ascent reads as 0.0, the same as getAltitude.
     */
    public Double getAscent() {
        if (this.ascent == null) {
            return 0.0;
        }
        return this.ascent;
    }

    /**
     * A null descent reads as 0.0, the same as getAltitude.
     */
    public Double getDescent() {
        if (this.descent == null) {
            return 0.0;
        }
        return this.descent;
    }

    /**
     * A null distance reads as 0.0, the same as getAltitude.
     */
    public Double getDistance() {
        if (this.distance == null) {
            return 0.0;
        }
        return this.distance;
    }

    /**
     * Queries this item's track points ordered by Porder ascending. It is a new query on every
     * call and does not touch the cached list behind getPoints. It uses daoSession directly, so it
     * needs __setDaoSession to have run first.
     */
    public List<TrekPoint> getSortedPoints() {
        QueryBuilder<TrekPoint> qb = daoSession.getTrekPointDao().queryBuilder();
        List<TrekPoint> sortedPoints = qb.where(TrekPointDao.Properties.ReferenceId.eq(this.getId()))
                .orderAsc(TrekPointDao.Properties.Porder).list();
        return sortedPoints;
    }

    /**
     * Returns the names of this item's regions joined with ", ". The string is cached in
     * regions_resolved after the first successful build and reused from then on.
     */
    public String getRegionsInfo(Context c) {
        if (this.regions_resolved != null) {
            return this.regions_resolved;
        }

        List<RegionReference> regionList = this.getRegions();

        // An empty region list returns the "no regions" label without caching it, so the check
        // runs again on the next call. The Context is only used on this path.
        if (regionList.isEmpty()) {
            return c.getString(R.string.label_regions_none);
        }
        StringBuilder sb = new StringBuilder();
        for (RegionReference s : regionList) {
            Region r = s.getRegion();
            // Regions that fail to load, or have a null or empty name, are skipped. Example: names
            // "North", empty and "Coast" give "North, Coast". If every name is skipped, the cached
            // result is an empty string.
            if ((r != null) && (r.getName() != null) && (!r.getName().isEmpty())) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(s.getRegion().getName());
            }
        }
        this.regions_resolved = sb.toString();
        return regions_resolved;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is only non-null after __setDaoSession has received a non-null session, so an item
        // built with a constructor and never attached throws here.
        __throwIfDetached();
        myDao.delete(this);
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
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameforsearch() {
        return nameforsearch;
    }

    public void setNameforsearch(String nameforsearch) {
        this.nameforsearch = nameforsearch;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getResearch() {
        return research;
    }

    public void setResearch(String research) {
        this.research = research;
    }

    public Integer getWordPressId() {
        return wordPressId;
    }

    public void setWordPressId(Integer wordPressId) {
        this.wordPressId = wordPressId;
    }

    public Integer getPorder() {
        return porder;
    }

    public void setPorder(Integer porder) {
        this.porder = porder;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Integer getImageSliderId() {
        return imageSliderId;
    }

    public void setImageSliderId(Integer imageSliderId) {
        this.imageSliderId = imageSliderId;
    }

    public Integer getCoordinatesAccuracy() {
        return coordinatesAccuracy;
    }

    public void setCoordinatesAccuracy(Integer coordinatesAccuracy) {
        this.coordinatesAccuracy = coordinatesAccuracy;
    }

    public Integer getContentAccuracy() {
        return contentAccuracy;
    }

    public void setContentAccuracy(Integer contentAccuracy) {
        this.contentAccuracy = contentAccuracy;
    }

    public Integer getCompletnessAccuracy() {
        return completnessAccuracy;
    }

    public void setCompletnessAccuracy(Integer completnessAccuracy) {
        this.completnessAccuracy = completnessAccuracy;
    }

    public Date getLastVerified() {
        return lastVerified;
    }

    public void setLastVerified(Date lastVerified) {
        this.lastVerified = lastVerified;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Short getScopeMax() {
        return scopeMax;
    }

    public void setScopeMax(Short scopeMax) {
        this.scopeMax = scopeMax;
    }

    public Short getScopeMin() {
        return scopeMin;
    }

    public void setScopeMin(Short scopeMin) {
        this.scopeMin = scopeMin;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Short getZoom() {
        return zoom;
    }

    public void setZoom(Short zoom) {
        this.zoom = zoom;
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

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    public void setDescent(Double descent) {
        this.descent = descent;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public Boolean getIsRouteSection() {
        return isRouteSection;
    }

    public void setIsRouteSection(Boolean isRouteSection) {
        this.isRouteSection = isRouteSection;
    }

    public Long getStartId() {
        return startId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    public Long getFinishId() {
        return finishId;
    }

    public void setFinishId(Long finishId) {
        this.finishId = finishId;
    }

    public Long getDifficultyId() {
        return difficultyId;
    }

    public void setDifficultyId(Long difficultyId) {
        this.difficultyId = difficultyId;
    }

    public Long getTerrainId() {
        return terrainId;
    }

    public void setTerrainId(Long terrainId) {
        this.terrainId = terrainId;
    }

    /**
     * Not-null value. Ensure this value is available before it is saved to the database.
     */
    public long getCategoryId() {
        return categoryId;
    }

    /**
     * Not-null value. Ensure this value is available before it is saved to the database.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Terrain getTerrain() {
        // Loads the terrain only when the resolved key is missing or differs from terrainId.
        // Changing terrainId through setTerrainId therefore triggers a reload on the next call,
        // and repeat calls with an unchanged id reuse the cached object.
        Long __key = this.terrainId;
        if (terrain__resolvedKey == null || !terrain__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Terrain terrainNew = daoSession.getTerrainDao().load(__key);
            // The load runs outside the lock, and only the paired assignment is synchronized. That
            // way the cached object and its key are never seen half updated by another thread.
            synchronized (this) {
                terrain = terrainNew;
                terrain__resolvedKey = __key;
            }
        }
        return terrain;
    }

    /**
     * Keeps the object, terrainId and the resolved key in step, so the next getTerrain returns
     * this object without querying. Passing null clears both the id and the key.
     */
    public void setTerrain(Terrain terrain) {
        synchronized (this) {
            this.terrain = terrain;
            terrainId = terrain == null ? null : terrain.getId();
            terrain__resolvedKey = terrainId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ReferenceItem getFinish() {
        // Same lazy pattern as getTerrain. The finish is another ReferenceItem loaded through this
        // item's own ReferenceItemDao, and only that one level is loaded.
        Long __key = this.finishId;
        if (finish__resolvedKey == null || !finish__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ReferenceItem finishNew = daoSession.getReferenceItemDao().load(__key);
            synchronized (this) {
                finish = finishNew;
                finish__resolvedKey = __key;
            }
        }
        return finish;
    }

    /**
     * Keeps finish, finishId and the resolved key in step, the same way setTerrain does.
     */
    public void setFinish(ReferenceItem finish) {
        synchronized (this) {
            this.finish = finish;
            finishId = finish == null ? null : finish.getId();
            finish__resolvedKey = finishId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Difficulty getDifficulty() {
        // Same lazy, key-checked load as getTerrain, for the difficulty row named by difficultyId.
        Long __key = this.difficultyId;
        if (difficulty__resolvedKey == null || !difficulty__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Difficulty difficultyNew = daoSession.getDifficultyDao().load(__key);
            synchronized (this) {
                difficulty = difficultyNew;
                difficulty__resolvedKey = __key;
            }
        }
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        synchronized (this) {
            this.difficulty = difficulty;
            difficultyId = difficulty == null ? null : difficulty.getId();
            difficulty__resolvedKey = difficultyId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ReferenceItem getStart() {
        // Same pattern as getFinish, keyed by startId; getOnRoute reads the start's resources
        // through this getter.
        Long __key = this.startId;
        if (start__resolvedKey == null || !start__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ReferenceItem startNew = daoSession.getReferenceItemDao().load(__key);
            synchronized (this) {
                start = startNew;
                start__resolvedKey = __key;
            }
        }
        return start;
    }

    /**
     * Keeps start, startId and the resolved key in step, the same way setTerrain does.
     */
    public void setStart(ReferenceItem start) {
        synchronized (this) {
            this.start = start;
            startId = start == null ? null : start.getId();
            start__resolvedKey = startId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Type getType() {
        // Same lazy load as getTerrain, keyed by typeId. getTypeName reads the field this fills,
        // not this getter.
        Long __key = this.typeId;
        if (type__resolvedKey == null || !type__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Type typeNew = daoSession.getTypeDao().load(__key);
            synchronized (this) {
                type = typeNew;
                type__resolvedKey = __key;
            }
        }
        return type;
    }

    public void setType(Type type) {
        synchronized (this) {
            this.type = type;
            typeId = type == null ? null : type.getId();
            type__resolvedKey = typeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Category getCategory() {
        // categoryId is a primitive and cannot be null, so the key is autoboxed for the equals
        // check against the cached Long. The first call always loads because the resolved key
        // starts out null.
        long __key = this.categoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Category categoryNew = daoSession.getCategoryDao().load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        // The column is not nullable, so null is rejected with DaoException before any field
        // changes. The item keeps its previous category.
        if (category == null) {
            throw new DaoException("To-one property 'categoryId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.category = category;
            categoryId = category.getId();
            category__resolvedKey = categoryId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<RegionReference> getRegions() {
        // The null check is repeated inside the lock. If two threads load at once, the first list
        // stored wins and the later result is dropped, so all callers share one list instance.
        if (regions == null) {
            __throwIfDetached();
            RegionReferenceDao targetDao = daoSession.getRegionReferenceDao();
            // The query runs with this item's id, so the id must be set before the first call.
            List<RegionReference> regionsNew = targetDao._queryReferenceItem_Regions(id);
            synchronized (this) {
                if (regions == null) {
                    regions = regionsNew;
                }
            }
        }
        return regions;
    }


    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRegions() {
        regions = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TrekPoint> getPoints() {
        // The first call caches the points in whatever order the generated query returns;
        // getSortedPoints is the variant ordered by Porder.
        if (points == null) {
            __throwIfDetached();
            TrekPointDao targetDao = daoSession.getTrekPointDao();
            List<TrekPoint> pointsNew = targetDao._queryReferenceItem_Points(id);
            synchronized (this) {
                if (points == null) {
                    points = pointsNew;
                }
            }
        }
        return points;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPoints() {
        points = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AttributeReference> getAttributes() {
        if (attributes == null) {
            __throwIfDetached();
            AttributeReferenceDao targetDao = daoSession.getAttributeReferenceDao();
            List<AttributeReference> attributesNew = targetDao._queryReferenceItem_Attributes(id);
            synchronized (this) {
                if (attributes == null) {
                    attributes = attributesNew;
                }
            }
        }
        return attributes;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAttributes() {
        attributes = null;
    }

    /**
     * Returns the attribute references of this item that are marked selected and whose attribute
     * is highlighted, sorted by the attribute's porder from highest to lowest. The result is
     * rebuilt on every call; only the query object is kept.
     */
    public List<AttributeReference> getAttributesHighlightedInDetails() {

        synchronized (this) {
            // The query is built once per item with a placeholder for the reference id, and
            // parameter 0 is bound to this id on each use. The building happens under the item's
            // lock so that two threads cannot create it twice.
            if (referenceItem_AttributesQuery_Highlighted == null) {
                QueryBuilder<AttributeReference> queryBuilder = StoreApplication.getInstance().getPediaDaoSession().getAttributeReferenceDao().queryBuilder();
                queryBuilder.where(AttributeReferenceDao.Properties.ReferenceId.eq(null));
                queryBuilder.where(AttributeReferenceDao.Properties.Selected.eq(true));
                referenceItem_AttributesQuery_Highlighted = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance owned by the calling thread, so setting the
        // parameter does not race with another thread using the same built query.
        Query<AttributeReference> query = referenceItem_AttributesQuery_Highlighted.forCurrentThread();
        query.setParameter(0, id);

        List<AttributeReference> highlighted = new ArrayList<>();
        List<AttributeReference> attributes = query.list();
        for (AttributeReference attrRef : attributes) {
            Attribute a = attrRef.getAttribute();
            // References whose attribute fails to load are dropped here, which also keeps the
            // comparator below from reading a null attribute.
            if (a != null && a.getHighlighted()) {
                highlighted.add(attrRef);
            }
        }

        // The comparator compares b with a, which reverses the natural order. Example: porders 1,
        // 3 and 2 come out as 3, 2, 1. Every porder must be non-null for compareTo.
        Collections.sort(highlighted, new Comparator<AttributeReference>() {
            @Override
            public int compare(AttributeReference o1, AttributeReference o2) {
                Attribute a = o1.getAttribute();
                Attribute b = o2.getAttribute();
                return b.getPorder().compareTo(a.getPorder());
            }
        });


        return highlighted;
    }

    /**
     * Uses the same selected-only query as getAttributesHighlightedInDetails but keeps the
     * references whose attribute is not highlighted. They are left in query order, unsorted.
     */
    public List<AttributeReference> getAttributesUnHighlighted() {

        synchronized (this) {
            if (referenceItem_AttributesQuery_Unhighlighted == null) {
                QueryBuilder<AttributeReference> queryBuilder = StoreApplication.getInstance().getPediaDaoSession().getAttributeReferenceDao().queryBuilder();
                queryBuilder.where(AttributeReferenceDao.Properties.ReferenceId.eq(null));
                queryBuilder.where(AttributeReferenceDao.Properties.Selected.eq(true));
                referenceItem_AttributesQuery_Unhighlighted = queryBuilder.build();
            }
        }
        Query<AttributeReference> query = referenceItem_AttributesQuery_Unhighlighted.forCurrentThread();
        query.setParameter(0, id);

        List<AttributeReference> unhighlighted = new ArrayList<>();
        List<AttributeReference> attributes = query.list();
        for (AttributeReference attrRef : attributes) {
            Attribute a = attrRef.getAttribute();
            if (a != null && !a.getHighlighted()) {
                unhighlighted.add(attrRef);
            }
        }


        return unhighlighted;
    }

    /**
     * Returns the selected references whose attribute id is in the category's highlighted set,
     * sorted by porder from highest to lowest. The whole computation runs under the item's lock,
     * and the list is kept in attributesHighlightedInCat for later calls.
     */
    public List<AttributeReference> getAttributesHighlightedInCategory() {

        synchronized (this) {
            if (referenceItem_AttributesQuery_Highlighted_Cat == null) {
                QueryBuilder<AttributeReference> queryBuilder = StoreApplication.getInstance().getPediaDaoSession().getAttributeReferenceDao().queryBuilder();
                queryBuilder.where(AttributeReferenceDao.Properties.ReferenceId.eq(null));
                referenceItem_AttributesQuery_Highlighted_Cat = queryBuilder.build();
            }
            // Once built, the list is reused for the life of this object; nothing in this class
            // sets it back to null, so later changes to the category or attributes do not show
            // here.
            if (attributesHighlightedInCat == null) {
                Query<AttributeReference> query = referenceItem_AttributesQuery_Highlighted_Cat.forCurrentThread();
                query.setParameter(0, id);
                // Needs the category to load; a missing category row makes getCategory return null
                // and this call throw.
                HashSet<Long> hSetHigh = this.getCategory().getAttributesHighlited();
                List<AttributeReference> highlighted = new ArrayList<>();
                List<AttributeReference> attributes = query.list();
                for (AttributeReference attrRef : attributes) {
                    // The category test runs first. The selected flag and a loaded attribute are
                    // then both required, so the comparator below never sees a null attribute.
                    if (hSetHigh.contains(attrRef.getAttributeId())) {
                        if (attrRef.getSelected() && attrRef.getAttribute() != null) {
                            highlighted.add(attrRef);
                        }
                    }

                }

                Collections.sort(highlighted, new Comparator<AttributeReference>() {
                    @Override
                    public int compare(AttributeReference o1, AttributeReference o2) {
                        Attribute a = o1.getAttribute();
                        Attribute b = o2.getAttribute();
                        return b.getPorder().compareTo(a.getPorder());
                    }
                });
                attributesHighlightedInCat = highlighted;


            }

        }

        return attributesHighlightedInCat;


    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ResourceReference> getResources() {
        // Same lazy, cached to-many pattern as getRegions. getResources(Category) and getOnRoute
        // iterate this list.
        if (resources == null) {
            __throwIfDetached();
            ResourceReferenceDao targetDao = daoSession.getResourceReferenceDao();
            List<ResourceReference> resourcesNew = targetDao._queryReferenceItem_Resources(id);
            synchronized (this) {
                if (resources == null) {
                    resources = resourcesNew;
                }
            }
        }
        return resources;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetResources() {
        resources = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ResourceReference> getReferences() {
        // Also loads ResourceReference rows, but through the generated References query instead of
        // the Resources one. The two lists are cached separately and are reset independently.
        if (references == null) {
            __throwIfDetached();
            ResourceReferenceDao targetDao = daoSession.getResourceReferenceDao();
            List<ResourceReference> referencesNew = targetDao._queryReferenceItem_References(id);
            synchronized (this) {
                if (references == null) {
                    references = referencesNew;
                }
            }
        }
        return references;
    }


    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetReferences() {
        references = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Contact> getContacts() {
        // Same lazy, cached pattern for contacts; resetContacts forces a fresh query on the next
        // call.
        if (contacts == null) {
            __throwIfDetached();
            ContactDao targetDao = daoSession.getContactDao();
            List<Contact> contactsNew = targetDao._queryReferenceItem_Contacts(id);
            synchronized (this) {
                if (contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        return contacts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetContacts() {
        contacts = null;
    }

    /**
     * Set only by __setDaoSession. Being transient, they are not serialized with the item, so a
     * deserialized copy is detached until it is attached again.
     */
    private transient DaoSession daoSession;
    private transient ReferenceItemDao myDao;

    /**
     * Cached targets of the lazy getters. The to-one fields are valid only while their matching
     * resolvedKey equals the id column, and the lists are valid while non-null.
     */
    private Category category;
    private Difficulty difficulty;
    private ReferenceItem finish;
    private ReferenceItem start;
    private Terrain terrain;
    private Type type;
    private List<AttributeReference> attributes;
    private List<Contact> contacts;
    private List<TrekPoint> points;
    private List<ResourceReference> references;
    private List<RegionReference> regions;
    private List<ResourceReference> resources;

    /**
     * Column values, filled by the full constructor or the setters. The nullable boxed types let a
     * missing value stay null instead of becoming 0.
     */
    private Long id;
    private int catType;
    private String name;
    private String nameforsearch;
    private String context;
    private String summary;
    private String moreInfo;
    private String research;
    private Integer wordPressId;
    private Integer porder;
    private Integer mapId;
    private Integer imageSliderId;
    private Integer coordinatesAccuracy;
    private Integer contentAccuracy;
    private Integer completnessAccuracy;
    private Date lastVerified;
    private Date created;
    private String params;
    private Double latitude;
    private Double longitude;
    private Short scopeMax;
    private Short scopeMin;
    private Integer speed;
    private Short zoom;
    private Double minLatitude;
    private Double minLongitude;
    private Double maxLatitude;
    private Double maxLongitude;
    private Double altitude;
    private Double ascent;
    private Double descent;
    private Double distance;
    private Double duration;
    private Boolean isPublic;
    private Boolean isRouteSection;
    private Long startId;
    private Long finishId;
    private Long difficultyId;
    private Long terrainId;
    /**
     * Primitive because the category column is required; setCategory enforces the same rule for
     * the linked object.
     */
    private long categoryId;
    private Long typeId;

    /**
     * Each key records which id its cached to-one object was loaded for. A null key forces a load
     * on the next get.
     */
    private transient Long terrain__resolvedKey;
    private transient Long finish__resolvedKey;
    private transient Long start__resolvedKey;
    private transient Long difficulty__resolvedKey;
    private transient Long category__resolvedKey;
    private transient Long type__resolvedKey;

    /**
     * Built queries cached per item and bound per thread with forCurrentThread, so the query
     * builder runs once per item.
     */
    private Query<AttributeReference> referenceItem_AttributesQuery_Highlighted;
    private Query<AttributeReference> referenceItem_AttributesQuery_Unhighlighted;
    private Query<AttributeReference> referenceItem_AttributesQuery_Highlighted_Cat;
    /**
     * Filled on the first call to getAttributesHighlightedInCategory and returned by every later
     * call.
     */
    private List<AttributeReference> attributesHighlightedInCat;
    private int rank_resolved;
    /**
     * Joined region names, cached by getRegionsInfo after the first non-empty region list.
     */
    private String regions_resolved;
    /**
     * Set by getFavorited when a row is found and cleared at the start of setFavorited.
     */
    private ItemFavorite fav_resolved;
    /**
     * getFlag returns this when it is non-null, before querying storage.
     */
    private Flag flag_resolved;

    public Boolean reverted;

    /**
     * Creates a detached item with every column unset; lazy getters throw until __setDaoSession
     * runs.
     */
    public ReferenceItem() {
    }

    /**
     * Sets only the id. This is enough for equals and for the user-data queries that use
     * StoreApplication, but not for the lazy relation getters.
     */
    public ReferenceItem(Long id) {
        this.id = id;
    }

    /**
     * Copies every column value as given and leaves all relation caches empty, so relations load
     * on first access once the item is attached.
     */
    public ReferenceItem(Long id, int catType, String name, String nameforsearch, String context, String summary, String moreInfo, String research, Integer wordPressId, Integer porder, Integer mapId, Integer imageSliderId, Integer coordinatesAccuracy, Integer contentAccuracy, Integer completnessAccuracy, Date lastVerified, Date created, String params, long categoryId, Long typeId, Double altitude, Double latitude, Double longitude, Short scopeMax, Short scopeMin, Integer speed, Short zoom, Double minLatitude, Double minLongitude, Double maxLatitude, Double maxLongitude, Double ascent, Double descent, Double distance, Double duration, Boolean isPublic, Boolean isRouteSection, Long startId, Long finishId, Long difficultyId, Long terrainId) {
        this.id = id;
        this.catType = catType;
        this.name = name;
        this.nameforsearch = nameforsearch;
        this.context = context;
        this.summary = summary;
        this.moreInfo = moreInfo;
        this.research = research;
        this.wordPressId = wordPressId;
        this.porder = porder;
        this.mapId = mapId;
        this.imageSliderId = imageSliderId;
        this.coordinatesAccuracy = coordinatesAccuracy;
        this.contentAccuracy = contentAccuracy;
        this.completnessAccuracy = completnessAccuracy;
        this.lastVerified = lastVerified;
        this.created = created;
        this.params = params;
        this.latitude = latitude;
        this.longitude = longitude;
        this.scopeMax = scopeMax;
        this.scopeMin = scopeMin;
        this.speed = speed;
        this.zoom = zoom;
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.altitude = altitude;
        this.ascent = ascent;
        this.descent = descent;
        this.distance = distance;
        this.duration = duration;
        this.isPublic = isPublic;
        this.isRouteSection = isRouteSection;
        this.startId = startId;
        this.finishId = finishId;
        this.difficultyId = difficultyId;
        this.terrainId = terrainId;
        this.categoryId = categoryId;
        this.typeId = typeId;
    }

    /**
     * The shared guard for delete, update, refresh and every lazy getter. myDao is the marker for
     * whether a session is attached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Attaches the item to a session, or detaches it when passed null, and derives myDao from that
     * session. The relation getters use daoSession, while the persistence methods use myDao.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReferenceItemDao() : null;
    }

}
