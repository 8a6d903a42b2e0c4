package com.beltevik.trekright;

import android.content.res.AssetManager;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/** Host fixes, registered in robolectric.properties: where Robolectric 4.18 behaves unlike Android. */
public class HostShadows {

    /** Its apk asset listing also returns the files of sub-folders ("sub/file"); Android lists the folder's own entries ("sub"). */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class AssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> names = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    /** Its ShadowTabHost keeps tabs in a list and never fills the TabWidget: Android's own TabHost runs instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
