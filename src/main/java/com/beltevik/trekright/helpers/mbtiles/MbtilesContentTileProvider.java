/*
 * Builds an osmdroid provider array for one dataset served by a content provider. The
 * ContentTileSource made for the dataset becomes the base tile source, and a single
 * MbtilesContentModule wrapping it is appended to the module list. hasContentProvider checks
 * beforehand whether such a provider is enabled in settings and present.
 */
package com.beltevik.trekright.helpers.mbtiles;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;

import java.util.Collections;

import com.beltevik.trekright.helpers.AppSettings;

public class MbtilesContentTileProvider extends MapTileProviderArray {
    public MbtilesContentTileProvider(Context context, IRegisterReceiver pRegisterReceiver, String datasetId) {
        super(ContentTileSource.create(context, datasetId), pRegisterReceiver);

        // The cast requires getTileSource() to hand back a ContentTileSource; any other type throws
        // ClassCastException here.
        MbtilesContentModule archiveModule = new MbtilesContentModule(pRegisterReceiver, datasetId, (ContentTileSource) getTileSource());
        Collections.addAll(mTileProviderList, archiveModule);
    }

    public static boolean hasContentProvider(Context context, String datasetId) {
        // With the setting off, this returns false without touching the resolver.
        if (AppSettings.isContentProviderEnabled(context)) {
            String datasetName = datasetId;
            if (datasetName == null) {
                return false;
            }
            datasetName = datasetName.toLowerCase();
            Uri uri = Uri.parse(String.format("content://com.trekopedia.trailsmart.map.%s/tiles", datasetName));
            // Acquiring a client and releasing it at once only proves that the authority resolves.
            // The URI is lowercased as in ContentTileSource.create, so both reach the same
            // provider.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                client.release();
                return true;
            }
        }
        return false;
    }
}
