/*
 * Shows reference items, notes, stage markers and route polylines on a Google Map, driven by a
 * presenter that onCreateView picks from the "kind_of_data" argument. The map arrives
 * asynchronously in onMapReady, which stores it, positions the camera through setupMap and asks
 * the presenter to reload. Each camera change cancels pendingTask and schedules one of two
 * Runnables 500 ms later on a shared single-thread executor. Those Runnables hand the zoom and
 * visible region to the presenter, which calls back into addItem, addNote, addPolyline and the
 * other view methods. Markers for items and notes are kept in markerItems, so the info window
 * adapter and the click listener can find the reference behind a marker. Camera position, zoom and
 * excluded category ids are saved to shared preferences and read back when the fragment is
 * created.
 */
package com.beltevik.trekright.fragments.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.snackbar.Snackbar;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.UseCases.Attributes.AttributeIconStrip;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.activities.MapOptionsActivity;
import com.beltevik.trekright.fragments.category.ReferenceItemFragment;
import com.beltevik.trekright.fragments.map.model.MapReference;
import com.beltevik.trekright.fragments.map.model.ReferenceChangeListener;
import com.beltevik.trekright.fragments.reference.notes.NoteEditorFragment;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.DoublePrefs;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.MapTileOverlays;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.TopBarHelper;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.classes.CanvasBorderDrawer;
import com.beltevik.trekright.helpers.classes.ScaleView;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.MetaHelper;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.pedia.Type;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.routemap.PlaceMapPresenter;
import com.beltevik.trekright.routemap.ReferenceItemPage;
import com.beltevik.trekright.routemap.RouteItemPage;
import com.beltevik.trekright.routemap.RouteMapPresenter;
import com.beltevik.trekright.routemap.RoutePage;
import com.beltevik.trekright.routemap.RouteStagePage;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, NavigationLocator.ActivityCallback, RouteMapPresenter.RouteMapView {
  /**
   * Static, so every instance of this fragment shares one background thread; delayed loads queue
   * on it and run one at a time.
   */
  private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  public View rootView;
  public Fragment fragment;
  /**
   * Reference whose info window should be open; set by the info adapter and by moveTo, cleared by
   * a map tap and by LoadAndZoomLabelUpdater when no marker holds it any more.
   */
  public MapReference selectedItem;
  /**
   * Set by fitBounds and consumed by setupMap, which clears it once the animation has run.
   */
  public LatLngBounds pendingBounds;
  /**
   * Together with zoomLevel, set by moveTo and used by setupMap when there are no pending bounds.
   */
  public GeoPoint lastLocation;
  public int zoomLevel;
  public Context context;
  private Runnable pendingSearch;
  private RouteMapPresenter dataSource;
  private View mapContainer;
  private LinearLayout scaleLayout;
  /**
   * Most recent scheduled load; callers use cancel(false), which drops a task that has not started
   * and lets a running one finish.
   */
  private ScheduledFuture<?> pendingTask;
  private TextView zoomText;
  private TextView scaleText;
  private ScaleView scaleView;
  /**
   * Boolean, false from onCreateView until onMapReady sets it true; onResume schedules its delayed
   * reload only when it is true.
   */
  private Boolean mapReady;
  /**
   * Non-null once onResume has installed its camera listener, so the replacement happens only once
   * per fragment.
   */
  private GoogleMap.OnCameraChangeListener cameraIdleListener;
  private PopupMenu filterMenu;
  private PopupMenu notePopupMenu;
  private Button modeButton;
  private Snackbar offlineSnackbar;
  private GoogleMap map;
  private Marker selectedMarker;
  /**
   * Only item and note markers go in here, and clearItems empties it; stage markers and polylines
   * live in markers and circles, which clearMarkersThen clears.
   */
  private HashMap<Marker, MapReference> markerItems = new HashMap<>();
  private List<Polyline> circles = new ArrayList<>();
  private List<Marker> markers = new ArrayList<>();
  /**
   * Maps each filter menu entry to its category id, with -1 standing for the "all" entry.
   */
  private HashMap<MenuItem, Long> menuItemCategoryIds = new HashMap<>();
  /**
   * Created with the no-argument constructor, so it posts to the looper of the thread that builds
   * the fragment; it debounces search typing.
   */
  private Handler searchHandler = new Handler();
  private LayoutInflater inflater;
  /**
   * Handles taps on an info window: a reference item opens its detail fragment and a note opens
   * the note editor; markers with no entry in markerItems, such as stage markers, do nothing.
   */
  private GoogleMap.OnInfoWindowClickListener markerClickListener = new GoogleMap.OnInfoWindowClickListener() {
    @Override
    public void onInfoWindowClick(Marker marker) {
      // Stops a load scheduled by the last camera move from running after the new screen is
      // pushed.
      if (pendingTask != null) { pendingTask.cancel(false); }
      MapReference item = markerItems.get(marker);
      if (item != null) {
        if (item.isReferenceItem()) {
          ReferenceItemFragment infoFragment = ReferenceItemFragment.newInstance(item.getRefId());
          FragmentNavigator.pushFragment(getContext(), infoFragment);
        }
        else if (item.isItemNote()) {
          NoteEditorFragment editorFragment = NoteEditorFragment.newForNote(getContext(), item.getRefId());
          FragmentNavigator.pushFragment(getContext(), editorFragment);
        }
      }
    }
  };

  /**
   * Zoom and region are read from the map now, on the calling thread, so the task loads for the
   * camera as it is at this moment; with the 500 ms delay and callers cancelling pendingTask
   * first, a burst of camera changes leads to a single load for the last position.
   */
  private void scheduleLoadItems() {
    LoadAndZoomLabelUpdater zlu = new LoadAndZoomLabelUpdater(getZoomLevel(), getVisibleRegion());
    pendingTask = executor.schedule(zlu, 500L, TimeUnit.MILLISECONDS);
  }

  /**
   * Reads "map_google_type" (default 2) and maps the stored values 0 to 3 onto map types; any
   * other stored value leaves the map type as it is, and nothing happens before the map exists.
   */
  private void applyMapType() {
    if (map != null) {
      SharedPreferences preferences = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
      int map_type = preferences.getInt("map_google_type", 2);
      switch (map_type) {
        case 0: { map.setMapType(1); break; }
        case 1: { map.setMapType(4); break; }
        case 2: { map.setMapType(2); break; }
        case 3: { map.setMapType(3); break; }
      }
    }
  }

  /**
   * Builds the indefinite snackbar only when AppSettings reports no connection; it is not shown
   * here but later by showOfflineMessage in onResume, and its action goes through onModeClicked.
   */
  private void showOfflineSnackbar() {
    boolean is_online = AppSettings.isOnline(getActivity());
    if (is_online) { return; }
    offlineSnackbar = Snackbar.make(mapContainer, R.string.label_no_connection,
      Snackbar.LENGTH_INDEFINITE);
    offlineSnackbar.setAction(R.string.title_maps_offline, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onModeClicked();
      }
    });
  }

  /**
   * kindOfData chooses the presenter in onCreateView (1 to 5, anything else gives the general map)
   * and id is stored as "ref_id" for it.
   */
  public static GoogleMapFragment newInstance(Long id, int kindOfData) {
    GoogleMapFragment fragment = new GoogleMapFragment();
    Bundle args = new Bundle();
    args.putString("Title", "Map");
    args.putInt("kind_of_data", kindOfData);
    args.putLong("ref_id", id);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Each of the five buttons gets a CircleIconDrawable background named by its icon and a click
   * action; must run after rootView and context are set in onCreateView.
   */
  private void setupButtons() {
    Button infoButton = (Button) rootView.findViewById(R.id.buttonStreetView);
    Drawable buttonIcon = new CircleIconDrawable(context, "circle_question_mark");
    infoButton.setBackgroundDrawable(buttonIcon);
    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = ContextHelpActivity.createHelpIntent(getActivity(), "map", "Google Maps");
        context.startActivity(intent);
      }
    });
    Button buttonMyLocation = (Button) rootView.findViewById(R.id.buttonMyLocation);
    buttonIcon = new CircleIconDrawable(context, "direction");
    buttonMyLocation.setBackgroundDrawable(buttonIcon);
    buttonMyLocation.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (map == null) { return; }
        // The button does nothing until RouteTracker has a location; newLatLng recentres the map
        // and keeps the current zoom.
        if (RouteTracker.getCurrentLocation() != null) {
          LatLng latlon = new LatLng(RouteTracker.getCurrentLocation().getLatitude(),
            RouteTracker.getCurrentLocation().getLongitude());
          CameraUpdate update = CameraUpdateFactory.newLatLng(latlon);
          map.animateCamera(update);
        }
      }
    });
    modeButton = (Button) rootView.findViewById(R.id.buttonMode);
    buttonIcon = new CircleIconDrawable(context, "cloud");
    modeButton.setBackgroundDrawable(buttonIcon);
    modeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onModeClicked();
      }
    });
    Button quickFilterButton = (Button) rootView.findViewById(R.id.buttonQuickFiltrer);
    buttonIcon = new CircleIconDrawable(context, "filter");
    quickFilterButton.setBackgroundDrawable(buttonIcon);
    quickFilterButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (map == null) { return; }
        // showFilterMenu builds the menu only on the first call, so later taps reuse the same
        // entries and check marks.
        showFilterMenu(quickFilterButton);
        filterMenu.show();
      }
    });
    Button assetPickerButton = (Button) rootView.findViewById(R.id.buttonOptions);
    buttonIcon = new CircleIconDrawable(context, "cogwheel");
    assetPickerButton.setBackgroundDrawable(buttonIcon);
    assetPickerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, MapOptionsActivity.class);
        // Request code 1005 is the one onActivityResult checks before reloading with the new
        // options.
        getActivity().startActivityForResult(intent, 1005);
      }
    });
  }

  /**
   * Positions the camera and installs the info adapter and the click, long-click and camera
   * listeners; runs from onMapReady and again from fitBounds, and each run replaces those
   * listeners, including any camera listener onResume installed.
   */
  private void setupMap() {
    if (map == null) { return; }
    // One balloon view is inflated once and refilled for every marker, so every field must be
    // reset on each call.
    class BalloonInfoAdapter implements GoogleMap.InfoWindowAdapter {
      private View balloonView;

      public BalloonInfoAdapter() {
        balloonView = inflater.inflate(R.layout.map_balloon_layout,null);
      }

      @Override
      public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame around the view from
        // getInfoContents; before that, an already open window on the previously selected marker
        // is hidden and shown again.
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
          selectedMarker.hideInfoWindow();
          selectedMarker.showInfoWindow();
        }
        return null;
      }

      @Override
      public View getInfoContents(Marker marker) {
        // selectedMarker is recorded for any marker, but selectedItem changes only for markers
        // with a reference; returning null for the others leaves the map's default contents.
        selectedMarker = marker;
        MapReference item = markerItems.get(marker);
        if (item == null) return null;
        selectedItem = item;
        String text;
        text = marker.getTitle();
        TextView textView = (TextView) balloonView.findViewById(R.id.bubble_title);
        // A null title or snippet is replaced by an empty string so the reused view does not keep
        // the text of the previous marker.
        if (text != null) {
          textView.setText(text);
        }
        else {
          textView.setText("");
        }
        text = marker.getSnippet();
        textView = (TextView) balloonView.findViewById(R.id.bubble_description);
        if (text != null) {
          textView.setText(text);
        }
        else {
          textView.setText("");
        }
        ImageView imageView = (ImageView) balloonView.findViewById(R.id.imageAttributes);
        AttributeIconStrip iconStrip = null;
        // Only a reference item with at least one highlighted attribute gets an icon strip; notes
        // and items without highlights have their image cleared, again because the view is reused.
        if (item.isReferenceItem()) {
          ReferenceItem referenceItem = item.getReferenceItem();
          List<AttributeReference> highlighted;
          if (referenceItem != null) {
            highlighted = referenceItem.getAttributesHighlightedInCategory();
            if (highlighted.size() > 0) {
              iconStrip = new AttributeIconStrip(getContext(), highlighted, Color.WHITE);
            }
          }
        }
        if (iconStrip == null) {
          imageView.setImageDrawable(null);
        } else {
          imageView.setImageDrawable(iconStrip);
        }
        return balloonView;
      }
    }
    // a selected item takes precedence over pending bounds
    if (selectedItem != null) {
      pendingBounds = null;
    }
    // Bounds are fitted into the screen size in pixels with padding of 12% of the width, for
    // example 1080 px wide gives (int)129.6 = 129 px; the animation waits 500 ms.
    if (pendingBounds != null) {
      int width = getResources().getDisplayMetrics().widthPixels;
      int height = getResources().getDisplayMetrics().heightPixels;
      final CameraUpdate boundsUpdate = CameraUpdateFactory.newLatLngBounds(pendingBounds, width, height, (int)(0.12 * width));
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          map.animateCamera(boundsUpdate);
          // Clearing here makes later setupMap runs fall through to the saved or moveTo position.
          pendingBounds = null;
        }
      }, 500L);
    }
    else if (lastLocation == null) {
      // With no moveTo position, the position saved by onSaveInstanceState is used; a first run
      // with nothing saved falls back to zoom 10 and the initial coordinates from MetaHelper.
      Context context = getActivity();
      if (context != null) {
        SharedPreferences preferences = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file",
          0);
        int zoom = preferences.getInt("map_zoom", 10);
        double latitude = DoublePrefs.getDouble(preferences, "map_latitude",
          MetaHelper.getInitialLatitude());
        double longitude = DoublePrefs.getDouble(preferences, "map_longitude",
          MetaHelper.getInitialLongitude());
        final CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        final CameraUpdate setZoom = CameraUpdateFactory.zoomTo(zoom);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // zoomTo keeps the current target and newLatLng keeps the current zoom, so the two
            // moves together set both.
            map.moveCamera(setZoom);
            map.moveCamera(center);
          }
        }, 500L);
      }
    }
    else {
      // Position and zoom here come from the last moveTo call.
      if (getActivity() != null) {
        final CameraUpdate whereTo = CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(),
          lastLocation.getLongitude()));
        final CameraUpdate whatZoom = CameraUpdateFactory.zoomTo(zoomLevel);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            map.moveCamera(whatZoom);
            map.moveCamera(whereTo);
          }
        }, 500L);
      }
    }
    map.setInfoWindowAdapter(new BalloonInfoAdapter());
    map.setOnInfoWindowClickListener(markerClickListener);
    // A plain tap dismisses an open "Add Note" popup and clears the selection.
    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        if (notePopupMenu != null) {
          notePopupMenu.dismiss();
          notePopupMenu = null;
        }
        selectedItem = null;
      }
    });
    // A long press offers "Add Note" at the pressed point; the popup is anchored to the help
    // button, and a second long press while it is open does nothing because notePopupMenu is still
    // set.
    map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
      @Override
      public void onMapLongClick(final LatLng position) {
        Button infoButton = (Button) rootView.findViewById(R.id.buttonStreetView);
        if (notePopupMenu == null) {
          notePopupMenu = new PopupMenu(getActivity(), infoButton);
          Menu menu = notePopupMenu.getMenu();
          menu.add("Add Note");
          notePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              // Clearing the field on click and on dismiss lets the next long press open a new
              // popup.
              notePopupMenu = null;
              NoteEditorFragment editorFragment = NoteEditorFragment.newForMap(getContext(),
                position.latitude, position.longitude);
              FragmentNavigator.pushFragment(getContext(), editorFragment);
              return false;
            }
          });
          notePopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
              notePopupMenu = null;
            }
          });
          notePopupMenu.show();
        }
      }
    });
    // With no search text the full item load runs; during a search only the label and scale
    // refresh plus the presenter update run. Both paths cancel the previous task first.
    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {
        if (dataSource.searchText.isEmpty()) {
          if (pendingTask != null) { pendingTask.cancel(false); }
          scheduleLoadItems();
        }
        else {
          if (pendingTask != null) { pendingTask.cancel(false); }
          scheduleLoadPoints();
        }
      }
    });
  }

  /**
   * Builds the category filter once. Entry 0 is "all" (id -1), checked only when nothing is
   * excluded; a category entry is checked when its id is in excludedCategoryIds, so checking a
   * category adds it to that collection and unchecking removes it. Each click reschedules a load.
   */
  private void showFilterMenu(View forView) {
    if (filterMenu != null) { return; }
    filterMenu = new PopupMenu(getActivity(), forView);
    filterMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        Long categoryId = menuItemCategoryIds.get(menuItem);
        if (categoryId < 0) { // clicked 'all'
          menuItem.setChecked(true);
          // Starts at 1 to skip the "all" entry at index 0.
          for (int index = 1; index < filterMenu.getMenu().size(); ++index) {
            MenuItem categoryItem = filterMenu.getMenu().getItem(index);
            categoryItem.setChecked(false);
          }
          dataSource.excludedCategoryIds.clear();
          if (pendingTask != null) { pendingTask.cancel(false); }
          scheduleLoadItems();
        }
        else {
          Category category = CategoryHelper.getCategory(categoryId);
          if (category != null) {
            MenuItem allItem = filterMenu.getMenu().getItem(0);
            allItem.setChecked(false);
            menuItem.setChecked(!menuItem.isChecked());
            if (menuItem.isChecked()) {
              dataSource.excludedCategoryIds.add(category.getId());
            }
            else {
              dataSource.excludedCategoryIds.remove(category.getId());
            }
            // For example, checking category A and then unchecking it empties the collection, so
            // "all" becomes checked again.
            if (dataSource.excludedCategoryIds.size() == 0) {
              allItem.setChecked(true);
            }
            if (pendingTask != null) { pendingTask.cancel(false); }
            scheduleLoadItems();
          }
        }
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        View actionView = new View(context);
        menuItem.setActionView(actionView);
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
          @Override
          public boolean onMenuItemActionExpand(MenuItem item) {
            return false;
          }

          @Override
          public boolean onMenuItemActionCollapse(MenuItem item) {
            return false;
          }
        });
        return false;
      }
    });
    Menu menu = filterMenu.getMenu();
    menu.clear();
    menuItemCategoryIds.clear();
    // The check marks reflect excludedCategoryIds, which restoreFilterCategories has already
    // filled from preferences by the time the menu is first built.
    boolean checked = (dataSource.excludedCategoryIds.size() == 0);
    MenuItem allCategories = menu.add(R.string.button_all);
    allCategories.setCheckable(true);
    allCategories.setChecked(checked);
    menuItemCategoryIds.put(allCategories, -1L);
    List<Category> categories = CategoryHelper.getOrderedCategories();
    for (Category category : categories) {
      MenuItem item = menu.add(category.getNames());
      item.setCheckable(true);
      item.setChecked(dataSource.excludedCategoryIds.contains(category.getId()));
      menuItemCategoryIds.put(item, category.getId());
    }
  }

  /**
   * Initialisation errors are printed and ignored; the map is then requested from the child
   * SupportMapFragment with id mapview, and onMapReady receives it. Nothing is requested once the
   * map exists.
   */
  private void initMapFragment() {
    try {
      MapsInitializer.initialize(getActivity());
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
    if (map == null && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
      SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);
      if (mapFragment != null) {
        mapFragment.getMapAsync(this);
      }
    }
  }

  private void showOfflineMessage() {
    if (offlineSnackbar != null) { offlineSnackbar.show(); }
  }

  /**
   * The parent fragment must be a MapTabFragment for this cast; it is asked to show the online map
   * with the current selection.
   */
  private void onModeClicked() {
    MapTabFragment mapTabFragment = (MapTabFragment) getParentFragment();
    if (mapTabFragment != null) { mapTabFragment.showOnlineMap(selectedItem); }
  }

  /**
   * Same scheduling as scheduleLoadItems, but ZoomLabelUpdater calls only scheduleUpdate on the
   * presenter, not refreshVisible; camera changes use it while search text is present.
   */
  private void scheduleLoadPoints() {
    ZoomLabelUpdater zlu = new ZoomLabelUpdater(getZoomLevel(), getVisibleRegion());
    pendingTask = executor.schedule(zlu, 500L, TimeUnit.MILLISECONDS);
  }

  private void searchItems(String search) {
    dataSource.search(search);
  }

  /**
   * Posted to the main looper so the camera and info window change on the UI thread whichever
   * thread calls this. Only markers already in markerItems are searched, and the first one whose
   * reference matches opens its window.
   */
  @Override
  public void selectMarker(final MapReference item) {
    Runnable selectItem = new Runnable() {
      @Override
      public void run() {
        if (map == null) return;
        if (item != null) {
          LatLng currentCenter = item.getLatLng();
          CameraUpdate whereTo = CameraUpdateFactory.newLatLng(currentCenter);
          map.animateCamera(whereTo);
          for (Marker marker : markerItems.keySet()) {
            MapReference markerItem = markerItems.get(marker);
            if (markerItem.matchesRef(item)) {
              marker.showInfoWindow();
              break;
            }
          }
        }
      }
    };
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(selectItem);
  }

  /**
   * Truncates the camera zoom, for example 12.8 becomes 12; needs the map to be set.
   */
  public int getZoomLevel() {
    return (int)(map.getCameraPosition().zoom);
  }

  /**
   * Needs the map to be set, like getZoomLevel.
   */
  public VisibleRegion getVisibleRegion() {
    return map.getProjection().getVisibleRegion();
  }

  /**
   * Removes polylines and stage markers but leaves item and note markers in markerItems; runs on
   * the calling thread and calls the listener afterwards, if one is given.
   */
  @Override
  public void clearMarkersThen(ReferenceChangeListener listener) {
    for (Polyline polyline : circles) {
      polyline.remove();
    }
    circles.clear();
    for (Marker marker : markers) {
      marker.remove();
    }
    markers.clear();
    if (listener != null) {
      listener.onReferenceChanged();
    }
  }

  /**
   * Posted to the UI thread; the explicit iterator removes each entry while walking the map, so
   * markerItems ends up empty without a concurrent-modification error.
   */
  @Override
  public void clearItems() {
    Activity activity = (Activity) context;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (Iterator<Map.Entry<Marker, MapReference>> it = markerItems.entrySet().iterator();
             it.hasNext(); ) {
          Map.Entry<Marker, MapReference> item = it.next();
          Marker marker = item.getKey();
          marker.remove();
          it.remove();
        }
      }
    });
  }

  /**
   * Posted to the UI thread; the note icon uses the light accent colour and the current zoom, the
   * snippet is the formatted date it was added, and the marker is registered in markerItems so
   * taps and the balloon can resolve it. A note matching the selection gets its window reopened.
   */
  @Override
  public void addNote(final ItemNote note) {
    try {
      Activity activity = (Activity) context;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          int color = ColorHelper.getColor(context, R.color.colorAccent_light);
          BitmapDescriptor tileOverlay;
          tileOverlay = MapTileOverlays.createTileOverlay(context, "note", color, getZoomLevel());
          LatLng pos = new LatLng(note.getLatitude(), note.getLongitude());
          Marker marker = map.addMarker(new MarkerOptions().
            position(pos).
            title(note.getText()).
            snippet(UnitFormatter.formatDate(note.getAdded())).
            icon(tileOverlay));
          markerItems.put(marker, MapReference.forItemNote(note.getId()));
          MapReference selected = selectedItem;
          if (selected != null) {
            if (selected.matchesNote(note)) {
              marker.showInfoWindow();
            }
          }
        }
      });
    }
    catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  /**
   * The builder includes both corners, so the bounds are the same whichever way round the corners
   * are passed; setupMap then runs on the UI thread and animates to them after 500 ms.
   */
  @Override
  public void fitBounds(GeoPoint northEast, GeoPoint southWest) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    LatLng point1 = new LatLng(northEast.getLatitude(), northEast.getLongitude());
    LatLng point2 = new LatLng(southWest.getLatitude(), southWest.getLongitude());
    builder.include(point1);
    builder.include(point2);
    pendingBounds = builder.build();
    Activity activity = (Activity) context;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setupMap();
      }
    });
  }

  /**
   * Runs on the calling thread and adds to markers rather than markerItems, so these markers show
   * default info contents and taps on their windows do nothing; errors are printed and ignored.
   */
  @Override
  public void addStageMarker(TrekPoint point, String imageName, String title, String subtitle) {
    try {
      Marker marker = map.addMarker(new MarkerOptions().
        position(new LatLng(point.getLatitude(), point.getLongitude())).
        title(title).
        snippet(subtitle).
        icon(MapTileOverlays.createLocalTileOverlay(context, imageName)));
      markers.add(marker);
    }
    catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  /**
   * Posted to the UI thread; the icon image and colour come from the item's type, or from its
   * category when it has no type.
   */
  @Override
  public void addItem(final ReferenceItem item) {
    try {
      Activity activity = (Activity) context;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          BitmapDescriptor tileOverlay;
          String category;
          int color;
          Type type = item.getType();
          if (type == null) {
            Category cc = item.getCategory();
            color = ColorHelper.parseColor(context, cc.getColor());
            category = cc.getImage();
          }
          else {
            category = type.getImage();
            color = ColorHelper.parseColor(context, type.getColor());
          }
          // The current zoom is passed so the icon can vary with zoom.
          tileOverlay = MapTileOverlays.createTileOverlay(context, category, color, getZoomLevel());
          Marker marker = map.addMarker(new MarkerOptions().
            position(new LatLng(item.getLatitude(), item.getLongitude())).
            title(item.getName()).
            snippet(item.getContext()).
            icon(tileOverlay));
          // Registering the marker lets the balloon adapter and markerClickListener map it back to
          // this item; a matching selection reopens its window.
          markerItems.put(marker, MapReference.forReferenceItem(item.getId()));
          MapReference selected = selectedItem;
          if (selected != null) {
            if (selected.matchesItem(item)) {
              marker.showInfoWindow();
            }
          }
        }
      });
    }
    catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  /**
   * Runs on the calling thread; a null item draws nothing. The line is kept in circles so
   * clearMarkersThen removes it.
   */
  @Override
  public void addPolyline(ReferenceItem item, int color, int zIndex) {
    float zDepth = zIndex;
    if (item == null) {
      return;
    }
    PolylineOptions options = new PolylineOptions();
    options.color(color);
    options.width(dataSource.prefs.lineWidth);
    // at low zoom only a straight line from start to finish is drawn
    if (getZoomLevel() < 9 && dataSource.autoZoom) {
      ReferenceItem startItem = item.getStart();
      ReferenceItem finishItem = item.getFinish();
      if (startItem != null && finishItem != null) {
        Double lat = startItem.getLatitude();
        Double lon = startItem.getLongitude();
        if (lat == null || lon == null) {
          return;
        }
        options.add(new LatLng(lat, lon));
        lat = finishItem.getLatitude();
        lon = finishItem.getLongitude();
        if (lat == null || lon == null) {
          return;
        }
        options.add(new LatLng(lat, lon));
      }
      else {
        return;
      }
    }
    else {
      List<TrekPoint> points = item.getSortedPoints();
      for (TrekPoint point : points) {
        options.add(new LatLng(point.getLatitude(), point.getLongitude()));
      }
    }
    Polyline polyline = map.addPolyline(options);
    polyline.setZIndex(zDepth);
    circles.add(polyline);
  }

  @Override
  public void showNoRoute() {

  }

  @Override
  public void onRouteReset() {
  }

  @Override
  public Activity getHostActivity() {
    return getActivity();
  }

  /**
   * Reloads the presenter and then schedules the item load for the current camera.
   */
  public void reloadItems() {
    dataSource.reload();
    scheduleLoadItems();
  }

  /**
   * The built-in location button is hidden because buttonMyLocation handles that. On API 23 and
   * later, if neither location permission is held, both are requested with code 913 and the
   * my-location layer stays off; with either one granted, or on older APIs, it is turned on.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    map.getUiSettings().setMyLocationButtonEnabled(false);
    setupMap();
    dataSource.reload();
    applyMapType();
    mapReady = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(getActivity(),
          Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        &&
        ContextCompat.checkSelfPermission(getActivity(),
          Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(getActivity(),
          new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
          913);

        return;
      }
    }
    map.setMyLocationEnabled(true);
  }

  /**
   * Removes nothing; it only reapplies the map type from preferences on the UI thread with the
   * same mapping as applyMapType, printing any exception.
   */
  @Override
  public void clearOverlays() {
    Activity activity = (Activity) context;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (map == null){ return; }
        try {
          SharedPreferences preferences;
          preferences = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
          int map_type = preferences.getInt("map_google_type", 2);
          switch (map_type) {
            case 0: {
              map.setMapType(1);
              break;
            }
            case 1: {
              map.setMapType(4);
              break;
            }
            case 2: {
              map.setMapType(2);
              break;
            }
            case 3: {
              map.setMapType(3);
              break;
            }
          }
        }
        catch(Exception exception) {
          exception.printStackTrace();
        }
      }
    });
  }

  /**
   * Only stores the values; the camera moves the next time setupMap runs, and a non-null selection
   * makes setupMap drop pending bounds.
   */
  @Override
  public void moveTo(GeoPoint location, int zoom, MapReference selectedItem) {
    lastLocation = location;
    zoomLevel = zoom;
    this.selectedItem = selectedItem;
  }

  /**
   * Filters are also restored in onCreateView, so this adds the saved ids a second time.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    restoreFilterCategories(savedInstanceState);
  }

  /**
   * Adds the saved ids to excludedCategoryIds without clearing it first; the ids are the decimal
   * strings written by onSaveInstanceState, and the argument is not used.
   */
  public void restoreFilterCategories(Bundle savedInstanceState) {
    SharedPreferences preferences = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
    Set<String> ids = preferences.getStringSet("map_filter_cat_ids", null);
    if (ids != null) {
      for (String idString : ids) {
        dataSource.excludedCategoryIds.add(Long.valueOf(idString));
      }
    }
  }

  /**
   * When the options screen returns OK, the map is reloaded according to the search state, and the
   * map type is reapplied only when there is no search text.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
      boolean fullRebuild = data.getBooleanExtra("full_rebuild", false);
      ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
      if (map != null) {
        if (dataSource.searchText.isEmpty()) {
          if (pendingTask != null) { pendingTask.cancel(false); }
          scheduleLoadItems();
          applyMapType();
        }
        else {
          if (pendingTask != null) { pendingTask.cancel(false); }
          scheduleLoadPoints();
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * Adds a search action whose text changes are debounced: each change removes the queued search
   * and posts a new one after 300 ms, so typing "lake" quickly runs only the search for "lake". An
   * empty query clears searchText and reloads items; otherwise item markers are cleared before the
   * presenter searches.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    super.onCreateOptionsMenu(menu, menuInflater);
    ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    MenuItem item = menu.add(1, 0, 30, R.string.label_search);
    SearchView searchView = new SearchView(supportActionBar.getThemedContext());
    item.setActionView(searchView);
    item.setIcon(R.drawable.ic_action_search);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(final String query) {
        searchHandler.removeCallbacksAndMessages(null);
        pendingSearch = new Runnable() {
          @Override
          public void run() {
            if (query.isEmpty()) {
              dataSource.searchText = "";
              TopBarHelper.hideTopBar(rootView);
              scheduleLoadItems();
            } else {
              dataSource.searchText = query;
              clearItems();
              TopBarHelper.hideTopBar(rootView);
              searchItems(query);
            }
          }
        };
        if (searchHandler != null) {
          searchHandler.postDelayed(pendingSearch, 300L);
        }
        // Returning true marks the change as handled; submit returns false and relies on the
        // text-change path.
        return true;
      }
      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }
    });
  }

  /**
   * Order matters here: dataSource must exist before restoreFilterCategories fills its exclusions,
   * and searchText is set to "" because the camera listeners call isEmpty on it. Arguments must be
   * present, as newInstance provides.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getActivity();
    Bundle arguments = getArguments();
    fragment = this;
    mapReady = false;
    rootView = inflater.inflate(R.layout.fragment_map_google, container, false);
    int kindOfData = arguments.getInt("kind_of_data");
    // Values 1 to 5 choose the route, route stage, reference item, place and route item
    // presenters; any other value gives the general map presenter.
    switch (kindOfData) {
      case 1: {
        dataSource = RoutePage.create(getActivity(), arguments.getLong("ref_id"), this);
        break;
      }
      case 2: {
        dataSource = RouteStagePage.create(getActivity(), arguments.getLong("ref_id"), this);
        break;
      }
      case 3: {
        dataSource = ReferenceItemPage.create(getActivity(), arguments.getLong("ref_id"), this);
        break;
      }
      case 4: {
        dataSource = PlaceMapPresenter.create(getActivity(), arguments.getLong("ref_id"), this);
        break;
      }
      case 5: {
        dataSource = RouteItemPage.create(getActivity(), arguments.getLong("ref_id"), this);
        break;
      }
      default: {
        dataSource = RouteMapPresenter.create(getActivity(), this);
        break;
      }
    }
    zoomText = (TextView) rootView.findViewById(R.id.textZoom);
    zoomText.setText("");
    scaleText = (TextView) rootView.findViewById(R.id.textScale);
    scaleText.setText("");
    scaleLayout = (LinearLayout) rootView.findViewById(R.id.scaleLayout);
    scaleView = (ScaleView) scaleLayout.findViewById(R.id.scaleView);
    dataSource.context = context;
    dataSource.view = this;
    dataSource.searchText = "";
    this.inflater = inflater;
    mapContainer = rootView.findViewById(R.id.mapview);
    initMapFragment();
    setupButtons();
    TopBarHelper.hideTopBar(rootView);
    restoreFilterCategories(null);
    showOfflineSnackbar();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  /**
   * Writes camera position and filters to preferences through onSaveInstanceState each time the
   * fragment pauses.
   */
  @Override
  public void onPause() {
    super.onPause();
    onSaveInstanceState(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // A one-off executor; shutdown below still lets the already scheduled delayed task run, since
    // delayed tasks are kept by default, and the thread ends after it.
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    // Runs only once the map is ready. After 1 s, on a background thread, the presenter reloads;
    // then, on the main thread and once per fragment, the camera listener from setupMap is
    // replaced. From then on, camera moves schedule a load only while the search text is empty;
    // during a search they schedule nothing.
    if (mapReady && map != null) {
      executor.schedule(new Runnable() {
        public void run() {
          if (map != null) {
            dataSource.reload();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              public void run() {
                if (cameraIdleListener == null) {
                  cameraIdleListener = new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                      if (dataSource.searchText.isEmpty()) {
                        if (pendingTask != null) { pendingTask.cancel(false); }
                        scheduleLoadItems();
                      }
                    }
                  };
                  map.setOnCameraChangeListener(cameraIdleListener);
                }
              }
            });
          }
        }
      }, 1000L, TimeUnit.MILLISECONDS);
    }
    executor.shutdown();
    // Shows the offline snackbar if showOfflineSnackbar built one.
    showOfflineMessage();
  }

  /**
   * Only once the map exists: stores the truncated zoom, the camera target and the excluded
   * category ids as decimal strings, which setupMap and restoreFilterCategories read back; apply
   * writes in the background.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (map != null) {
      SharedPreferences preferences = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
      SharedPreferences.Editor prefEditor = preferences.edit();
      prefEditor.putInt("map_zoom", getZoomLevel());
      LatLng center;
      center = map.getCameraPosition().target;
      DoublePrefs.putDouble(prefEditor, "map_latitude", center.latitude);
      DoublePrefs.putDouble(prefEditor, "map_longitude", center.longitude);
      Set<String> ids = new HashSet<>();
      for (Long id : dataSource.excludedCategoryIds) {
        ids.add(Long.toString(id));
      }
      prefEditor.putStringSet("map_filter_cat_ids", ids);
      prefEditor.apply();
    }
  }

  /**
   * Reloads the presenter after 1 s on a one-off executor; shutdown lets that task still run.
   */
  @Override
  public void onRouteChanged() {
    if (map == null) return;
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    executor.schedule(new Runnable() {
      public void run() {
        dataSource.reload();
      }
    }, 1000L, TimeUnit.MILLISECONDS);
    executor.shutdown();
  }

  /**
   * The top bar is shown on the main thread with the presenter's data.
   */
  @Override
  public void onSearchDone() {
    Runnable showTopBar = new Runnable() {
      public void run() {
        TopBarHelper.showTopBar(context, rootView, dataSource);
      }
    };
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(showTopBar);
  }

  /**
   * Scheduled during a search: posts a refresh of the zoom label and scale bar to the UI thread,
   * then asks the presenter for an update with the snapshot zoom and region.
   */
  private class ZoomLabelUpdater implements Runnable {
    public int zoom;
    public VisibleRegion visibleRegion;

    public ZoomLabelUpdater(int zoom_, VisibleRegion visibleRegion_) {
      zoom = zoom_;
      visibleRegion = visibleRegion_;
    }

    @Override
    public void run() {
      Activity activity = (Activity) context;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A null context means the fragment is detached, so no views are touched.
          if (getContext() == null) { return; }
          if (zoomText != null && map != null) {
            // The label shows the map's current zoom, which may differ from the snapshot passed to
            // the presenter.
            zoomText.setText(String.format(ResourceText.getText(getContext(), R.string.pattern_map_zoom_N),
              UnitFormatter.formatInteger(getZoomLevel())));
            int type = map.getMapType();
            // Hybrid and satellite maps get white text and every other type gets black, so the
            // text stays readable over the imagery.
            switch (type) {
              case GoogleMap.MAP_TYPE_HYBRID: {
                zoomText.setTextColor(Color.WHITE);
                break;
              }
              case GoogleMap.MAP_TYPE_SATELLITE: {
                zoomText.setTextColor(Color.WHITE);
                break;
              }
              default: {
                zoomText.setTextColor(Color.BLACK);
                break;
              }
            }
          }
          if (scaleText != null && map != null) {
            int type = map.getMapType();
            switch (type) {
              case GoogleMap.MAP_TYPE_HYBRID: {
                scaleText.setTextColor(Color.WHITE);
                // strokeColor is a static field, so this colour applies to every
                // CanvasBorderDrawer.
                CanvasBorderDrawer.strokeColor = Color.WHITE;
                break;
              }
              case GoogleMap.MAP_TYPE_SATELLITE: {
                scaleText.setTextColor(Color.WHITE);
                CanvasBorderDrawer.strokeColor = Color.WHITE;
                break;
              }
              default: {
                scaleText.setTextColor(Color.BLACK);
                CanvasBorderDrawer.strokeColor = Color.BLACK;
                break;
              }
            }
            if (getView() != null) {
              // The scale layout's width is set to the value updateForGoogleMap returns for the
              // current view size.
              ViewGroup.LayoutParams layoutParams = scaleLayout.getLayoutParams();
              layoutParams.width = scaleView.updateForGoogleMap(map,
                getView().getWidth(), getView().getHeight());
              scaleView.invalidate();
            }
            scaleText.setText(scaleView.getDistanceLabel());
          }
        }
      });
      // Runs right after posting the UI work, without waiting for it.
      dataSource.scheduleUpdate(zoom, visibleRegion, null);
    }
  }

  /**
   * Scheduled when there is no search text: asks the presenter to update and refresh the visible
   * items on the executor thread, then refreshes the zoom label and scale bar on the UI thread
   * like ZoomLabelUpdater.
   */
  private class LoadAndZoomLabelUpdater implements Runnable {
    public int zoom;
    public VisibleRegion visibleRegion;

    public LoadAndZoomLabelUpdater(int zoom_, VisibleRegion visibleRegion_) {
      zoom = zoom_;
      visibleRegion = visibleRegion_;
    }

    @Override
    public void run() {
      dataSource.scheduleUpdate(zoom, visibleRegion, null);
      dataSource.refreshVisible(zoom, visibleRegion);
      Activity activity = (Activity) context;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          FragmentActivity fragmentActivity = getActivity();
          // A null activity means the fragment is detached, so the UI step is skipped.
          if (fragmentActivity == null) {
            return;
          }
          if (zoomText != null && map != null) {
            zoomText.setText(String.format(ResourceText.getText(fragmentActivity, R.string.pattern_map_zoom_N),
              UnitFormatter.formatInteger(getZoomLevel())));
            int type = map.getMapType();
            switch (type) {
              case GoogleMap.MAP_TYPE_HYBRID: {
                zoomText.setTextColor(Color.WHITE);
                break;
              }
              case GoogleMap.MAP_TYPE_SATELLITE: {
                zoomText.setTextColor(Color.WHITE);
                break;
              }
              default: {
                zoomText.setTextColor(Color.BLACK);
                break;
              }
            }
          }
          if (scaleText != null && map != null) {
            int type = map.getMapType();
            switch (type) {
              case GoogleMap.MAP_TYPE_HYBRID: {
                scaleText.setTextColor(Color.WHITE);
                CanvasBorderDrawer.strokeColor = Color.WHITE;
                break;
              }
              case GoogleMap.MAP_TYPE_SATELLITE: {
                scaleText.setTextColor(Color.WHITE);
                CanvasBorderDrawer.strokeColor = Color.WHITE;
                break;
              }
              default: {
                scaleText.setTextColor(Color.BLACK);
                CanvasBorderDrawer.strokeColor = Color.BLACK;
                break;
              }
            }
            if (getView() != null) {
              ViewGroup.LayoutParams layoutParams = scaleLayout.getLayoutParams();
              layoutParams.width = scaleView.updateForGoogleMap(map,
                getView().getWidth(), getView().getHeight());
              scaleView.invalidate();
            }
            scaleText.setText(scaleView.getDistanceLabel());
          }
          // containsValue compares references with equals; a selection that no marker in
          // markerItems holds is dropped, so addItem and addNote no longer reopen it.
          if (selectedItem != null) {
            if (!markerItems.containsValue(selectedItem)) {
              selectedItem = null;
            }
          }
        }
      });
    }
  }
}
