/*
 * Wraps a native URL object by its handle. One constructor parses a string through nativeInit,
 * while the other and the native-called create adopt an existing handle. Each instance destroys
 * its handle in finalize, so it owns whatever handle it holds.
 */
package com.opera.android.utilities;

import org.chromium.base.annotations.CalledByNative;

public class GURL {
    public final long nativePtr;

    public GURL(long ptr) {
        nativePtr = ptr;
    }

    public boolean isValid() {
        return nativeIsValid(nativePtr);
    }

    @CalledByNative
    private long getPtr() {
        return nativePtr;
    }

    @CalledByNative
    public static GURL create(long ptr) {
        return new GURL(ptr);
    }

    public GURL(String url) {
        nativePtr = nativeInit(url);
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares handles only, not URL text.
        if (!(other instanceof GURL)) return false;
        return ((GURL) other).nativePtr == nativePtr;
    }

    @Override
    public void finalize() {
        nativeDestroy(nativePtr);
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the handle, which stays consistent with equals because equal
        // handles give equal hashes.
        return (int) (nativePtr);
    }

    @Override
    public String toString() {
        return nativeToString(nativePtr);
    }

    public static native long nativeInit(String url);
    public static native void nativeDestroy(long handle);
    public static native boolean nativeIsValid(long handle);
    public static native String nativeToString(long handle);
}
