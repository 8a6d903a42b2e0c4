/*
 * Shows the detail page of one map: an HTML description, author and version, and for installed
 * maps a small tile preview. onCreate reads the map id and a remote flag from the fragment
 * arguments and loads the metadata from either the application's remote provider or the installed
 * provider. onCreateView then fills the layout from that metadata, or shows a missing-map message
 * when none was found. The preview gets its tiles in applyTileProvider and is centered by
 * centerMap shortly after the view is created, with the fragment itself passed to the tile
 * providers as a receiver registrar whose methods do nothing.
 */
package com.beltevik.trekright.UseCases.Maps.Details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.StoreApplication;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.WebViewHelper;
import com.beltevik.trekright.helpers.lookup.MetaHelper;
import com.beltevik.trekright.helpers.mbtiles.MbtilesArchiveTileProvider;
import com.beltevik.trekright.helpers.mbtiles.MbtilesContentTileProvider;
import com.beltevik.trekright.models.Maps.InstalledProvider;
import com.beltevik.trekright.models.Maps.Map;
import com.beltevik.trekright.models.Maps.MapMetadata;
import com.beltevik.trekright.models.Maps.RemoteProvider;

import java.io.File;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MapDetailFragment extends Fragment implements IRegisterReceiver {
    /**
     * Null when no id was given, the remote provider is absent or the provider returned nothing;
     * onCreateView switches to the missing-map layout in that case.
     */
    private MapMetadata map;
    private String mapId;
    private MapView previewView;
    /**
     * Set by applyTileProvider to true when neither a content provider nor loaded tiles exist for
     * the map and the default map file is used instead.
     */
    private boolean tilesMissing = false;
    /**
     * True when the map comes from the remote store; such maps get no preview.
     */
    Boolean remote = false;


    //********************************************************************************************
    //  Build HTML content with tags and metadata to display in the WebView control
    //********************************************************************************************

    private String keywordsHtml() {
        // Null keywords yield an empty string, leaving the "Keywords:" label with nothing after
        // it.
        if (map.getKeywords() == null) return "";

        //Initialize variable
        StringBuilder list = new StringBuilder();
        // Splits only on commas without trimming, so "hiking, lakes" gives the tags "hiking" and "
        // lakes", each in its own rounded span.
        String[] tags = map.getKeywords().split(",");
        for (String tag : tags) {
            // Each tag is HTML-encoded so characters such as < or & show as text instead of
            // markup.
            list.append(String.format("<span class=\"rcorners1\">%s</span>", TextUtils.htmlEncode(tag)));
        }
        return list.toString();
    }

    //********************************************************************************************
    //  Set up the tile provider of the preview map, or hide the preview when none is available
    //********************************************************************************************

    private void applyTileProvider() {
        Context ctx = this.getContext();
        // Returns early when the fragment is not attached to a context.
        if (ctx == null) return;

        // Initialize variable
        boolean providerAvailable = true;
        // Fallback archive used when the map's own tiles are not loaded.
        File tilesFile = new File(AppStorage.getDefaultMapPath());
        String id = mapId;

        // Set up the tile provider and the map overlay
        try {
            if (id != null) {
                // A content provider for this id takes priority over any tiles file.
                if (MbtilesContentTileProvider.hasContentProvider(ctx, id)) {
                    MbtilesContentTileProvider tileProvider = new MbtilesContentTileProvider(ctx, this, id);
                    this.previewView.setTileProvider(tileProvider);
                    tilesMissing = false;
                } else {
                    Map info = new Map(ctx, id);
                    if (info.isTilesLoaded()) {
                        // Uses the map's own tiles file once its tiles are loaded; otherwise the
                        // default map path stays in place and tilesMissing records that.
                        tilesFile = info.mapTilesFile();
                        tilesMissing = false;
                    } else tilesMissing = true;
                    // The fragment itself is handed over as the receiver registrar.
                    MbtilesArchiveTileProvider tileProvider = new MbtilesArchiveTileProvider(this, tilesFile);
                    this.previewView.setTileProvider(tileProvider);
                }
            } else providerAvailable = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building a provider hides the preview instead of leaving it
            // without tiles.
            providerAvailable = false;
        }

        if (!providerAvailable) this.previewView.setVisibility(View.GONE);
    }

    //********************************************************************************************
    //  Zoom the small preview map and center it on the initial coordinates
    //********************************************************************************************

    private void centerMap() {
        //Initialize variables
        int zoom = 12;
        // A stored "map_zoom" value overrides the default of 12.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE);
        zoom = prefs.getInt("map_zoom", zoom);
        // The center comes from MetaHelper's initial coordinates, not from this map's metadata.
        double latitude = MetaHelper.getInitialLatitude();
        double longitude = MetaHelper.getInitialLongitude();

        GeoPoint center = new GeoPoint(latitude, longitude);
        // previewView is null if the layout lacks the preview control.
        if (this.previewView != null) {
            IMapController mapController = this.previewView.getController();
            mapController.setZoom(zoom);
            mapController.setCenter(center);
            this.previewView.invalidate();
        }
    }

    //********************************************************************************************
    //  Build the HTML description of the map
    //********************************************************************************************

    private String buildHtml(Context ctx) {
        // Initialize and format variables
        String color = WebViewHelper.colorToHex(getActivity().getResources().getColor(R.color.ColNarrativeTitle));
        // Produces e.g. "<formatted size> - <zoom label> 8 to 16"; up_sz must be a decimal integer
        // string or Long.parseLong throws NumberFormatException. The whole line is HTML-encoded
        // next.
        String size = String.format("%s - %s %s to %s",
                UnitFormatter.formatBytes(Long.parseLong(map.getUp_sz()), true),
                ResourceText.getText(ctx, R.string.label_zoom_levels),
                map.getZoom_min(), map.getZoom_max());
        size = TextUtils.htmlEncode(size);
        String title = map.getName() == null ? null : TextUtils.htmlEncode(map.getName());
        String keywords = keywordsHtml();
        // Title, size and keywords are encoded before they are concatenated here; the description
        // is added as it is, so any markup in it is rendered.
        String html = "<div align=\"center\" style=\" color:" + color + "; font-family: Roboto; font-size: 18 \">" + title + "</div>"
                + "<div align=\"center\" style=\" color:" + color + "; font-family: Roboto; font-size: 18 \">" + size + "</div>"
                + "<br>"
                + "<div style=\" word-wrap: break-word; \">Keywords: " + keywords + "</div>"
                + "<br>"
                + "<div>" + map.getDescription() + "</div>";
        return html;
    }

    //********************************************************************************************
    //  Create the fragment view
    //********************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize variables
        if (getArguments().containsKey("item_id")) {
            // Reached only when the arguments hold "item_id"; otherwise mapId and map stay null
            // and the view shows the missing-map state. A missing remote flag defaults to false,
            // meaning an installed map.
            remote = getArguments().getBoolean("item_source_remote", false);
            mapId = getArguments().getString("item_id");
            if (mapId != null) {
                if (this.remote) {
                    // The remote provider may be null, which leaves map null.
                    RemoteProvider provider = StoreApplication.getInstance().getMapProvider();
                    if (provider != null) map = provider.getItem(mapId);
                } else {
                    InstalledProvider provider = new InstalledProvider(getContext());
                    map = provider.getItem(mapId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record_detail, container, false);

        if (map != null) {
            //Update the text
            WebView htmlView = rootView.findViewById(R.id.webView);
            if (htmlView != null)
                WebViewHelper.loadHtmlFragment(this, htmlView, buildHtml(this.getContext()));

            //Update the preview picture
            ImageView img = rootView.findViewById(R.id.imageView);
            if (img != null) img.setImageResource(R.drawable.map_placeholder);

            //Display map metadata
            TextView textView = rootView.findViewById(R.id.textValue2);
            if (textView != null) textView.setText(map.getAuthor());
            textView = rootView.findViewById(R.id.textValue1);
            // Shown as "v" followed by the full version string, e.g. "v2.1".
            if (textView != null) textView.setText(String.format("v%s", map.getMapVersionFull()));

            //Display the map preview control
            previewView = rootView.findViewById(R.id.mapPreview);
            // Remote maps get no preview, so the control is hidden for them.
            if (previewView != null)
                if (remote) previewView.setVisibility(View.GONE);
                else {
                    // Tiles are set up first; the tile overlay's loading background and grid lines
                    // are then made transparent so the layout behind shows while tiles load.
                    applyTileProvider();

                    // Transparent loading background
                    previewView.getOverlayManager().getTilesOverlay()
                            .setLoadingBackgroundColor(Color.TRANSPARENT);
                    previewView.getOverlayManager().getTilesOverlay()
                            .setLoadingLineColor(Color.TRANSPARENT);

                    // Interact with the view after it has been rendered
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override public void run() { if (getActivity() != null) centerMap(); }
                    }, 100);
                }
        } else {
            WebView htmlView = rootView.findViewById(R.id.webView);
            // String.format renders a null mapId as "null".
            if (htmlView != null)
                WebViewHelper.loadHtmlFragment(this, htmlView, String.format(Locale.ENGLISH, "Missing the map: %s",
                        mapId == null ? null : TextUtils.htmlEncode(mapId)));

            TextView textView = rootView.findViewById(R.id.textValue2);
            if (textView != null) textView.setText("n/a");
            textView = rootView.findViewById(R.id.textValue1);
            if (textView != null) textView.setText("n/a");

            // The preview is hidden since there is no map to show.
            MapView mapView = rootView.findViewById(R.id.mapPreview);
            if (mapView != null) mapView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers nothing and returns null; unregisterReceiver and destroy below are likewise
        // empty.
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {

    }

    @Override
    public void destroy() {

    }

}
