/*
 * Plugs an MbtilesArchiveSource into osmdroid's tile module pipeline. The base class runs loadTile
 * on its worker threads, and each loader asks the module's current source for a tile stream and
 * decodes it with getDrawable. The zoom range is taken from that source, and setTileSource only
 * swaps in another source of the same type. The module reports that it uses no data connection.
 */
package com.beltevik.trekright.helpers.mbtiles;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.IRegisterReceiver;

import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;

public class MbtilesArchiveModule extends MapTileFileStorageProviderBase {

    protected MbtilesArchiveSource tileSource;

    public MbtilesArchiveModule(IRegisterReceiver pRegisterReceiver, File file, MbtilesArchiveSource source) {
        // osmdroid's base class takes these values as 40 worker threads and a pending request
        // queue of 40.
        super(pRegisterReceiver, 40, 40);

        this.tileSource = source;
    }

    /**
     * Both values are read from the current source on every call, so a source swapped in through
     * setTileSource() takes effect at once.
     */
    @Override
    public int getMinimumZoomLevel() { return this.tileSource.getMinimumZoomLevel(); }

    @Override
    public int getMaximumZoomLevel() { return this.tileSource.getMaximumZoomLevel(); }

    @Override
    public void setTileSource(ITileSource tileSource) {
        // Sources of any other type are ignored, and the current one stays.
        if (tileSource instanceof MbtilesArchiveSource) {
            this.tileSource = ((MbtilesArchiveSource) tileSource);
        }
    }

    @Override
    public MbtilesArchiveTileLoader getTileLoader() {
        return new MbtilesArchiveTileLoader();
    }

    @Override
    protected String getName() {
        return "MBTiles File Archive Provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "mbtilesarchive";
    }

    @Override
    public boolean getUsesDataConnection() {
        return false;
    }

    private class MbtilesArchiveTileLoader extends MapTileModuleProviderBase.TileLoader {

        private MbtilesArchiveTileLoader() {
            super();
        }

        @Override
        public Drawable loadTile(long tileIndex) {
            // Returns null when the source has no stream for the index or when reading or decoding
            // throws. The finally block closes the stream even after a successful decode.
            InputStream stream = null;
            try {

                stream = MbtilesArchiveModule.this.tileSource.getTileStream(tileIndex);
                if (stream != null) {
                    return MbtilesArchiveModule.this.tileSource.getDrawable(stream);
                }

            } catch (Throwable e) {
                // A tile that cannot be read is treated as missing
            } finally {
                if (stream != null) {
                    StreamUtils.closeStream(stream);
                }
            }

            return null;
        }
    }
}
