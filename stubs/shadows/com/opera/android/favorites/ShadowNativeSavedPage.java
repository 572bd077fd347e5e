// Stands in for the native library's saved pages: the file each one keeps in ShadowNativeFavorites.
package com.opera.android.favorites;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeSavedPage.class)
public class ShadowNativeSavedPage {
    @Implementation
    protected static String nativeGetFile(long p) {
        return ShadowNativeFavorites.node(p).file;
    }

    @Implementation
    protected static void nativeSetFile(long p, String file) {
        ShadowNativeFavorites.node(p).file = file;
    }
}
