// Stands in for the native texture calls of MiniTextureManager (the renderer library's GL texture
// upload, delete and quad drawing): a plain stand-in that hands out texture ids and draws nothing.
package com.opera.android.tabui;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MiniTextureManager.class)
public class ShadowMiniTextureManager {
    private static int lastId;

    @Implementation
    protected static int nativeUploadTextureN(int id, int width, int height, long timeline) {
        return id != 0 ? id : ++lastId;
    }

    @Implementation
    protected static int nativeUploadTextureJ(int id, int width, int height, Bitmap nativeBitmap) {
        return id != 0 ? id : ++lastId;
    }

    @Resetter
    public static void reset() {
        lastId = 0;
    }
}
