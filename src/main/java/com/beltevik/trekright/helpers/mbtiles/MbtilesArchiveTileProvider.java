package com.beltevik.trekright.helpers.mbtiles;

import c.b.e.d;
import c.b.e.g;

import java.io.File;
import java.util.Collections;

public class MbtilesArchiveTileProvider extends g {
    public MbtilesArchiveTileProvider(d pRegisterReceiver, File file) {
        super(MbtilesArchiveSource.create(file), pRegisterReceiver);

        // The cast requires o() to hand back an MbtilesArchiveSource; any other type throws
        // ClassCastException here.
        MbtilesArchiveModule archiveModule = new MbtilesArchiveModule(pRegisterReceiver, file, (MbtilesArchiveSource) o());
        Collections.addAll(h, archiveModule);
    }
}
