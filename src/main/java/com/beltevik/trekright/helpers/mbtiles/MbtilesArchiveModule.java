package com.beltevik.trekright.helpers.mbtiles;

import android.graphics.drawable.Drawable;

import c.b.e.d;

import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.modules.m;
import org.osmdroid.tileprovider.modules.o;
import org.osmdroid.tileprovider.tilesource.c_2;

/**
 * Serves tiles from an MbtilesArchiveSource. Any failure while reading a tile shows up as a
 * missing tile, not as an exception.
 */
public class MbtilesArchiveModule extends m {

    protected MbtilesArchiveSource tileSource;

    public MbtilesArchiveModule(d pRegisterReceiver, File file, MbtilesArchiveSource source) {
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
        if (tileSource instanceof MbtilesArchiveSource) {
            this.tileSource = ((MbtilesArchiveSource) tileSource);
        }
    }

    @Override
    public MbtilesArchiveTileLoader h() {
        return new MbtilesArchiveTileLoader();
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

    private class MbtilesArchiveTileLoader extends o.b_2 {

        private MbtilesArchiveTileLoader() {
            super();
        }

        @Override
        public Drawable a(long tileIndex) {
            InputStream stream = null;
            try {

                stream = MbtilesArchiveModule.this.tileSource.getTileStream(tileIndex);
                if (stream != null) {
                    return MbtilesArchiveModule.this.tileSource.d(stream);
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
