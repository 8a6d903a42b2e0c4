/*
 * Opens a local MBTiles SQLite file read-only, reads its zoom range once, and serves each
 * requested tile as a stream of PNG bytes to osmdroid. Tiles are 256 px. The database stays open
 * for the life of the source and is shared by every getTileStream call.
 */
package com.beltevik.trekright.helpers.mbtiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * Reads MBTiles rows from the tiles table of a local .mbtiles file.
 */
public class MbtilesArchiveSource extends BitmapTileSourceBase {

    protected SQLiteDatabase database;

    protected MbtilesArchiveSource(int minZoomLevel, int maxZoomLevel, int pTileSizePixels, SQLiteDatabase database) {
        super("MBTiles", minZoomLevel, maxZoomLevel, pTileSizePixels, ".png");

        this.database = database;
    }

    /**
     * Zoom levels fall back to 8 and 15 when the file has no tiles.
     */
    public static MbtilesArchiveSource create(File file) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        int minZoom = 8, maxZoom = 15;
        try {
            Cursor cursor = database.rawQuery("SELECT MIN(zoom_level), MAX(zoom_level) FROM tiles", null);
            // On an empty table, MIN and MAX return one row of NULLs, so the isNull check keeps
            // the defaults 8 and 15.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                minZoom = cursor.getInt(0);
                maxZoom = cursor.getInt(1);
            }
            cursor.close();
        } catch (RuntimeException e) {
            // The database is closed before the error is rethrown, so a failed zoom query leaves
            // no open file behind.
            database.close();
            throw e;
        }

        return new MbtilesArchiveSource(minZoom, maxZoom, 256, database);
    }

    /**
     * Returns null when no row matches, the blob is null, or the query throws.
     */
    public InputStream getTileStream(long tileIndex) {
        Cursor cursor = null;
        try {
            int zoom_level = MapTileIndex.getZoom(tileIndex);
            // MBTiles rows are counted from the bottom (TMS scheme)
            String[] args = new String[]{Integer.toString(MapTileIndex.getX(tileIndex)),
                    Integer.toString((1 << zoom_level) - MapTileIndex.getY(tileIndex) - 1),
                    Integer.toString(zoom_level)};

            cursor = this.database.rawQuery("SELECT tile_data FROM tiles WHERE tile_column=? and tile_row=? and zoom_level=?", args);
            if (cursor.moveToFirst()) {
                byte[] tileData = cursor.getBlob(0);
                if (tileData != null) {
                    return new ByteArrayInputStream(tileData);
                }
            }
        } catch (Throwable throwable) {
            // Any error, from the index math, the query or the blob read, gives null, the same
            // result as a missing tile.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
