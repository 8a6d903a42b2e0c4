/*
 * Adapts a ContentTileSource to osmdroid's tile module pipeline so tiles are fetched through the
 * content resolver. Loaders created by getTileLoader run on the base class's worker threads and
 * read the module's current source at load time, turning each index into a stream and then a
 * Drawable. Zoom bounds come straight from that source, and setTileSource accepts only
 * ContentTileSource instances.
 */
package com.beltevik.trekright.helpers.mbtiles;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.IRegisterReceiver;

import java.io.InputStream;

import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.StreamUtils;

class MbtilesContentModule extends MapTileFileStorageProviderBase {

    protected ContentTileSource tileSource;

    public MbtilesContentModule(IRegisterReceiver pRegisterReceiver, String datasetId, ContentTileSource source) {
        // Sizes the base class with 40 worker threads and a pending queue of 40 tile requests.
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
        // Any other source type leaves the current source unchanged.
        if (tileSource instanceof ContentTileSource) {
            this.tileSource = ((ContentTileSource) tileSource);
        }
    }

    @Override
    public MbtilesContentTileLoader getTileLoader() {
        return new MbtilesContentTileLoader();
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

    private class MbtilesContentTileLoader extends MapTileModuleProviderBase.TileLoader {

        private MbtilesContentTileLoader() {
            super();
        }

        @Override
        public Drawable loadTile(long tileIndex) {
            // Missing tiles, null streams and any thrown error all return null. Once a stream is
            // obtained, the finally block closes it.
            InputStream stream = null;
            try {

                stream = MbtilesContentModule.this.tileSource.getTileStream(tileIndex);
                if (stream != null) {
                    return MbtilesContentModule.this.tileSource.getDrawable(stream);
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
