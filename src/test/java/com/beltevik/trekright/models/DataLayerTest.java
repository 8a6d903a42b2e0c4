/*
 * Builds the pedia and userdata greenDAO schemas in two separate in-memory SQLite databases,
 * inserts a small set of linked rows into each, clears the session and reloads through the to-many
 * getters. Clearing first means the getters must query the tables instead of handing back objects
 * still held by the session. The pedia half links a section to its points, an attribute and a
 * resource item. The userdata half links a route to a stage and two items.
 */
package com.beltevik.trekright.models;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.beltevik.trekright.models.pedia.Attribute;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.ResourceReference;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.Route;
import com.beltevik.trekright.models.userdata.RouteItem;
import com.beltevik.trekright.models.userdata.RouteStage;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** [B1] Both schemas are created by the DAOs and the relations the jobs walk read back what was stored. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void storedEntitiesReadBackThroughToManyRelations() {
        SQLiteDatabase pediaDb = SQLiteDatabase.create(null);
        // Passing false creates the tables without IF NOT EXISTS, which works because each
        // database here starts empty.
        com.beltevik.trekright.models.pedia.DaoMaster.createAllTables(new StandardDatabase(pediaDb), false);
        com.beltevik.trekright.models.pedia.DaoSession pedia = new com.beltevik.trekright.models.pedia.DaoMaster(pediaDb).newSession();

        ReferenceItem hut = new ReferenceItem(1L);
        hut.setName("Hut");
        ReferenceItem section = new ReferenceItem(2L);
        section.setCatType(2);
        section.setStartId(1L);
        pedia.getReferenceItemDao().insertInTx(hut, section);
        // Only the first two points carry 2 in their last argument, which is why the size check
        // further down expects 2 points for item 2 rather than 3.
        pedia.getTrekPointDao().insertInTx(new TrekPoint(null, 900.0, 46.6, 11.2, 0, 0L, 2),
                new TrekPoint(null, 950.0, 46.61, 11.21, 1, 0L, 2), new TrekPoint(null, 1.0, 1.0, 1.0, 0, 0L, 1));
        pedia.getAttributeDao().insert(new Attribute(5L, "Water", null, "water", 1, true, null));
        pedia.getAttributeReferenceDao().insert(new AttributeReference(null, 2, 5, true, "spring", 2));
        pedia.getResourceReferenceDao().insert(new ResourceReference(null, 1, 2));
        // Empties the session's identity scope, so the load below builds new entities and fills
        // their relations from the database rather than from cached objects.
        pedia.clear();

        ReferenceItem read = pedia.getReferenceItemDao().load(2L);
        assertEquals(2, read.getPoints().size());
        // After sorting, the test expects the point inserted second, at latitude 46.61, at index
        // 1.
        assertEquals(46.61, read.getSortedPoints().get(1).getLatitude(), 1e-9);
        // The reference row holds 2 and 5, the section's id and the Water attribute's id, and
        // getAttribute resolves the 5 back to that attribute.
        assertEquals("Water", read.getAttributes().get(0).getAttribute().getName());
        // The resource row holds 1 and 2, so item 2's resources lead to item 1, the Hut.
        assertEquals("Hut", read.getResources().get(0).getReferenceItem().getName());

        SQLiteDatabase userDb = SQLiteDatabase.create(null);
        com.beltevik.trekright.models.userdata.DaoMaster.createAllTables(new StandardDatabase(userDb), false);
        com.beltevik.trekright.models.userdata.DaoSession user = new com.beltevik.trekright.models.userdata.DaoMaster(userDb).newSession();

        Route route = new Route();
        route.setName("Trail");
        user.getRouteDao().insert(route);
        // greenDAO writes the generated key back into route on insert, so route.getId() already
        // holds the new row id when the stage and items are built.
        RouteStage stage = new RouteStage(100000.0, false, true, null, 1, null, null, null, null, route.getId());
        user.getRouteStageDao().insert(stage);
        // The items are inserted as 200 and then 100. The check on getItems expects the 100 item,
        // with section 2L, to come first, so the relation sorts the items instead of keeping
        // insert order.
        user.getRouteItemDao().insertInTx(new RouteItem(200, false, true, 2.0, route.getId(), 3L, stage.getId(), route.getId()),
                new RouteItem(100, false, false, 1.0, route.getId(), 2L, stage.getId(), route.getId()));
        user.clear();

        Route readRoute = user.getRouteDao().load(route.getId());
        assertEquals(1, readRoute.getStages().size());
        List<RouteItem> items = readRoute.getItems();
        assertEquals(2, items.size());
        assertEquals(Long.valueOf(2L), items.get(0).getRouteSectionId());
        // Index 1 is the 200 item, the only one inserted with true in its third argument.
        assertEquals(true, readRoute.getStages().get(0).getItems().get(1).getReverted());
    }
}
