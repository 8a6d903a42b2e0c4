package com.beltevik.trekright.helpers.mbtiles;

import android.graphics.drawable.Drawable;

import c.b.e.d;

import java.io.InputStream;

import org.osmdroid.tileprovider.modules.m;
import org.osmdroid.tileprovider.modules.o;
import org.osmdroid.tileprovider.tilesource.c_2;

/**
 * Serves tiles from a ContentTileSource. It reports the same name and key strings as
 * MbtilesArchiveModule.
 */
class MbtilesContentModule extends m {

    protected ContentTileSource tileSource;

    public MbtilesContentModule(d pRegisterReceiver, String datasetId, ContentTileSource source) {
        super(pRegisterReceiver, 40, 40);

        this.tileSource = source;
    }

    /**
     * Both values are read from the current source on every call, so a source swapped in through
     * m() takes effect at once.
     */
    @Override
    public int d() { return this.tileSource.b(); }

    @Override
    public int e() { return this.tileSource.f(); }

    @Override
    public void m(c_2 tileSource) {
        // A source of any other type is ignored and the current one is kept.
        if (tileSource instanceof ContentTileSource) {
            this.tileSource = ((ContentTileSource) tileSource);
        }
    }

    @Override
    public MbtilesContentTileLoader h() {
        return new MbtilesContentTileLoader();
    }

    @Override
    protected String f() {
        return "MBTiles File Archive Provider";
    }

    @Override
    protected String g() {
        return "mbtilesarchive";
    }

    @Override
    public boolean i() {
        return false;
    }

    private class MbtilesContentTileLoader extends o.b_2 {

        private MbtilesContentTileLoader() {
            super();
        }

        @Override
        public Drawable a(long tileIndex) {
            InputStream stream = null;
            try {

                stream = MbtilesContentModule.this.tileSource.getTileStream(tileIndex);
                if (stream != null) {
                    return MbtilesContentModule.this.tileSource.d(stream);
                }

            } catch (Throwable e) {
                // A tile that cannot be read is treated as missing
            } finally {
                if (stream != null) {
                    c.b.e.m.f.a(stream);
                }
            }

            return null;
        }
    }
}
