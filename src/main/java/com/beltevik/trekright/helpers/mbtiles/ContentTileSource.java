/*
 * Serves map tiles to osmdroid from a content provider whose authority ends in the lowercased
 * dataset id, querying an MBTiles-style tiles table by column, row and zoom level. create() builds
 * the tiles URI, asks the provider for the lowest and highest zoom_level to set the source's
 * bounds, and fixes the tile size at 256 pixels. getTileStream() turns an osmdroid tile index into
 * that query and wraps the tile blob in a stream, where null means the tile is missing. Every
 * later query uses the resolver and URI stored at construction.
 */
package com.beltevik.trekright.helpers.mbtiles;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.osmdroid.util.MapTileIndex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

public class ContentTileSource extends BitmapTileSourceBase {

    protected ContentResolver resolver;
    protected Uri uri;

    protected ContentTileSource(int minZoomLevel, int maxZoomLevel, int pTileSizePixels, Uri uri, ContentResolver resolver) {
        super("MBTiles", minZoomLevel, maxZoomLevel, pTileSizePixels, ".png");

        this.uri = uri;
        this.resolver = resolver;
    }

    public static ContentTileSource create(Context context, String datasetId) {
        // Lowercasing means ids that differ only in case reach the same provider.
        String datasetName = datasetId.toLowerCase();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(String.format("content://com.trekopedia.trailsmart.map.%s/tiles", datasetName));

        int minZoom, maxZoom;

        minZoom = queryZoomLevel(resolver, uri, new String[]{"MIN(zoom_level)"});
        // A failed query yields -1, so the source falls back to zoom 8 for its minimum and, below,
        // 15 for its maximum.
        if (minZoom <= -1) {
            minZoom = 8;
        }

        maxZoom = queryZoomLevel(resolver, uri, new String[]{"MAX(zoom_level)"});
        if (maxZoom <= -1) {
            maxZoom = 15;
        }

        return new ContentTileSource(minZoom, maxZoom, 256, uri, resolver);
    }

    /**
     * Runs the single-column aggregate given in projection over the whole table and returns the
     * first row's value, so the same method serves both MIN and MAX. An empty cursor returns 0,
     * which callers keep because they only replace values of -1 or less.
     */
    protected static int queryZoomLevel(ContentResolver resolver, Uri uri, String[] projection) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a cursor the caller falls back to its default zoom level
        if (cursor == null) {
            return -1;
        }

        int count = cursor.getCount(),
                minZoomLevel = 0;

        if (count != 0) {
            cursor.moveToFirst();

            minZoomLevel = cursor.getInt(0);
            String.format("Found a minimum zoomlevel of %d", minZoomLevel);
        }
        cursor.close();

        return minZoomLevel;
    }

    public InputStream getTileStream(long tileIndex) {
        ByteArrayInputStream stream = null;
        Cursor cursor = null;
        try {

            String[] projection = new String[]{"tile_data"};
            // Rows are flipped from osmdroid's top-down y: with zoom 3 and y 2, the queried row is
            // 8 - 2 - 1 = 5.
            int tile_x = MapTileIndex.getX(tileIndex),
                    tile_y = MapTileIndex.getY(tileIndex),
                    zoom_level = MapTileIndex.getZoom(tileIndex);

            // MBTiles rows are counted from the bottom (TMS scheme)
            String[] args = new String[]{Integer.toString(tile_x),
                    Double.toString(Math.pow(2, zoom_level) - tile_y - 1),
                    Integer.toString(zoom_level)};

            cursor = this.resolver.query(this.uri, projection, "tile_column=? and tile_row=? and zoom_level=?", args, null);

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                byte[] tileData = cursor.getBlob(0);
                if (tileData != null) {
                    stream = new ByteArrayInputStream(tileData);
                }
            }
            cursor.close();

        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            String message = "Error getting db stream: " + MapTileIndex.toString(tileIndex);
            return null;
        }

        if (stream != null) {
            return stream;
        }

        return null;
    }
}
