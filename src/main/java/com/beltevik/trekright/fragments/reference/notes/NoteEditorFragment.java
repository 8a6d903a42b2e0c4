/*
 * Edits a single note, which is either an existing note loaded by id or a new one attached to a
 * map point, a reference item, a route or a stage. The factories write ids into the arguments,
 * using -1 for "none". onCreate turns them into the ItemNote, and onCreateView shows its text. The
 * note is saved through NoteHelper from the Done menu item, from the toolbar "Open" item and on
 * pause. Typing makes Done visible, and closeEditor hides it along with the soft keyboard.
 */
package com.beltevik.trekright.fragments.reference.notes;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.details.RouteSummaryFragment;
import com.beltevik.trekright.helpers.lookup.NoteHelper;
import com.beltevik.trekright.helpers.lookup.ReferenceItemHelper;
import com.beltevik.trekright.helpers.lookup.RouteManager;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.models.userdata.Route;

import java.util.Date;

public class NoteEditorFragment extends Fragment {

    /**
     * Id from the arguments, or the saved id after recreation. Only a positive value causes a load
     * from storage.
     */
    long noteId;
    private ItemNote note;
    private EditText editor;
    /**
     * Created in onCreateOptionsMenu, so it may still be null when the text watcher or closeEditor
     * first runs.
     */
    private MenuItem doneMenuItem;
    private View rootView;


    /**
     * Opens a stored note. A note_id other than -1 also makes onCreateOptionsMenu add the toolbar
     * "Open" item.
     */
    public static NoteEditorFragment newForNote(Context context, long noteId) {
        NoteEditorFragment fragment = new NoteEditorFragment();
        Bundle args = new Bundle();
        args.putString("Title", context.getString(R.string.title_notes_editor));
        args.putLong("note_id", noteId);
        args.putLong("ref_id", -1L);
        args.putLong("route_id", -1L);
        args.putLong("stage_id", -1L);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * MapNote makes onCreate ignore the reference, route and stage ids and keep only the
     * coordinates.
     */
    public static NoteEditorFragment newForMap(Context context, double latitude, double longitude) {
        NoteEditorFragment fragment = new NoteEditorFragment();
        Bundle args = new Bundle();
        args.putString("Title", context.getString(R.string.title_notes_editor));
        args.putLong("note_id", -1L);
        args.putLong("ref_id", -1L);
        args.putLong("route_id", -1L);
        args.putLong("stage_id", -1L);
        args.putBoolean("MapNote", true);
        args.putDouble("Latitude", latitude);
        args.putDouble("Longitude", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any mix of positive ids may be passed; onCreate keeps only one of them.
     */
    public static NoteEditorFragment newForReference(Context context, long referenceId, long routeId, long stageId) {
        NoteEditorFragment fragment = new NoteEditorFragment();
        Bundle args = new Bundle();
        args.putString("Title", context.getString(R.string.title_notes_editor));
        args.putLong("note_id", -1L);
        args.putLong("ref_id", referenceId);
        args.putLong("route_id", routeId);
        args.putLong("stage_id", stageId);
        args.putBoolean("MapNote", false);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Hiding Done marks the text as saved until the next edit shows it again.
     */
    private void closeEditor() {
        if (doneMenuItem != null) doneMenuItem.setVisible(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = this.getArguments();
        // Existing notes are reloaded from storage, so saved instance text is applied only to new
        // notes. A new note already stored before a recreation is reloaded by its saved id.
        noteId = args.getLong("note_id");
        // A note id saved by onSaveInstanceState overrides the argument, so a new note stored
        // before recreation is loaded instead of created twice.
        if (savedInstanceState != null) noteId = savedInstanceState.getLong("note_id", noteId);
        if (noteId > 0L) {
            note = NoteHelper.loadNote(noteId);
        } else {
            note = new ItemNote();
            if (savedInstanceState != null) {
                note.setText(savedInstanceState.getString("NoteBody"));
            }
            // New notes are stamped with the creation time of this fragment instance.
            note.setAdded(new Date());
            if (args.getBoolean("MapNote")) {
                note.setOnMap(true);
                note.setLatitude(args.getDouble("Latitude"));
                note.setLongitude(args.getDouble("Longitude"));
            } else {
                note.setOnMap(false);
                // The three checks run in order and each positive id clears the other two, so the
                // last positive one wins. For example, ref 5, route 0 and stage 7 leave a stage
                // note with referenceId 0 and routeId 0.
                long refId = args.getLong("ref_id");
                if (refId > 0L) {
                    note.setReferenceId(refId);
                    note.setRouteId(0L);
                    note.setStageId(0L);
                }
                long routeId = args.getLong("route_id");
                if (routeId > 0L) {
                    note.setRouteId(routeId);
                    note.setReferenceId(0L);
                    note.setStageId(0L);
                }
                long stageId = args.getLong("stage_id");
                if (stageId > 0L) {
                    note.setRouteId(0L);
                    note.setReferenceId(0L);
                    note.setStageId(stageId);
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        doneMenuItem = menu.add(R.string.button_done);
        doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        doneMenuItem.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Done copies the editor text into the note, saves it and hides itself and the
                // keyboard, returning false.
                note.setText(editor.getText().toString());
                NoteHelper.saveNote(note);
                closeEditor();
                return false;
            }
        });

        Bundle args = this.getArguments();
        // Only editors opened for an existing note get the bottom toolbar's "Open" item. That item
        // is skipped if the view does not exist yet when the menu is built.
        if (args.getLong("note_id") != -1L) {
            if (getView() == null) {
                return;
            };
            Toolbar tb = (Toolbar) getView().findViewById(R.id.toolbar_bottom);
            Menu toolbarMenu = tb.getMenu();
            // The toolbar menu is cleared first so repeated menu creation does not stack duplicate
            // "Open" items.
            toolbarMenu.clear();
            MenuItem openItem = toolbarMenu.add("Open");
            openItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            openItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (note == null) return false;

                    // "Open" saves the current text before leaving, so navigating away does not
                    // lose edits.
                    String newText = editor.getText().toString();
                    note.setText(newText);
                    NoteHelper.saveNote(note);
                    closeEditor();

                    // A reference link takes precedence over a route link. Map and stage notes
                    // have neither, so for them the item only saves.
                    if ((note.getReferenceId() != null)&&(note.getReferenceId()>0)) {
                        ReferenceItem item1 = ReferenceItemHelper.loadItem(note.getReferenceId());
                        if (item1!=null)
                        {
                            ReferenceItemFragment fragment = ReferenceItemFragment.newInstance(item1.getId());
                            FragmentNavigator.pushFragment(getContext(), fragment);
                        }
                    }
                    else if ((note.getRouteId() != null)&&(note.getRouteId()>0)) {
                        Route route1 = RouteManager.loadRoute(note.getRouteId());
                        if (route1!=null)
                        {
                            RouteSummaryFragment fragment = RouteSummaryFragment.newInstance(getContext(), route1.getId());
                            FragmentNavigator.pushFragment(getContext(), fragment);
                        }
                    }
                    return false;
                }
            });
        }
        ContextHelpActivity.addHelpMenuItem(getActivity(), menu, "mynote", "", false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note_editor, container, false);
        editor = rootView.findViewById(R.id.noteEdit);
        // The note already exists here because onCreate always sets it before the view is created.
        editor.setText(note.getText());
        editor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Any edit, including the initial setText, can show Done once the menu exists.
                if (doneMenuItem != null) doneMenuItem.setVisible(true);
            }
        });
        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { showKeyboard();}
            }
        });
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        String newText=editor.getText().toString();
        // Empty text is never saved on pause, so a new note that was left blank is not stored.
        if (newText.length()>0) {
            note.setText(newText);
            NoteHelper.saveNote(note);
        }
        closeEditor();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests the keyboard each time the editor comes back to the foreground.
        showKeyboard();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editor != null)
        {
            // This saved text is read back in onCreate only for notes without a positive id.
            outState.putString("NoteBody", editor.getText().toString());
        }
        // A note that has been saved has an id, which lets onCreate reload it after recreation.
        if (note.getId() != null) outState.putLong("note_id", note.getId());
    }

}
