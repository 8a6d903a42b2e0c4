package com.beltevik.trekright.helpers.mbtiles;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;

import java.io.File;
import java.util.Collections;

public class MbtilesArchiveTileProvider extends MapTileProviderArray {
    public MbtilesArchiveTileProvider(IRegisterReceiver pRegisterReceiver, File file) {
        super(MbtilesArchiveSource.create(file), pRegisterReceiver);

        // The cast requires getTileSource() to hand back an MbtilesArchiveSource; any other type throws
        // ClassCastException here.
        MbtilesArchiveModule archiveModule = new MbtilesArchiveModule(pRegisterReceiver, file, (MbtilesArchiveSource) getTileSource());
        Collections.addAll(mTileProviderList, archiveModule);
    }
}
