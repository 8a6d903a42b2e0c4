/*
 * Lists notes chosen by a query that onCreate builds from the arguments. The query filters either
 * by a reference item or, through a MODE value, by the route's current section, stage or whole
 * route as tracked in RouteTracker. onResume runs the stored query and hands the result to a
 * NoteAdapter, and deleting through the context menu reruns it. The "New Note" menu item and list
 * taps push NoteEditorFragment instances carrying this list's ids or the tapped note's id.
 */
package com.beltevik.trekright.fragments.reference.notes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.adapters.NoteAdapter;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.SqlInBatches;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.ItemNoteDao;
import com.beltevik.trekright.models.userdata.Route;

import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

public class NotesListFragment extends ListFragment {

    private ReferenceItem reference;
    private NoteAdapter adapter;
    /**
     * These three ids are passed unchanged to each new note editor.
     */
    private long referenceId;
    private long routeId;
    private long stageId;
    private Route route;
    /**
     * Query that defines the list contents. While it is null, onResume leaves the adapter with its
     * initial empty list.
     */
    private QueryBuilder queryBuilder;


    public NotesListFragment() {
        super();
    }


    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }


    public static NotesListFragment newForReference(Context context, long referenceId, long routeId, long stageId)
    {
        NotesListFragment result = new NotesListFragment();
        Bundle args = new Bundle();
        args.putString("Title", context.getString(R.string.title_notes));
        args.putLong("ref_id", referenceId);
        args.putLong("route_id", routeId);
        args.putLong("stage_id", stageId);
        // MODE -1 matches no case in onCreate's switch, so the reference query set just before the
        // switch is kept.
        args.putInt("MODE", -1);
        result.setArguments(args);
        return result;
    }


    public static NotesListFragment newForMode(Context context, long referenceId, long routeId, long stageId, int mode)
    {
        NotesListFragment result = new NotesListFragment();
        Bundle args = new Bundle();
        args.putString("Title", context.getString(R.string.title_notes));
        args.putLong("ref_id", referenceId);
        args.putLong("route_id", routeId);
        args.putLong("stage_id", stageId);
        args.putInt("MODE", mode);
        result.setArguments(args);
        return result;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The selector is set before calling super, using the main menu background colour.
        getListView().setSelector(new ColorDrawable(getResources().getColor(R.color.ColMainMenuBackground)));
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Item id 0 is the Delete entry added in onCreateContextMenu. The list is requeried
            // after deletion so the removed note disappears.
            case 0:
                ItemNote note = adapter.getItem(info.position);
                if (note != null) {
                    NoteHelper.deleteNote(note.getId());
                    if (queryBuilder != null){
                        adapter.setNotes(queryBuilder.list());
                    }
                }
        }
        // The event counts as handled for every item id.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = this.getArguments();

        referenceId= args.getLong("ref_id");
        // Sets a filter on ReferenceId. Any mode from 0 to 4 replaces this query in the switch
        // below.
        if (referenceId > 0L) {
            reference = ReferenceItemHelper.loadItem(referenceId);
            QueryBuilder queryBuilder= NoteHelper.getItemNoteDao().queryBuilder();
            queryBuilder.where(ItemNoteDao.Properties.ReferenceId.eq(referenceId));
            setQueryBuilder(queryBuilder);
        }

        routeId = args.getLong("route_id");
        if (routeId > 0L) {
            route = RouteManager.loadRoute(routeId);
        }
        stageId = args.getLong("stage_id");

        // Modes 0-2 narrow the notes to the active section, stage or route
        QueryBuilder queryBuilder= NoteHelper.getItemNoteDao().queryBuilder();
        // A missing MODE defaults to 0.
        int mode = args.getInt("MODE", 0);
        switch (mode) {
            case 0 : {
                // Mode 0 matches notes on the current item's resources or on the current section
                // itself, which requires RouteTracker.currentSection to be set.
                queryBuilder.whereOr(ItemNoteDao.Properties.ReferenceId.in(RouteTracker.itemResourceIds), ItemNoteDao.Properties.ReferenceId.eq(RouteTracker.currentSection.getId()));
                setQueryBuilder(queryBuilder);
            } break;
            case 1 : {
                // Modes 1 and 2 combine an id-list filter on ReferenceId with a StageId or RouteId
                // condition through SqlInBatches. They need currentStage and route to be set,
                // respectively.
                SqlInBatches.applyWhereInWithCondition(queryBuilder, ItemNoteDao.Properties.ReferenceId, RouteTracker.stageResourceIds, ItemNoteDao.Properties.StageId.eq(RouteTracker.currentStage.getId()));
                setQueryBuilder(queryBuilder);
            } break;
            case 2 : {
                SqlInBatches.applyWhereInWithCondition(queryBuilder, ItemNoteDao.Properties.ReferenceId, RouteTracker.routeResourceIds, ItemNoteDao.Properties.RouteId.eq(RouteTracker.route.getId()));
                setQueryBuilder(queryBuilder);
            } break;
            // Modes 3 and 4 apply no filter, so every stored note is listed.
            case 3 : setQueryBuilder(queryBuilder); break;
            case 4 : setQueryBuilder(queryBuilder); break;
        }
        // The adapter starts empty; notes are loaded in onResume.
        adapter = new NoteAdapter(getActivity(), this, new ArrayList<>());
        setListAdapter(adapter);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the notes list offers the single Delete entry, with the note text as the menu
        // header.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            ItemNote note = adapter.getItem(info.position);
            menu.setHeaderTitle(note.getText());
            menu.add(0, 0, 0, R.string.button_delete);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem insertMenuItem = menu.add("New Note");
        insertMenuItem.setIcon(R.drawable.ic_action_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        insertMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // New notes get this list's reference, route and stage ids, and the editor keeps
                // only the last positive one.
                NoteEditorFragment fragment = NoteEditorFragment.newForReference(getContext(), referenceId, routeId, stageId);
                FragmentNavigator.pushFragment(getContext(), fragment);
                return false;
            }
        });
        ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "mynoteslisting", "", false);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ItemNote note = adapter.getItem(position);
        // Opening by id makes the editor reload the stored note and show its "Open" item.
        NoteEditorFragment fragment = NoteEditorFragment.newForNote(getContext(), note.getId());
        FragmentNavigator.pushFragment(getContext(), fragment);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after the view exists, because getListView requires it.
        registerForContextMenu(getListView());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Requeried on every resume so notes saved in the editor show up when returning to the
        // list.
        if (queryBuilder != null) {
            adapter.setNotes(queryBuilder.list());
        }
    }

}
