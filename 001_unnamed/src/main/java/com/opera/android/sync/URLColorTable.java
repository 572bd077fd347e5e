package com.opera.android.sync;

/**
 * Wraps a native color table that maps URLs to colors.
 */
public class URLColorTable {
    /**
     * The components are read by index: index 3 is alpha, so the array must hold at least 4
     * entries.
     */
    public static class ColorResult {
        public final int[] components;
        public ColorResult(int[] components) {
            this.components = components;
        }

        /**
         * A color is 'visible' at an alpha value of >0
         */
        public boolean isVisible() {
            return components[3] != 0;
        }
    };

    /**
     * Owned native pointer, freed only in finalize, so its lifetime follows garbage collection.
     */
    public final long nativePtr;
    public URLColorTable(byte[] data, int version) {
        nativePtr = nativeCreate(data, version);
    }

    @Override
    public void finalize() {
        nativeDestroy(nativePtr);
    }

    /**
     * Each lookup goes to native code and wraps the array it returns in a new result.
     */
    public ColorResult lookupColor(String url) {
        return new ColorResult(nativeLookupColorForUrl(nativePtr, url));
    }

    public static native long nativeCreate(byte[] data, int version);
    public static native void nativeDestroy(long ptr);
    public static native int[] nativeLookupColorForUrl(long ptr, String url);
}
