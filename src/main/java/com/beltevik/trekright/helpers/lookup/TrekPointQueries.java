/*
 * Query helpers over the trek points in the reference (pedia) database, plus a single-point save.
 * One query finds points inside the visible map bounds. Another searches a square around a
 * location for one reference item. A third returns the points of one item up to a given order.
 * Each method fetches the DAO anew from the application singleton.
 */
package com.beltevik.trekright.helpers.lookup;

import android.location.Location;

import com.google.android.gms.maps.model.VisibleRegion;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.TrekPointDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.Collections;
import java.util.List;

public class TrekPointQueries {
    /**
     * Matches points between the southwest and northeast corners of the visible bounds. The GROUP
     * BY appended to the raw condition leaves one row per reference id. Any query error is
     * printed, and an empty immutable list is returned.
     */
    static List<TrekPoint> queryPointsInBounds(VisibleRegion bounds)
    {
        try {
            return TrekPointQueries.getTrekPointDao().queryBuilder().where(
                    new WhereCondition.StringCondition(
                            "(T.LATITUDE <= ?) AND " +
                                    "(T.LATITUDE >= ?) AND " +
                                    "(T.LONGITUDE <= ?) AND " +
                                    "(T.LONGITUDE >= ?) GROUP BY " +
                                    TrekPointDao.Properties.ReferenceId.columnName,
                            bounds.latLngBounds.northeast.latitude,
                            bounds.latLngBounds.southwest.latitude,
                            bounds.latLngBounds.northeast.longitude,
                            bounds.latLngBounds.southwest.longitude
                    )
            ).list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static TrekPointDao getTrekPointDao() {
        return StoreApplication.getInstance().getPediaDaoSession().getTrekPointDao();
    }

    /**
     * Searches a square of half-width degree in both latitude and longitude; at latitude 45.0 with
     * degree 0.01, the range is 44.99 to 45.01. All conditions are ANDed, and results come back in
     * porder order.
     */
    public static List<TrekPoint> findNearbyPoints(long referenceItemId, Location location, double degree)
    {
        QueryBuilder<TrekPoint> qb = TrekPointQueries.getTrekPointDao().queryBuilder();
        qb.orderAsc(TrekPointDao.Properties.Porder);

        qb.where(
            TrekPointDao.Properties.ReferenceId.eq(referenceItemId),
            TrekPointDao.Properties.Latitude.ge(location.getLatitude() - degree),
            TrekPointDao.Properties.Latitude.le(location.getLatitude() + degree),
            TrekPointDao.Properties.Longitude.le(location.getLongitude() + degree),
            TrekPointDao.Properties.Longitude.ge(location.getLongitude() - degree)
        );
        return qb.list();
    }

    /**
     * Returns the points of one reference item up to and including porder order, in porder order.
     */
    public static List<TrekPoint> findPointsUpToOrder(long referenceItemId, int order)
    {
        TrekPointDao trekPointDao = TrekPointQueries.getTrekPointDao();
        QueryBuilder<TrekPoint> qb = trekPointDao.queryBuilder();
        Property porder = TrekPointDao.Properties.Porder;
        qb.orderAsc(porder);

        WhereCondition rid = TrekPointDao.Properties.ReferenceId.eq(referenceItemId);

        // Both conditions are ANDed, so only points of this reference item with porder at most
        // order match.
        qb.where(rid, porder.le(order));
        return qb.list();
    }

    /**
     * insertOrReplace keys on the point id, so an existing point row is overwritten in full.
     */
    public static void savePoint(TrekPoint point) {
        TrekPointDao trekPointDao = TrekPointQueries.getTrekPointDao();
        trekPointDao.insertOrReplace(point);
    }
}
