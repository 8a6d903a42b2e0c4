/*
 * Stores, loads, counts and deletes user notes through the ItemNoteDao taken from the
 * StoreApplication user-data session. Notes can be fetched by any greenDAO condition or by a map
 * viewport. They can also be counted across a mix of referenced items, a route and stages. No
 * state is kept between calls; each method fetches the DAO from the singleton.
 */
package com.beltevik.trekright.helpers.lookup;

import com.google.android.gms.maps.model.VisibleRegion;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NoteHelper {

    /**
     * insertOrReplace overwrites an existing row with the same key, so this serves both new and
     * edited notes.
     */
    public static void saveNote(ItemNote note) {
        getItemNoteDao().insertOrReplace(note);
    }

    /**
     * The id must belong to an existing note, since the loaded entity is what gets passed to
     * delete.
     */
    public static void deleteNote(long id) {
        getItemNoteDao().delete(loadNote(id));
    }

    public static ItemNoteDao getItemNoteDao() {
        return StoreApplication.getInstance().getUserDataDaoSession().getItemNoteDao();
    }

    public static ItemNote loadNote(long id) {
        return getItemNoteDao().load(id);
    }

    /**
     * Counts notes matching any of three conditions: ReferenceId in refs, RouteId equal to
     * routeId, or StageId in stages. An empty refs returns 0 even when route or stage notes exist,
     * because that check comes before any query.
     */
    public static long countNotes(Collection<Long> refs, Long routeId, Collection<Long> stages) {
        int num = refs.size();
        if (num == 0)
            return 0;

        // Large id sets are counted in chunks to stay below SQLite's bound-parameter limit
        if (num > 900) {
            QueryBuilder<ItemNote> qb;

            List<Long> allIds = new ArrayList<Long>(refs);

            // With more than 900 refs, each 800-id slice is counted on ReferenceId, less the notes in
            // it that also match routeId or stages. One
            // extra query over routeId and stages is then added to the total. For 1000 refs that
            // gives slices [0,800) and [800,1000), plus that extra query.
            int sum = 800;
            int start = -sum;
            int end = 0;
            Long count = 0L;
            do {
                start += sum;
                end += sum;
                if (num <= end)
                    end = num;

                List<Long> subIds = allIds.subList(start, end);
                qb = getItemNoteDao().queryBuilder();
                qb.where(ItemNoteDao.Properties.ReferenceId.in(subIds));
                count += qb.count();
                qb = getItemNoteDao().queryBuilder();
                // Removing the slice's notes that also match the route or stages keeps them from
                // being counted twice when the route/stage query below adds them back.
                qb.where(ItemNoteDao.Properties.ReferenceId.in(subIds), qb.or(ItemNoteDao.Properties.RouteId.eq(routeId), ItemNoteDao.Properties.StageId.in(stages)));
                count -= qb.count();
            } while (end != num);

            qb = getItemNoteDao().queryBuilder();
            // This runs once over the whole table, so each note matching the route or a stage is
            // counted once, whatever its ReferenceId.
            qb.whereOr(ItemNoteDao.Properties.RouteId.eq(routeId), ItemNoteDao.Properties.StageId.in(stages));
            count += qb.count();

            return count;
        }
        else {
            QueryBuilder<ItemNote> qb = getItemNoteDao().queryBuilder();
            // Below the threshold a single whereOr applies the OR of all three conditions, so a
            // note matching several of them is counted once.
            qb.whereOr(ItemNoteDao.Properties.ReferenceId.in(refs), ItemNoteDao.Properties.RouteId.eq(routeId), ItemNoteDao.Properties.StageId.in(stages));
            return qb.count();
        }
    }

    /**
     * A null condition returns every note.
     */
    public static List<ItemNote> loadNotes(WhereCondition where) {
        if (where != null) {
            QueryBuilder<ItemNote> qb = getItemNoteDao().queryBuilder();
            qb.where(where);

            return qb.list();
        }
        else {
            QueryBuilder<ItemNote> qb = getItemNoteDao().queryBuilder();
            return qb.list();
        }
    }

    public static void deleteAllNotes() {
        getItemNoteDao().deleteAll();
    }

    public static List<ItemNote> getNotesInBounds(VisibleRegion bounds, int zoom) {
        // Zoom levels under 11 return an empty immutable list without querying.
        if (zoom < 11)
            return Collections.emptyList();

        // The raw clause is appended after greenDAO's SELECT; the four parameters bind in order as
        // north latitude, south latitude, east longitude and west longitude.
        String query = "WHERE  (LATITUDE <= ?) AND (LATITUDE >= ?) AND (LONGITUDE <= ?) AND (LONGITUDE >= ?)";
        return getItemNoteDao().queryRawCreate(query, bounds.latLngBounds.northeast.latitude, bounds.latLngBounds.southwest.latitude, bounds.latLngBounds.northeast.longitude, bounds.latLngBounds.southwest.longitude).list();
    }
}
