/*
 * Shows reference items, notes, route lines and stage pins on an osmdroid map inside a fragment,
 * with the content supplied by a RouteMapPresenter chosen from the "kind_of_data" argument. Scroll
 * and zoom events are debounced through main-looper handlers into either a RefreshTask on a
 * single-thread executor or a direct presenter update. The presenter answers through the
 * RouteMapView callbacks (addItem, addNote, addPolyline, clearItems, fitBounds and others), which
 * post their overlay changes to the main looper. The MapView is detached and dropped in onPause
 * and rebuilt by setupMap in onResume; zoom, center, bounding box and excluded categories carry
 * across through fields and shared preferences. Search text from the action bar passes a 300 ms
 * handler delay and then a 500 ms scheduled UpdateLabelsTask.
 */
package com.beltevik.trekright.fragments.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.ColorHelper;
import com.beltevik.trekright.helpers.DoublePrefs;
import com.beltevik.trekright.helpers.FragmentNavigator;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.TopBarHelper;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.CanvasBorderDrawer;
import com.beltevik.trekright.helpers.classes.ScaleView;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;
import com.beltevik.trekright.helpers.drawable.MarkerIconDrawable;
import com.beltevik.trekright.helpers.drawable.PinIconDrawable;
import com.beltevik.trekright.helpers.drawable.ToastDrawable;
import com.beltevik.trekright.helpers.lookup.CategoryHelper;
import com.beltevik.trekright.helpers.lookup.MetaHelper;
import com.beltevik.trekright.helpers.mbtiles.MbtilesArchiveTileProvider;
import com.beltevik.trekright.helpers.mbtiles.MbtilesContentTileProvider;
import com.beltevik.trekright.models.Maps.Activator;
import com.beltevik.trekright.models.pedia.AttributeReference;
import com.beltevik.trekright.models.pedia.Category;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.pedia.TrekPoint;
import com.beltevik.trekright.models.userdata.ItemNote;
import com.beltevik.trekright.routemap.PlaceMapPresenter;
import com.beltevik.trekright.routemap.ReferenceItemPage;
import com.beltevik.trekright.routemap.RouteItemPage;
import com.beltevik.trekright.routemap.RouteMapPresenter;
import com.beltevik.trekright.routemap.RoutePage;
import com.beltevik.trekright.routemap.RouteStagePage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * MapEventsReceiver supplies the tap and long-press hooks for the MapEventsOverlay kept at the
 * bottom of the overlay list. RouteMapView is the callback surface the presenter draws through.
 * IRegisterReceiver lets this fragment be handed to the mbtiles tile providers.
 */
public class OsmMapFragment extends Fragment implements
        MapEventsReceiver,
        RouteMapPresenter.RouteMapView,
        NavigationLocator.ActivityCallback,
        IRegisterReceiver
{

	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance,
	 * even when the view is requested again after the fragment returns from the back stack.
	 */
	public View rootView;

	/**
	 * Shared by scheduleRefresh and scheduleDataLoad, so at most one debounced refresh or data
	 * load is pending at a time; a new request from either method replaces the other's. onPause
	 * drops it.
	 */
	private Handler refreshHandler;

	private Runnable refreshRunnable;

	private PopupMenu categoryMenu;

	/**
	 * Stored by setupMap so onResume can rebuild the map with the same presenter after onPause has
	 * discarded the MapView.
	 */
	private int kind;
	private long refId;

	/**
	 * Set to the host activity in onCreateView; several callbacks cast it to Activity for
	 * runOnUiThread, so it must be an Activity whenever those callbacks run.
	 */
	public Context context;

	private Snackbar snackbar;

	private MapView mapView;

	/**
	 * Created in setupMap with a GPS provider; enabled in onResume and disabled in onPause so
	 * location updates stop while the fragment is not visible.
	 */
	MyLocationNewOverlay myLocationOverlay;

	private Button locationButton;

	CompassOverlay compassOverlay;

	RotationGestureOverlay rotationOverlay;

	private TextView zoomText;
	private TextView scaleText;
	private ScaleView scaleView;
	private LinearLayout scaleLayout;

	private TextView osmLinkText;

	/**
	 * Main-thread handler for the delayed tile redraw; cancelTileRedraw removes all of its
	 * callbacks and drops it.
	 */
	private Handler tileHandler;
	private Runnable tileRunnable;

	private Handler searchHandler;
	private Runnable searchRunnable;

	/**
	 * Handle on the UpdateLabelsTask scheduled by scheduleSearch; it is cancelled without
	 * interrupting whenever a newer query arrives or the fragment pauses.
	 */
	private ScheduledFuture<?> searchFuture;

	/**
	 * Recorded from scroll events only while no search is active.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	/**
	 * Long-press popup; non-null only while it is showing. Scrolling, zooming, clicking or tapping
	 * the map dismisses and clears it.
	 */
	private PopupMenu noteMenu;
	/**
	 * When true at onResume, the tile provider is built again before the redraw, and the flag is
	 * then reset.
	 */
	private boolean tilesNeedReload;

	/**
	 * When true, the next tile redraw consumes the flag and skips zooming, attaching the map
	 * listener and refreshing.
	 */
	private boolean skipNextReload = false;

	/**
	 * Runs each RefreshTask off the main thread in submission order; scheduleRefresh replaces it
	 * if onDestroy has shut it down.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Static, so one scheduler thread serves every instance of this fragment; it only runs
	 * UpdateLabelsTask, which immediately hops to the UI thread.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Links each item or note marker to the reference it opens. It is concurrent because the
	 * presenter can add entries from its own thread while balloon touches and clearing read it on
	 * the UI thread.
	 */
	private ConcurrentHashMap<Marker, MapReference> markerItems = new ConcurrentHashMap<>();

	/**
	 * Route lines added by addPolyline, tracked so clearMarkersThen can remove them; showNoRoute
	 * re-adds whatever is still listed.
	 */
	private List<Polyline> routeLines = new ArrayList<>();

	/**
	 * Stage pins from addStageMarker; they are kept apart from markerItems, so their balloons
	 * carry no reference to open.
	 */
	private List<Marker> pointMarkers = new ArrayList<>();

	private RouteMapPresenter dataSource;

	/**
	 * Maps each category popup item to its category id; the leading "all" item is stored as -1,
	 * which the click handler tests with id < 0.
	 */
	private HashMap<MenuItem, Long> menuCategoryIds = new HashMap<>();

	/**
	 * Written by setupTileProvider: false when a content provider or a loaded tile archive backs
	 * the active map, true otherwise. When true, updateSnackbar hides the zoom controls and shows
	 * the snackbar.
	 */
	private boolean offlineTiles = false;

	/**
	 * The reference whose balloon should be open. Marker balloons set it on open, moveTo sets it,
	 * and taps, searches and route balloons clear it; addItem and addNote reopen the balloon of a
	 * marker that matches it.
	 */
	MapReference selectedItem;

	// remember map status (even if we launch another fragment onto the backstack):
	public BoundingBox savedBoundingBox;

	// center and zoom to apply when the map state is restored:
	public GeoPoint pendingCenter;
	public int pendingZoom;

	// reloads the map content whenever the map is scrolled or zoomed:
	private MapListener mapListener = new MapListener()
	{
		// Scrolling outside a search debounces a full refresh. During a search it only reloads
		// data through scheduleDataLoad, which restacks markers and updates labels without calling
		// refreshVisible.
		@Override
		public boolean onScroll(ScrollEvent event)
		{
			if (dataSource.searchText.isEmpty())
			{
				scrollX = event.getX();
				scrollY = event.getY();
				scheduleRefresh();
			}
			else
			{
				scheduleDataLoad();
			}

			if (noteMenu != null)
			{
				noteMenu.dismiss();
				noteMenu = null;
			}

			// update the highlight of the location button:
			if (myLocationOverlay != null)
			{
				// Auto-stop is enabled on the location overlay, so a user scroll can end follow
				// mode; the button highlight is re-synced here on every scroll to match the
				// overlay's state.
				if (myLocationOverlay.isFollowLocationEnabled())
				{
					locationButton.setBackgroundDrawable(new CircleIconDrawable(context, "direction", context.getResources().getColor(R.color.colorAccent)));
				}
				else
				{
					locationButton.setBackgroundDrawable(new CircleIconDrawable(context, "direction"));
				}
			}
			return false;
		}

		@Override
		public boolean onZoom(ZoomEvent event)
		{
			if (mapView == null)
			{
				return false;
			}

			// Marker icons are drawn for the zoom level current when they are created, so a zoom
			// closes open balloons before the debounced refresh rebuilds the markers.
			if (dataSource.searchText.isEmpty())
			{
				InfoWindow.closeAllInfoWindowsOn(mapView);
				scheduleRefresh();
			}
			else
			{
				scheduleDataLoad();
			}

			if (noteMenu != null)
			{
				noteMenu.dismiss();
				noteMenu = null;
			}
			return false;
		}
	};

	// // //

	public static OsmMapFragment newInstance(Long refId, int kind)
	{
		// The two arguments are read back in onCreateView; refId is unboxed by putLong, so a null
		// id throws here.
		OsmMapFragment f = new OsmMapFragment();
		Bundle args = new Bundle();
		args.putString("Title", "Map");
		args.putInt("kind_of_data", kind);
		args.putLong("ref_id", refId);
		f.setArguments(args);
		return f;
	}

	/**
	 * Runs on the executor thread. It asks the presenter for an update and, once data changes,
	 * closes balloons on the UI thread, then refreshes visible content on the listener's thread,
	 * then updates labels on the UI thread.
	 */
	private class RefreshTask implements Runnable
	{

		public int zoom;

		public VisibleRegion bounds;

		RefreshTask(int zoom, VisibleRegion bounds)
		{
			this.zoom = zoom;
			this.bounds = bounds;
		}

		@Override
		public void run()
		{
			if (mapView == null)
			{
				return;
			}

			// run re-reads the live zoom and bounds when it executes rather than using the fields
			// captured at construction.
			dataSource.scheduleUpdate(getZoomLevel(), getVisibleBounds(), new ReferenceChangeListener()
			{
				@Override
				public void onReferenceChanged()
				{
					// clear, refresh, build, and set results:
					((Activity) context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (mapView == null)
							{
								return;
							}
							InfoWindow.closeAllInfoWindowsOn(mapView);
						}
					});

					// Called between the two UI posts on whatever thread fires the listener; the
					// presenter's add callbacks post their own overlay changes to the main looper.
					dataSource.refreshVisible(getZoomLevel(), getVisibleBounds());

					((Activity) context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (mapView == null)
							{
								return;
							}
							updateLabels();
							if (selectedItem != null)
							{
								markerItems.containsValue(selectedItem);
							}
						}
					});
				}
			});

		}
	}

	/**
	 * Scheduled on the static scheduler by scheduleSearch, but all of its work, the search
	 * included, runs on the UI thread.
	 */
	private class UpdateLabelsTask implements Runnable
	{

		int zoom;

		VisibleRegion bounds;

		String query;

		UpdateLabelsTask(int zoom, VisibleRegion bounds, String q)
		{
			this.zoom = zoom;
			this.bounds = bounds;
			this.query = q;
		}

		@Override
		public void run()
		{
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{

					// The local context comes from getContext, so a fragment that has been
					// detached by the time the post runs returns without touching views.
					Context context = getContext();
					if (context == null)
					{
						return;
					}

					if (mapView == null)
					{
						return;
					}

					// run the search:
					dataSource.search(query);

					// The stroke color is static and shared with updateLabels; both set it before
					// redrawing labels.
					CanvasBorderDrawer.strokeColor = Color.BLACK;

					// update zoom label:
					if (zoomText != null && mapView != null)
					{
						String zoomStr = ResourceText.formatString(context, R.string.pattern_map_zoom_N, UnitFormatter.formatInteger(getZoomLevel()));
						zoomText.setText(zoomStr);
						zoomText.setTextColor(Color.BLACK);
					}

					// update scale label:
					if (scaleText != null && mapView != null)
					{
						// set the container to the ideal width:
						scaleLayout.getLayoutParams().width = scaleView.updateForOsmMap(mapView);
						// updateForOsmMap returns the bar width the scale view wants, and the
						// container is resized to it before the distance label is set.
						scaleText.setText(scaleView.getDistanceLabel());
						scaleText.setTextColor(Color.BLACK);
					}
					scaleView.invalidate();

					mapView.invalidate();
				}
			});
		}
	}

	/**
	 * Called once the view is built. Controls are shown in both branches; only when tiles are
	 * available is the snackbar also dismissed.
	 */
	private void updateSnackbarAndControls() {
		if (!offlineTiles) {
			if (snackbar != null) {
				snackbar.dismiss();
			}
			showControls();
		} else {
			showControls();
		}
	}

	/**
	 * Acts only when a snackbar exists; its branch is chosen by offlineTiles as last set by
	 * setupTileProvider.
	 */
	private void updateSnackbar() {
		if (snackbar != null) {
			if (!offlineTiles) {
				// tiles are available: hide the snackbar and show the controls
				snackbar.dismiss();
				showControls();
			} else {
				// no tiles: hide the zoom controls and show the snackbar
				hideZoomControls();
				snackbar.show();
			}
		}
	}

	/**
	 * Debounces refreshes. Each call cancels the pending runnable and posts a new one 500 ms
	 * later, so five scroll events 100 ms apart produce a single RefreshTask about 500 ms after
	 * the last one.
	 */
	private void scheduleRefresh()
	{
		if (mapView == null) {
			return;
		}

		// cancel any pending Runnable and its Handler
		if (refreshHandler != null && refreshRunnable != null) {
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler = null;
			refreshRunnable = null;
		}

		// new Runnable that runs the RefreshTask in the background
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				// The fields are cleared first so a call arriving while this runs does not try to
				// cancel a runnable that has already started.
				refreshRunnable = null;
				refreshHandler = null;

				// onDestroy shuts the executor down; a refresh scheduled after that gets a fresh
				// single-thread executor instead of being rejected.
				if (executor.isShutdown()) {
					executor = Executors.newSingleThreadExecutor();
				}

				RefreshTask refreshTask = new RefreshTask(getZoomLevel(), getVisibleBounds());
				executor.execute(refreshTask);
			}
		};

		refreshHandler = new Handler(Looper.getMainLooper());
		refreshHandler.postDelayed(refreshRunnable, 500L);
	}

	/**
	 * These RouteMapView hooks need no work in this view; overlays are removed by clearItems and
	 * clearMarkersThen.
	 */
	@Override
	public void clearOverlays()
	{
	}

	@Override
	public void onRouteReset()
	{
	}

	@Override
	public Activity getHostActivity()
	{
		return getActivity();
	}

	@Override
	public void destroy()
	{
	}

	// // //

	private class ItemMarker extends Marker
	{

		/**
		 * Source item used for the attribute strip in the balloon; addNote leaves it null, so note
		 * balloons clear the attribute image.
		 */
		ReferenceItem item;

		ItemMarker(MapView mapView)
		{
			super(mapView);
		}

	}

	/**
	 * Balloon for route lines. The item reference is filled in when the balloon opens on a
	 * RoutePolyline, and touching the balloon opens that item's page.
	 */
	private class ItemBalloon extends BasicInfoWindow
	{

		WeakReference<ReferenceItem> item;

		public ItemBalloon(int layoutResId, MapView mapView)
		{
			super(layoutResId, mapView);

			getView().setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{

					Context context = getContext();
					if (context == null)
					{
						return false;
					}

					if (item.get() != null)
					{
						FragmentNavigator.pushFragment(context, ReferenceItemFragment.newInstance(item.get().getId()));
					}

					return false;
				}
			});
		}

		@Override
		public void onOpen(Object arg1)
		{
			super.onOpen(arg1);

			if (mapView == null)
			{
				return;
			}

			// avoid multiple open balloons:
			InfoWindow.closeAllInfoWindowsOn(mapView);

			if (arg1 instanceof RoutePolyline)
			{
				RoutePolyline polyline = (RoutePolyline) arg1;
				ImageView attributeImage = (ImageView) mView.findViewById(R.id.imageAttributes);
				AttributeIconStrip strip = null;
				if (polyline.route != null)
				{
					// selectedItem only tracks markers, so opening a route balloon clears it; a
					// later refresh will not reopen a marker balloon.
					selectedItem = null;

					item = new WeakReference<>(polyline.route);
					ReferenceItem ri = polyline.route;
					if (ri != null)
					{
						// A strip is built only when the route has highlighted attributes;
						// otherwise the image view is cleared so it does not show a strip left
						// from an earlier balloon.
						List<AttributeReference> attributes = ri.getAttributesHighlightedInCategory();
						if (attributes.size() > 0)
						{
							int width = -1;
							strip = new AttributeIconStrip(getContext(), attributes, width);
						}
					}
				}

				if (strip == null)
				{
					attributeImage.setImageDrawable(null);
				}
				else
				{
					attributeImage.setImageDrawable(strip);
				}
			}

		}
	}

	/**
	 * Polyline that carries its route item so ItemBalloon can show attributes and open the item.
	 */
	private class RoutePolyline extends Polyline
	{

		ReferenceItem route;

		RoutePolyline(MapView mapView)
		{
			super(mapView);
		}
	}

	/** A marker balloon used to view an item from the map. */
	private class MarkerBalloon extends MarkerInfoWindow
	{

		/**
		 * Touching the balloon looks up the marker's reference in markerItems through the
		 * library's mMarkerRef. Item references open the item page and note references open the
		 * note editor; stage pins have no entry, so touching their balloons does nothing.
		 */
		public MarkerBalloon(int layoutResId, MapView mapView)
		{
			super(layoutResId, mapView);

			getView().setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{

					Context context = getContext();
					if (context == null)
					{
						return false;
					}

					MapReference ref = null;
					if (mMarkerRef != null)
					{
						ref = markerItems.get(mMarkerRef);
					}

					if (ref != null)
					{
						if (ref.isReferenceItem())
						{
							FragmentNavigator.pushFragment(context, ReferenceItemFragment.newInstance(ref.getRefId()));
						}
						else if (ref.isItemNote())
						{
							FragmentNavigator.pushFragment(context, NoteEditorFragment.newForNote(context, ref.getRefId()));
						}
					}

					return false;
				}
			});
		}

		@Override
		public void onOpen(Object arg1)
		{
			super.onOpen(arg1);

			if (mapView == null)
			{
				return;
			}

			// prevent multiple open balloons:
			InfoWindow.closeAllInfoWindowsOn(mapView);

			if (arg1 instanceof ItemMarker)
			{

				// get marker's item:
				ItemMarker marker = (ItemMarker) arg1;

				// Only item and note markers reach this block, since stage pins are plain Markers;
				// the reference becomes the selection that later refreshes reopen.
				if (mMarkerRef != null)
				{
					selectedItem = markerItems.get(mMarkerRef);
				}

				// update attribute image:
				ImageView attributeImage = (ImageView) mView.findViewById(R.id.imageAttributes);

				ReferenceItem ri = marker.item;
				AttributeIconStrip strip = null;
				if (ri != null)
				{
					List<AttributeReference> attributes = ri.getAttributesHighlightedInCategory();
					if (attributes.size() > 0)
					{
						int width = -1;
						strip = new AttributeIconStrip(getContext(), attributes, width);
					}
				}

				if (strip == null)
				{
					attributeImage.setImageDrawable(null);
				}
				else
				{
					attributeImage.setImageDrawable(strip);
				}

			}
		}
	}

	private void setupButtons()
	{

		if (mapView == null)
		{
			return;
		}

		// help button:
		Button helpButton = (Button) rootView.findViewById(R.id.buttonStreetView);
		// The button under this id is used as the help button, and longPressHelper anchors its
		// popup to the same view.
		helpButton.setBackgroundDrawable(new CircleIconDrawable(context, "circle_question_mark"));
		helpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonView)
			{
				Intent intent = ContextHelpActivity.createHelpIntent(getActivity(), "map", "OSM Maps");
				context.startActivity(intent);
			}
		});

		// location button:
		final Button locationButton = (Button) rootView.findViewById(R.id.buttonMyLocation);
		locationButton.setBackgroundDrawable(new CircleIconDrawable(context, "direction"));
		locationButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonView)
			{

				if (myLocationOverlay != null && mapView != null)
				{

					// set follow location:
					enableFollowMode();

					// move map center:
					final IMapController controller = mapView.getController();
					if (controller != null)
					{
						final IGeoPoint location = myLocationOverlay.getMyLocation();
						if (location != null)
						{
							try
							{
								// getActivity is null once the fragment is detached; any exception
								// from that or from the animation is only printed, and the map
								// stays where it was.
								getActivity().runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										controller.animateTo(location);
									}
								});
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}
			}
		});

		this.locationButton = locationButton;

		// mode button:
		Button modeButton = (Button) rootView.findViewById(R.id.buttonMode);
		modeButton.setBackgroundDrawable(new CircleIconDrawable(context, "hdd"));
		modeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonView)
			{

				getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);

				if (mapView != null)
				{

					// hand the selected map item (if any) to the parent:
					MapTabFragment mapParent = (MapTabFragment) getParentFragment();
					if (mapParent != null)
					{
						mapParent.showGoogleMap(selectedItem);
					}

				}

			}
		});

		// quick filter button:
		final Button filterButton = (Button) rootView.findViewById(R.id.buttonQuickFiltrer);
		filterButton.setBackgroundDrawable(new CircleIconDrawable(context, "filter"));
		filterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonView)
			{
				// showCategoryMenu builds the popup only on the first press and later returns
				// early, so the same menu with its check states is shown each time.
				showCategoryMenu(filterButton);
				categoryMenu.show();
			}
		});

		// options button:
		Button optionsButton = (Button) rootView.findViewById(R.id.buttonOptions);
		optionsButton.setBackgroundDrawable(new CircleIconDrawable(context, "cogwheel"));
		optionsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonView)
			{
				Intent intent = new Intent(context, MapOptionsActivity.class);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * locationButton must already have been set by setupButtons, since the highlight is applied
	 * unconditionally.
	 */
	private void enableFollowMode()
	{
		// set follow location:
		if (myLocationOverlay != null)
		{
			myLocationOverlay.enableFollowLocation();
		}

		// highlight the button:
		locationButton.setBackgroundDrawable(new CircleIconDrawable(context, "direction", context.getResources().getColor(R.color.colorAccent)));

	}

	private void disableFollowMode()
	{
		// stop following the location:
		if (myLocationOverlay != null)
		{
			myLocationOverlay.disableFollowLocation();
		}

		// reset the button:
		locationButton.setBackgroundDrawable(new CircleIconDrawable(context, "direction"));

	}

	/**
	 * Posts a redraw 500 ms ahead. If a saved bounding box exists it waits another 500 ms, zooms
	 * to it and clears it; in either case it then attaches the map listener and schedules a
	 * refresh. The listener is attached only here, so scroll and zoom events on a freshly built
	 * map schedule nothing until this runs.
	 */
	private void scheduleTileRedraw()
	{
		if (mapView == null)
		{
			return;
		}

		cancelTileRedraw();
		// Bound to the calling thread's looper; the callers here, onResume and the UI-thread post
		// in fitBounds, both run on the main thread.
		tileHandler = new Handler();
		tileRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				Activity activity = getActivity();
				if (activity == null)
				{
					return;
				}

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// update map tiles:
						if (mapView == null)
						{
							return;
						}

						if (skipNextReload)
						{
							skipNextReload = false;
						}
						else
						{
							if (savedBoundingBox != null)
							{
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										if (mapView != null)
										{
											if (savedBoundingBox != null)
											{
												mapView.zoomToBoundingBox(savedBoundingBox, false);
											}
											mapView.invalidate();

											// Cleared after use so the box applies once; onPause
											// stores the current box again, so a resume returns to
											// the view left on pause.
											savedBoundingBox = null;
											mapView.setMapListener(mapListener);
											scheduleRefresh();
										}
									}
								}, 500);
							}
							else
							{
								mapView.invalidate();
								mapView.setMapListener(mapListener);
								scheduleRefresh();
							}
						}
					}
				});
			}
		};

		if (tileHandler != null)
		{
			tileHandler.postDelayed(tileRunnable, 500);
		}
	}

	/**
	 * Removes every pending callback on the tile handler, including the delayed redraw; the inner
	 * bounding-box post uses its own handler and checks mapView itself before acting.
	 */
	private void cancelTileRedraw()
	{
		if (tileHandler != null)
		{
			tileHandler.removeCallbacksAndMessages(null);
			tileRunnable = null;
			tileHandler = null;
		}
	}

	/**
	 * Builds the presenter, the label views and a new MapView with its overlays. onCreateView
	 * calls it, and onResume calls it again when onPause has dropped the map.
	 */
	private void setupMap(int kind, long refId)
	{
		this.kind = kind;
		this.refId = refId;

		// prepare data source:
		switch (kind)
		{
			// Kinds 1 to 5 choose a presenter tied to refId; any other kind gets the general
			// presenter, which takes no reference id.
			case 1:
				dataSource = RoutePage.create(getActivity(), refId, this);
				break;
			case 2:
				dataSource = RouteStagePage.create(getActivity(), refId, this);
				break;
			case 3:
				dataSource = ReferenceItemPage.create(getActivity(), refId, this);
				break;
			case 4:
				dataSource = PlaceMapPresenter.create(getActivity(), refId, this);
				break;
			case 5:
				dataSource = RouteItemPage.create(getActivity(), refId, this);
				break;
			default:
				dataSource = RouteMapPresenter.create(getActivity(), this);
				break;
		}

		zoomText = (TextView) rootView.findViewById(R.id.textZoom);
		zoomText.setText("");

		scaleText = (TextView) rootView.findViewById(R.id.textScale);
		scaleText.setText("");

		scaleLayout = (LinearLayout) rootView.findViewById(R.id.scaleLayout);

		scaleView = (ScaleView) scaleLayout.findViewById(R.id.scaleView);

		// update context:
		dataSource.context = context;
		dataSource.view = this;

		osmLinkText = (TextView) rootView.findViewById(R.id.linkOSM);
		osmLinkText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.openstreetmap.org/copyright"));
				startActivity(intent);
			}
		});

		// Scale and attribution stay hidden until showControls runs from updateSnackbar or
		// updateSnackbarAndControls.
		scaleLayout.setVisibility(View.INVISIBLE);
		osmLinkText.setVisibility(View.INVISIBLE);

		// Reset on every setup, so a search does not survive a pause and resume.
		dataSource.searchText = "";

		// onPause removes the MapView from its parent and nulls it, so each resume adds a fresh
		// MapView, and with it fresh overlays, to the base layout.
		if (mapView == null)
		{
			mapView = new MapView(getActivity());
			FrameLayout layoutBase = (FrameLayout) rootView.findViewById(R.id.layoutBase);
			layoutBase.addView(mapView);
		}

		// set up the tile provider:
		setupTileProvider();

		mapView.setClickable(true);
		mapView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (noteMenu != null)
				{
					noteMenu.dismiss();
					noteMenu = null;
				}
			}
		});
		mapView.setMultiTouchControls(true);

		mapView.setTilesScaledToDpi(true);

		mapView.setBuiltInZoomControls(true);

		// location provider with updates on every change:
		GpsMyLocationProvider locationProvider = new GpsMyLocationProvider(context);
		locationProvider.setLocationUpdateMinTime(0);
		locationProvider.setLocationUpdateMinDistance(0);

		// overlay showing the own location on the map:
		myLocationOverlay = new MyLocationNewOverlay(locationProvider, mapView);
		myLocationOverlay.enableMyLocation();

		myLocationOverlay.setDrawAccuracyEnabled(true);

		// enable auto-stop if the user scrolls the map:
		myLocationOverlay.setEnableAutoStop(true);

		mapView.getOverlays().add(myLocationOverlay);

		// compass overlay:
		compassOverlay = new CompassOverlay(context, new InternalCompassOrientationProvider(context), mapView);

		rotationOverlay = new RotationGestureOverlay(context, mapView);
		// Added disabled, so two-finger rotation stays off.
		rotationOverlay.setEnabled(false);

		mapView.setMultiTouchControls(true);
		mapView.getOverlays().add(rotationOverlay);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView in the fragment lifecycle, so the presenter and MapView used by
		// restoreMapState already exist.
		restoreMapState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state)
	{

		context = getActivity();
		Bundle args = getArguments();

		// reuse the view, if it was already created:
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_map_osmdroid, parent, false);
		}

		// Both keys come from newInstance; a fragment created without arguments makes getArguments
		// null and this line throws.
		setupMap(args.getInt("kind_of_data"), args.getLong("ref_id"));
		setupButtons();

		// The search results bar starts hidden; onSearchDone shows it once a search completes.
		TopBarHelper.hideTopBar(rootView);
		updateSnackbarAndControls();

		return rootView;
	}

	/**
	 * Builds the category filter popup once. Item 0 is the "all" entry stored as -1, followed by
	 * one checkable item per ordered category, checked when its id is in excludedCategoryIds.
	 */
	private void showCategoryMenu(View anchor)
	{
		if (categoryMenu != null)
		{
			return;
		}

		categoryMenu = new PopupMenu(getActivity(), anchor);

		// handle menu item clicks:
		categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{

				Long idObject = menuCategoryIds.get(item);
				long id = idObject.longValue();
				// Choosing "all" checks it, unchecks every category item from index 1 on and
				// clears all exclusions. Choosing a category toggles its check: checked adds the
				// id to excludedCategoryIds, unchecked removes it. With categories A and B,
				// tapping A gives exclusions {A}; tapping A again empties the set and rechecks
				// "all".
				if (id < 0)
				{
					item.setChecked(true);
					for (int i = 1; i < categoryMenu.getMenu().size(); ++i)
					{
						categoryMenu.getMenu().getItem(i).setChecked(false);
					}
					dataSource.excludedCategoryIds.clear();

					scheduleRefresh();
				}
				else
				{
					Category category = CategoryHelper.getCategory(idObject);
					if (category != null)
					{

						// update item checks:
						MenuItem allCategoryItem = categoryMenu.getMenu().getItem(0);
						allCategoryItem.setChecked(false);
						item.setChecked(!item.isChecked());

						// update selections:
						if (item.isChecked())
						{
							dataSource.excludedCategoryIds.add(category.getId());
						}
						else
						{
							dataSource.excludedCategoryIds.remove(category.getId());
						}

						if (dataSource.excludedCategoryIds.size() == 0)
						{
							allCategoryItem.setChecked(true);
						}

						scheduleRefresh();
					}
				}

				// keep the menu open after a click:
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
				item.setActionView(new View(context));
				item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
				{
					@Override
					public boolean onMenuItemActionExpand(MenuItem item)
					{
						return false;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item)
					{
						return false;
					}
				});

				// do not close the menu:
				return false;
			}
		});

		Menu menu = categoryMenu.getMenu();
		menu.clear();
		menuCategoryIds.clear();

		// reusable variables:
		MenuItem item;

		// True when any category is excluded, which leaves "all" unchecked.
		boolean someCategoriesSelected = dataSource.excludedCategoryIds.size() > 0;

		item = menu.add(R.string.button_all);
		item.setCheckable(true);
		item.setChecked(!someCategoriesSelected);
		menuCategoryIds.put(item, Long.valueOf(-1));

		List<Category> categories = CategoryHelper.getOrderedCategories();
		int color = ColorHelper.getColor(context, R.color.ColExtraBackground_No1);

		for (Category category : categories)
		{
			item = menu.add(category.getNames());
			item.setIcon(new ToastDrawable(getActivity(), category.getImage(), color));
			item.setCheckable(true);
			item.setChecked(dataSource.excludedCategoryIds.contains(category.getId()));

			menuCategoryIds.put(item, Long.valueOf(category.getId()));
		}

	}

	/**
	 * Shares the refresh handler and runnable fields with scheduleRefresh, so either call replaces
	 * the other's pending work. After 500 ms it calls scheduleUpdate on the main thread and, on
	 * change, restacks markers and updates labels without calling refreshVisible.
	 */
	private void scheduleDataLoad()
	{
		// cancel any pending Runnable and its Handler
		if (refreshHandler != null && refreshRunnable != null) {
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler = null;
			refreshRunnable = null;
		}

		// new Runnable for the data update
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				refreshRunnable = null;
				refreshHandler = null;

				// update the data from the data source
				dataSource.scheduleUpdate(getZoomLevel(), getVisibleBounds(), new ReferenceChangeListener() {
					@Override
					public void onReferenceChanged() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bringMarkersToFront();
								updateLabels();
							}
						});
					}
				});
			}
		};

		refreshHandler = new Handler(Looper.getMainLooper());
		refreshHandler.postDelayed(refreshRunnable, 500L);
	}

	/**
	 * osmdroid draws overlays in list order, so removing each item marker and adding it back moves
	 * it to the end and draws it above route lines and other overlays.
	 */
	private void bringMarkersToFront()
	{
		if (mapView == null)
		{
			return;
		}

		// re-add the item markers so they are drawn on top:
		for (Map.Entry<Marker, MapReference> entry : markerItems.entrySet())
		{
			Marker marker = entry.getKey();
			mapView.getOverlays().remove(marker);
			mapView.getOverlays().add(marker);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// onPause nulls the MapView, so every resume after a pause rebuilds it here with the
		// stored kind and id.
		if (mapView == null) {
			setupMap(kind, refId);
		}

		if (compassOverlay != null) {
			// A new orientation provider is attached on each resume, since onPause disabled the
			// compass.
			compassOverlay.setOrientationProvider(new InternalCompassOrientationProvider(context));
			compassOverlay.enableCompass();
		}

		if (myLocationOverlay != null)
		{
			myLocationOverlay.enableMyLocation();
		}

		// background task to load data:
		dataSource.reload();
		// Old item markers are cleared before the reload fills them in again.
		clearItems();

		// Replaces the handler onPause dropped; while it is null, typed search text posts nothing.
		searchHandler = new Handler();

		// update map tiles (should wait until view is created):
		if (tilesNeedReload)
		{
			// update tile provider:
			setupTileProvider();
			tilesNeedReload = false;
		}

		// update map accordingly:
		scheduleTileRedraw();

		// Runs after setupTileProvider so it reads the current offlineTiles value.
		updateSnackbar();
	}

	/**
	 * Picks the tile source for the active map. A content provider is used when one exists;
	 * otherwise an archive provider reads the map's own tile file if its tiles are loaded, or the
	 * default tile path if not. Requires mapView to be set.
	 */
	private void setupTileProvider() {
		Context context = getContext();
		if (context == null) {
			return;
		}

		File mapTilesFile = new File(AppStorage.getDefaultMapPath());
		boolean tileProviderSet = false;

		String activeMapId = Activator.activeMapId(context);
		if (activeMapId != null) {
			try {
				if (MbtilesContentTileProvider.hasContentProvider(context, activeMapId)) {
					// load the map from its content provider
					MbtilesContentTileProvider contentTileProvider = new MbtilesContentTileProvider(context, this, activeMapId);
					mapView.setTileProvider(contentTileProvider);
					offlineTiles = false;
				} else {
					// check if the map tiles are loaded:
					com.beltevik.trekright.models.Maps.Map map = new com.beltevik.trekright.models.Maps.Map(context, activeMapId);
					if (map.isTilesLoaded()) {
						mapTilesFile = map.mapTilesFile();
						offlineTiles = false;
					} else {
						offlineTiles = true;
					}

					MbtilesArchiveTileProvider archiveTileProvider = new MbtilesArchiveTileProvider(this, mapTilesFile);
					mapView.setTileProvider(archiveTileProvider);
				}
				// Reached only if no exception was thrown above; any failure falls through to the
				// default-file branch below.
				tileProviderSet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// no active map could be used: fall back to the default tiles file
		if (!tileProviderSet) {
			// Without an active map, or after a failure, tiles count as unavailable. If the
			// default file is missing, the map keeps the tile provider it already had.
			offlineTiles = true;

			try {
				File defaultTilesFile = new File(AppStorage.getDefaultMapPath());
				if (defaultTilesFile.exists()) {
					MbtilesArchiveTileProvider archiveTileProvider = new MbtilesArchiveTileProvider(this, defaultTilesFile);
					mapView.setTileProvider(archiveTileProvider);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// This method hides the zoom controls on the map when tiles are not available.
	private void hideZoomControls() {
		if (mapView == null) {
			return;
		}
		scaleLayout.setVisibility(View.INVISIBLE);  // Hides the scale control
		osmLinkText.setVisibility(View.INVISIBLE);  // Hides the link to the OSM copyright
		mapView.setBuiltInZoomControls(false);  // Disables built-in zoom controls
	}

	// This method shows the zoom controls on the map.
	private void showControls() {
		if (mapView == null) {
			return;
		}
		scaleLayout.setVisibility(View.VISIBLE);  // Shows the scale control
		osmLinkText.setVisibility(View.VISIBLE);  // Shows the link to the OSM copyright
		mapView.setBuiltInZoomControls(true);  // Enables built-in zoom controls
	}

	/**
	 * Also called from onPause with null, so a bundle is created for that case. Zoom, center and
	 * excluded categories go to shared preferences; restoreMapState reads them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle newState)
	{
		if (newState == null)
		{
			newState = new Bundle();
		}
		super.onSaveInstanceState(newState);
		MapReference.writeToBundle(newState, selectedItem);
		Context context = this.context;

		// store map state:
		if (context != null)
		{
			SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
			SharedPreferences.Editor editor = prefs.edit();

			// store map position:
			if (mapView != null)
			{
				editor.putInt("map_zoom", getZoomLevel());
				IGeoPoint pt = mapView.getMapCenter();
				if (pt != null)
				{
					DoublePrefs.putDouble(editor, "map_latitude", pt.getLatitude());
					DoublePrefs.putDouble(editor, "map_longitude", pt.getLongitude());
				}
			}

			Set<String> ids = new HashSet<String>();
			if (dataSource != null)
			{
				for (Long cat : dataSource.excludedCategoryIds)
				{
					// Ids are stored as decimal strings: exclusions {3, 12} become {"3", "12"},
					// and restoreMapState turns each back into a Long.
					ids.add(Long.toString(cat.longValue()));
				}
				editor.putStringSet("map_filter_cat_ids", ids);
			}

			editor.apply();
		}
	}

	@Override
	public void onDestroy()
	{
		if (mapView != null)
		{
			// Releases cached tiles; the same happens in onLowMemory.
			mapView.getTileProvider().clearTileCache();
		}

		if (executor != null)
		{
			executor.shutdown();
			try
			{
				// Shuts the executor down and waits with no practical time limit for a running
				// RefreshTask to finish before the fragment is destroyed.
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (mapView != null)
		{
			mapView.getTileProvider().clearTileCache();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Pending work is cancelled in turn: the refresh or data-load debounce, the search
		// debounce, the presenter's pending update, the scheduled search and the tile redraw. None
		// of them then runs against a map about to be discarded.
		if (refreshHandler != null)
		{
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
		}

		if (searchHandler != null)
		{
			searchHandler.removeCallbacksAndMessages(null);
			searchHandler = null;
		}

		if (dataSource != null)
		{
			dataSource.cancelPending();
		}

		if (searchFuture != null)
		{
			searchFuture.cancel(false);
		}

		cancelTileRedraw();

		if (compassOverlay != null)
		{
			compassOverlay.disableCompass();
		}

		if (myLocationOverlay != null)
		{
			myLocationOverlay.disableMyLocation();
		}

		clearItems();
		// With a null listener it only invalidates, leaving the location, compass and rotation
		// overlays plus a fresh events overlay.
		clearMarkersThen(null);

		// State is saved while mapView still exists, so the current zoom and center reach the
		// preferences.
		onSaveInstanceState(null);
		if (mapView != null)
		{
			// The box is kept in the field; the next scheduleTileRedraw zooms the rebuilt map back
			// to it, and restoreMapState skips the stored position while it is set.
			savedBoundingBox = mapView.getBoundingBox();
			if (mapView.getParent() instanceof ViewGroup)
			{
				((ViewGroup) mapView.getParent()).removeView(mapView);
			}
		}
		// osmdroid cannot be restarted:
		mapView = null;
	}

	@Override
	public void clearItems()
	{

		// Removes item and note markers twice: first by the keys in markerItems, then by scanning
		// the overlays for any remaining ItemMarker. The catch restarts the scan when the list
		// changes under the iterator. markerItems is emptied afterwards.
		if (mapView != null)
		{
			if (markerItems != null)
			{
				for (Map.Entry<Marker, MapReference> marker : markerItems.entrySet())
				{
					Marker plot = marker.getKey();

					// delete marker:
					mapView.getOverlays().remove(plot);
				}

				Iterator<Overlay> iterator = mapView.getOverlays().iterator();
				while (iterator.hasNext())
				{
					try
					{
						Overlay o = iterator.next();

						// delete overlay:
						if (o instanceof ItemMarker)
						{
							Marker m = (Marker) o;
							mapView.getOverlays().remove(m);
						}
					}
					catch (Exception ex)
					{
						// restart after a concurrent modification:
						iterator = mapView.getOverlays().iterator();
					}
				}

				markerItems.clear();

				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// update map:
						mapView.invalidate();
					}
				});
			}
		}

	}

	@Override
	public void clearMarkersThen(final ReferenceChangeListener refreshFinishedListener)
	{
		// Removes tracked lines and pins, then every overlay other than location, compass and
		// rotation. The events overlay is recreated at index 0, beneath all others, so taps still
		// reach singleTapConfirmedHelper and longPressHelper.
		if (mapView != null && routeLines != null && pointMarkers != null) {
			for (Polyline line : routeLines) {
				mapView.getOverlays().remove(line);
			}
			routeLines.clear();

			for (Marker marker : pointMarkers) {
				mapView.getOverlays().remove(marker);
			}
			pointMarkers.clear();

			// remove every other overlay, except location, compass and rotation
			List<Overlay> otherOverlays = new ArrayList<>();
			for (Overlay overlay : mapView.getOverlays()) {
				if (overlay != myLocationOverlay && overlay != compassOverlay && overlay != rotationOverlay) {
					otherOverlays.add(overlay);
				}
			}
			for (Overlay overlay : otherOverlays) {
				mapView.getOverlays().remove(overlay);
			}

			// add the overlay that captures the map events again
			MapEventsOverlay eventsOverlay = new MapEventsOverlay(getActivity(), this);
			mapView.getOverlays().add(0, eventsOverlay);
		}

		// notify the listener, or just redraw the map
		if (refreshFinishedListener != null) {
			// The listener is called synchronously on the caller's thread, after the overlays are
			// cleared.
			refreshFinishedListener.onReferenceChanged();
		} else {
			if (mapView != null) {
				mapView.invalidate();
			}
		}
	}

	/**
	 * Follow mode is turned off when the tracker has a manual route item or no location, since
	 * following makes no sense then; the data is then reloaded and a refresh is debounced.
	 */
	public void refreshLocationState()
	{
		// RouteTracker may have been changed outside this fragment,
		// so update UI accordingly:

		if (myLocationOverlay != null)
		{
			if (RouteTracker.hasManualRouteItem() || RouteTracker.locationUnavailable)
			{
				if (myLocationOverlay.isFollowLocationEnabled())
				{
					disableFollowMode();
				}
			}
		}

		// refresh activated icons:
		dataSource.reload();
		scheduleRefresh();
	}

	/**
	 * Adds the stored category exclusions to the presenter's set without clearing it first. The
	 * stored zoom and center are applied only when no bounding box is pending; the defaults are
	 * zoom 10 and the initial coordinates from MetaHelper. A center left by moveTo is applied last
	 * and overrides both.
	 */
	public void restoreMapState(Bundle savedInstanceState)
	{
		Activity activity = getActivity();

		SharedPreferences prefs = activity.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);

		// restore selected categories:
		Set<String> ids = prefs.getStringSet("map_filter_cat_ids", null);
		if (ids != null)
		{
			for (String id : ids)
			{
				dataSource.excludedCategoryIds.add(Long.valueOf(id));
			}
		}

		// restore last location:
		if (savedBoundingBox == null)
		{
			int zoom = prefs.getInt("map_zoom", 10);
			double latitude = DoublePrefs.getDouble(prefs, "map_latitude", MetaHelper.getInitialLatitude());
			double longitude = DoublePrefs.getDouble(prefs, "map_longitude", MetaHelper.getInitialLongitude());
			GeoPoint pos = new GeoPoint(latitude, longitude);

			if (mapView != null)
			{
				IMapController controller = mapView.getController();
				controller.setZoom(zoom);
				controller.setCenter(pos);

				// update map:
				mapView.invalidate();
			}
		}

		if (pendingCenter != null)
		{
			mapView.getController().setCenter(pendingCenter);
			mapView.getController().setZoom(pendingZoom);
			pendingCenter = null;
			mapView.invalidate();
		}
	}

	@Override
	public void fitBounds(GeoPoint minimum, GeoPoint maximum)
	{
		// zoom to these bounds on the next tile redraw:
		savedBoundingBox = new BoundingBox(maximum.getLatitude(), maximum.getLongitude(), minimum.getLatitude(), minimum.getLongitude());

		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				scheduleTileRedraw();
			}
		});

	}

	@Override
	public void showNoRoute()
	{
		// Posted to the main looper so it may be called from the presenter's thread; it re-adds
		// listed route lines and the events overlay, then schedules a refresh.
		Runnable runnableCode = new Runnable()
		{
			@Override
			public void run()
			{
				if (mapView == null || routeLines == null)
				{
					return;
				}

				// add the route lines:
				for (Polyline polyline : routeLines)
				{
					mapView.getOverlays().add(polyline);
				}

				MapEventsOverlay eventsOverlay = new MapEventsOverlay(getActivity(), OsmMapFragment.this);
				mapView.getOverlays().add(0, eventsOverlay);

				scheduleRefresh();
			}
		};

		new Handler(Looper.getMainLooper()).post(runnableCode);

	}

	@Override
	public void selectMarker(final MapReference refItem)
	{
		Runnable runnableCode = new Runnable()
		{
			@Override
			public void run()
			{

				if (mapView == null || refItem == null)
				{
					return;
				}

				// The map is centered on the reference, and the first marker whose reference
				// matches opens its balloon; if no matching marker exists yet, no balloon opens.
				InfoWindow.closeAllInfoWindowsOn(mapView);

				// center the map on the reference:
				GeoPoint point = refItem.getPoint();
				mapView.getController().setCenter(point);
				mapView.invalidate();

				// open the balloon of the matching marker:
				for (Marker marker : markerItems.keySet())
				{
					if (markerItems.get(marker).matchesRef(refItem))
					{
						marker.showInfoWindow();
						return;
					}
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(runnableCode);
	}

	public int getZoomLevel()
	{
		// Returns 0 when no map exists, as between onPause and onResume.
		if (mapView == null) return 0;
		return mapView.getZoomLevel();
	}

	/**
	 * Converts the osmdroid box to a VisibleRegion: near corners are south-west and south-east,
	 * far corners north-west and north-east, and the bounds run from (south, west) to (north,
	 * east). For N 46, S 45, W 6, E 7 the bounds are (45, 6) to (46, 7). Returns null without a
	 * map, without a box, or when north is not above south.
	 */
	public VisibleRegion getVisibleBounds()
	{
		if (mapView == null)
		{
			return null;
		}

		BoundingBox bBox = mapView.getBoundingBox();
		if (bBox == null) return null;

		GeoPoint topLeft = new GeoPoint(bBox.getLatNorth(), bBox.getLonWest(), 0);
		LatLng ltlg1 = new LatLng(topLeft.getLatitude(), topLeft.getLongitude());

		GeoPoint topRight = new GeoPoint(bBox.getLatNorth(), bBox.getLonEast(), 0);
		LatLng ltlg2 = new LatLng(topRight.getLatitude(), topRight.getLongitude());

		GeoPoint bottomRight = new GeoPoint(bBox.getLatSouth(), bBox.getLonEast(), 0);
		LatLng ltlg3 = new LatLng(bottomRight.getLatitude(), bottomRight.getLongitude());

		GeoPoint bottomLeft = new GeoPoint(bBox.getLatSouth(), bBox.getLonWest(), 0);
		LatLng ltlg4 = new LatLng(bottomLeft.getLatitude(), bottomLeft.getLongitude());

		GeoPoint bottomRight2 = new GeoPoint(bBox.getLatSouth(), bBox.getLonWest(), 0);
		LatLng ltlg5 = new LatLng(bottomRight2.getLatitude(), bottomRight2.getLongitude());

		GeoPoint topLeft2 = new GeoPoint(bBox.getLatNorth(), bBox.getLonEast(), 0);
		LatLng ltlg6 = new LatLng(topLeft2.getLatitude(), topLeft2.getLongitude());

		if (ltlg6.latitude <= ltlg5.latitude) return null;
		LatLngBounds latlngBounds = new LatLngBounds(ltlg5, ltlg6);

		return new VisibleRegion(ltlg4, ltlg3, ltlg1, ltlg2, latlngBounds);
	}

	@Override
	public void addItem(ReferenceItem item)
	{

		if (mapView == null)
		{
			return;
		}

		if (getActivity() == null)
		{
			return;
		}
		else if (item == null || item.getType() == null)
		{
			return;
		}

		// prepare item:
		String imgName = item.getType().getImage();
		// Latitude and longitude are unboxed, so an item without coordinates throws here.
		GeoPoint geoPoint = new GeoPoint(item.getLatitude().doubleValue(), item.getLongitude().doubleValue());

		ItemMarker marker = new ItemMarker(mapView);
		marker.setPosition(geoPoint);
		// Centered horizontally and anchored at the bottom, so the foot of the icon sits on the
		// coordinate.
		marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
		int fillColor = ColorHelper.parseColor(context, item.getType().getColor());
		marker.setIcon(new MarkerIconDrawable(getActivity(), getZoomLevel(), imgName, fillColor, false).toDrawable());

		marker.setTitle(item.getName());
		marker.setSnippet(item.getContext());

		marker.item = item;
		marker.setInfoWindow(new MarkerBalloon(R.layout.map_balloon_layout, mapView));

		// The reference is registered right away, but the overlay is added in the main-looper post
		// below, so a marker can be in markerItems a moment before it is drawn.
		markerItems.put(marker, MapReference.forReferenceItem(item.getId()));

		final ItemMarker marker2 = marker;
		final ReferenceItem item2 = item;

		Runnable runnableCode = new Runnable()
		{
			@Override
			public void run()
			{

				if (mapView == null)
				{
					return;
				}

				InfoWindow.closeAllInfoWindowsOn(mapView);
				mapView.getOverlays().add(marker2);

				mapView.invalidate();

				// When this item is the current selection, its balloon is reopened, so a selection
				// survives the marker being rebuilt by a refresh.
				if (selectedItem != null && selectedItem.matchesItem(item2))
				{

					// delay display to avoid graphical glitches:
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							marker2.showInfoWindow();
						}
					}, 100);
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(runnableCode);

	}

	@Override
	public void addNote(ItemNote note)
	{

		if (mapView == null)
		{
			return;
		}

		if (getActivity() == null)
		{
			return;
		}

		// find img name:
		String imgName = "note";

		// prepare item:
		GeoPoint point = new GeoPoint(note.getLatitude().doubleValue(), note.getLongitude().doubleValue());
		ItemMarker marker = new ItemMarker(mapView);
		marker.setPosition(point);
		marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
		// Notes always use the accent color and the "note" image; the snippet shows the date the
		// note was added.
		int fillColor = ColorHelper.getColor(context, R.color.colorAccent);
		marker.setIcon(new MarkerIconDrawable(getActivity(), getZoomLevel(), imgName, fillColor, false).toDrawable());
		marker.setTitle(note.getText());
		marker.setSnippet(UnitFormatter.formatDate(note.getAdded()));
		marker.setInfoWindow(new MarkerBalloon(R.layout.map_balloon_layout, mapView));

		markerItems.put(marker, MapReference.forItemNote(note.getId()));

		final ItemMarker marker2 = marker;
		final ItemNote note2 = note;

		Runnable runnableCode = new Runnable()
		{
			@Override
			public void run()
			{

				if (mapView == null)
				{
					return;
				}

				InfoWindow.closeAllInfoWindowsOn(mapView);
				mapView.getOverlays().add(marker2);

				mapView.invalidate();

				// Unlike addItem, the note balloon opens without the 100 ms delay.
				if (selectedItem != null && selectedItem.matchesNote(note2))
				{
					marker2.showInfoWindow();
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(runnableCode);

	}

	@Override
	public void addPolyline(ReferenceItem route, int fillColor, int fillAlpha)
	{

		if (mapView == null) {
			return;
		}

		if (route == null)
		{
			return;
		}

		ArrayList<GeoPoint> points = new ArrayList<>();

		// Only use route head & tail when map is too large:
		if (getZoomLevel() <= 8 && dataSource.autoZoom)
		{
			ReferenceItem start = route.getStart();
			ReferenceItem finish = route.getFinish();

			if (start != null && finish != null)
			{

				Double latStart = start.getLatitude();
				Double lonStart = start.getLongitude();

				if (latStart != null && lonStart != null)
				{
					points.add(new GeoPoint(latStart.doubleValue(), lonStart.doubleValue()));

					Double latFinish = finish.getLatitude();
					Double lonFinish = finish.getLongitude();
					if (latFinish != null && lonFinish != null) {
						points.add(new GeoPoint(latFinish.doubleValue(), lonFinish.doubleValue()));
					} else {
						return;
					}
				}
				else
				{
					return;
				}
			}
			else
			{
				return;
			}
		}
		else
		{

			List<TrekPoint> items = route.getSortedPoints();
			for (Iterator<TrekPoint> i = items.iterator(); i.hasNext(); )
			{
				TrekPoint next = i.next();
				points.add(new GeoPoint(next.getLatitude().doubleValue(), next.getLongitude().doubleValue()));
			}

		}

		if (mapView != null) {

			RoutePolyline routeLine = new RoutePolyline(mapView);
			routeLine.setPoints(points);
			routeLine.setTitle(route.getName());
			routeLine.setSubDescription(route.getContext());
			routeLine.route = route;
			routeLine.setInfoWindow(new ItemBalloon(R.layout.map_balloon_layout, mapView));

			// set styles:
			routeLine.setColor(fillColor);
			// Line width comes from the presenter's preferences; the line is tracked in routeLines
			// so clearMarkersThen can remove it.
			routeLine.setWidth(dataSource.prefs.lineWidth);
			routeLines.add(routeLine);
			mapView.getOverlays().add(routeLine);

			mapView.invalidate();
		}

	}

	@Override
	public void addStageMarker(TrekPoint trekPoint, String imgName, String name, String description)
	{

		if (mapView == null)
		{
			return;
		}

		// prepare item:
		GeoPoint geoPoint = new GeoPoint(trekPoint.getLatitude().doubleValue(), trekPoint.getLongitude().doubleValue());

		// add marker:
		Marker marker = new Marker(mapView);
		marker.setPosition(geoPoint);
		// Stage pins are centered on the point, unlike item markers, which stand on it. They are
		// kept in pointMarkers, not markerItems.
		marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
		marker.setIcon(new PinIconDrawable(context, imgName, false));
		marker.setTitle(name);
		marker.setSnippet(description);
		marker.setInfoWindow(new MarkerBalloon(R.layout.map_balloon_layout, mapView));

		pointMarkers.add(marker);

		// add marker to overlays:
		if (mapView != null)
		{
			mapView.getOverlays().add(marker);
			mapView.invalidate();
		}

	}

	@Override
	public void moveTo(GeoPoint location, int zoomLevel, MapReference selectedItem2)
	{

		// Only stores the values; restoreMapState, called from onActivityCreated, applies the
		// center and zoom and then clears pendingCenter.
		this.pendingCenter = location;
		this.pendingZoom = zoomLevel;
		this.selectedItem = selectedItem2;
	}

	@Override
	public void onRouteChanged()
	{

		// Follow mode is also turned off when the tracker reports no location.
		dataSource.reload();

		if (RouteTracker.locationUnavailable) {
			disableFollowMode();
		}

	}

	@Override
	public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		return null;
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
	}

	@Override
	public boolean longPressHelper(GeoPoint arg0)
	{

		final GeoPoint pos = arg0;

		final Context ctx = getContext();
		if (ctx == null)
		{
			return false;
		}

		// The popup is anchored to the help button rather than to the pressed point.
		final Button button = (Button) rootView.findViewById(R.id.buttonStreetView);

		// Only one popup is created while one is showing. Choosing its item opens a new note at
		// the pressed coordinates, and the dismiss listener clears the field so the next long
		// press can build a new popup.
		if (noteMenu == null) {
			noteMenu = new PopupMenu(getActivity(), button);

			// add Note item:
			noteMenu.getMenu().add(R.string.label_note_add);

			// handle menu item clicks:
			noteMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// cleanup:
					noteMenu = null;

					// open new note at the requested location:
					NoteEditorFragment detailsFragment = NoteEditorFragment.newForMap(ctx, pos.getLatitude(), pos.getLongitude());
					FragmentNavigator.pushFragment(ctx, detailsFragment);

					return false;
				}
			});

			noteMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
			{
				@Override
				public void onDismiss(PopupMenu menu)
				{
					noteMenu = null;
				}
			});

			// show menu:
			noteMenu.show();

		}
		return false;

	}

	@Override
	public boolean singleTapConfirmedHelper(GeoPoint arg0)
	{
		if (mapView == null)
		{
			return false;
		}

		// A tap on bare map closes balloons and the note popup and clears the selection; returning
		// true consumes the tap.
		InfoWindow.closeAllInfoWindowsOn(mapView);

		// close the note menu if it is open
		if (noteMenu != null)
		{
			noteMenu.dismiss();
			noteMenu = null;
		}

		selectedItem = null;
		return true;
	}

	/**
	 * Redraws the zoom and scale labels on the UI thread. It then removes and re-adds the compass
	 * overlay, which adds it for the first time after setupMap and keeps it at the end of the
	 * overlay list.
	 */
	private void updateLabels()
	{
		final Context context = getContext();
		if (context == null)
		{
			return;
		}

		CanvasBorderDrawer.strokeColor = Color.BLACK;

		// update zoom label:
		if (zoomText != null && mapView != null)
		{
			String zoomStr = String.format(ResourceText.getText(context, R.string.pattern_map_zoom_N), UnitFormatter.formatInteger(getZoomLevel()));
			zoomText.setText(zoomStr);
			zoomText.setTextColor(Color.BLACK);
		}

		// update scale label:
		if (scaleText != null && mapView != null)
		{

			// set the container to the ideal width:
			scaleLayout.getLayoutParams().width = scaleView.updateForOsmMap(mapView);
			scaleText.setText(scaleView.getDistanceLabel());
			scaleText.setTextColor(Color.BLACK);
		}

		scaleView.invalidate();

		if (mapView != null)
		{
			mapView.invalidate();
			if (compassOverlay != null)
			{
				mapView.getOverlays().remove(compassOverlay);
			}
			mapView.getOverlays().add(compassOverlay);
		}

	}

	@Override
	public void onSearchDone()
	{

		// update search bar:
		Runnable runnableCode = new Runnable()
		{
			@Override
			public void run()
			{
				// Posted to the main looper because the presenter reports completion from its own
				// thread.
				TopBarHelper.showTopBar(context, rootView, dataSource);
			}
		};
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnableCode);

	}

	private void scheduleSearch(String query)
	{
		if (mapView == null) {
			return;
		}

		// The previous search is cancelled without interrupting, so one already running on the
		// scheduler still finishes.
		if (searchFuture != null)
		{
			searchFuture.cancel(false);
		}

		Runnable runnableCode = new UpdateLabelsTask(getZoomLevel(), getVisibleBounds(), query);
		// Together with the 300 ms delay in onQueryTextChange, the search runs about 800 ms after
		// the last keystroke.
		searchFuture = scheduler.schedule(runnableCode, 500L, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// Needs an AppCompatActivity with a support action bar; its themed context styles the
		// search view.
		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		// add search field:
		int itemId = 0, groupId = 1;
		MenuItem searchItem = menu.add(groupId, itemId, 30, R.string.label_search);
		SearchView sv = new SearchView(actionBar.getThemedContext());

		// customize search field:
		searchItem.setActionView(sv);
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String query)
			{
				if (mapView == null) {
					return false;
				}

				// close current open balloon:
				InfoWindow.closeAllInfoWindowsOn(mapView);
				selectedItem = null;

				// wait for user to type complete words:
				if (searchHandler != null)
				{
					searchHandler.removeCallbacksAndMessages(null);
				}

				searchRunnable = new Runnable()
				{
					@Override
					public void run()
					{

						// An empty query leaves search mode and refreshes the normal map. Other
						// text clears the markers, stores the query as searchText, which changes
						// how scroll and zoom behave, and schedules the search.
						if (query.isEmpty())
						{
							dataSource.searchText = "";
							TopBarHelper.hideTopBar(rootView);
							scheduleRefresh();
						}
						else
						{
							dataSource.searchText = query;
							clearItems();
							TopBarHelper.hideTopBar(rootView);
							scheduleSearch(query);
						}

					}
				};

				// The handler is null between onPause and onResume, so typing then posts nothing.
				if (searchHandler != null)
				{
					searchHandler.postDelayed(searchRunnable, 300L);
				}

				return true;
			}
		});

	}
}
